// Stand-in for core's WindowInsetsAnimationCompat (renamed j0_2), holding its state [a].
package P

class j0_2(@JvmField val a: i0_2)
