/*
 * Reporting goes through CrashReporter.captureThrowable; when the exception has no message, put
 * with null leaves the returned object empty, {}.
 */
package errors

import org.json.JSONException
import org.json.JSONObject
import report.CrashReporter

object JsonErrors {
    /**
     * Reports the failure and describes it as {"error": message}.
     */
    @JvmStatic
    fun errorJson(reporter: CrashReporter?, exception: JSONException): JSONObject {
        CrashReporter.captureThrowable(exception)
        return JSONObject().put("error", exception.message)
    }
}
