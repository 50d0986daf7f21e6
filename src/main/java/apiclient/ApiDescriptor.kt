package apiclient

/**
 * A Play services API, by name.
 */
class ApiDescriptor(@JvmField val name: String)
