package app.koin.scope

/**
 * A scope's qualifier: its id.
 */
data class ScopeQualifier(val value: String)
