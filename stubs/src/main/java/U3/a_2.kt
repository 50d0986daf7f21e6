// Stand-in for Firebase's library version entry (renamed a_2).
package U3

data class a_2(val name: String?, val version: String?)
