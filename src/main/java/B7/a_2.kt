package B7

/**
 * A scope's qualifier: its id.
 */
data class a_2(val value: String)
