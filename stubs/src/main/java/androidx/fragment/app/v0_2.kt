// Stand-in for the fragment library's transition completion runnable (renamed v0_2).
package androidx.fragment.app

class v0_2(private val onComplete: Runnable) : Runnable {
    override fun run() = onComplete.run()
}
