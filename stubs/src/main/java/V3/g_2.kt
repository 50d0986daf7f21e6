// Stand-in for Remote Config's fetch-throttled exception (renamed g_2).
package V3

class g_2(message: String) : Exception(message)
