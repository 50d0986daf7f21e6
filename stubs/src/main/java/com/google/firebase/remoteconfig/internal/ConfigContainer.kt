// Stand-in for Remote Config's config container: the values and when they were fetched.
package com.google.firebase.remoteconfig.internal

import java.util.Date
import org.json.JSONObject

class ConfigContainer(val configs: JSONObject, val fetchTime: Date)
