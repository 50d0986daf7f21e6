// Stand-in for Remote Config's config container (renamed f): the values and when they were fetched.
package W3

import java.util.Date
import org.json.JSONObject

class f(val configs: JSONObject, val fetchTime: Date)
