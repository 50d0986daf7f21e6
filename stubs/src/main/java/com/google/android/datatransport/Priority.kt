// Stand-in for datatransport's priority (com.google.android.datatransport.Priority).
package com.google.android.datatransport

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
