// Stand-in for Play services' task implementation (renamed q_2), holding a result or an exception.
package v2

import com.google.android.gms.tasks.Task

class q_2(result: Any?, exception: Exception?) : Task(result, exception)
