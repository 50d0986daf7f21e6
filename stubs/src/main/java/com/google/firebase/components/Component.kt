// Stand-in for a Firebase component (com.google.firebase.components): its name and factory [f].
package com.google.firebase.components

class Component(val name: String, @JvmField val f: ComponentFactory)
