// Stand-in for datatransport's priority (renamed c_2).
package K0

enum class c_2 { DEFAULT, VERY_LOW, HIGHEST }
