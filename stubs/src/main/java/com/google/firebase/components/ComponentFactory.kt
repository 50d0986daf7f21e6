// Stand-in for Firebase components' factory (com.google.firebase.components).
package com.google.firebase.components

interface ComponentFactory {
    fun b(container: A3.d_2): Any?
}
