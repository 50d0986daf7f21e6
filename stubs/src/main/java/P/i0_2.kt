// Stand-in for core's insets animation state (renamed i0_2): the fraction run so far.
package P

open class i0_2 {

    @JvmField
    var fraction = 0f

    fun d(fraction: Float) {
        this.fraction = fraction
    }
}
