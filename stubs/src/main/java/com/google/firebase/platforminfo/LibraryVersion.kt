// Stand-in for Firebase's library version entry (com.google.firebase.platforminfo).
package com.google.firebase.platforminfo

data class LibraryVersion(val name: String?, val version: String?)
