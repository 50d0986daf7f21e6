// Stand-in for Play services' task implementation (renamed q_2), holding a result or an exception.
package v2

class q_2(result: Any?, exception: Exception?) : i_2(result, exception)
