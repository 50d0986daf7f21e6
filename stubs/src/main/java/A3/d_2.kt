// Stand-in for Firebase components' container (renamed d_2): the instance of each type.
package A3

class d_2(private val instances: Map<Class<*>, Any>) {
    fun a(type: Class<*>): Any? = instances[type]
}
