// Stand-in for core's CancellationSignal listener (renamed b_2).
package K

interface b_2 {
    fun onCancel()
}
