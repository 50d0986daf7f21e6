package backends

/** The transport backends events can be sent through. */
interface BackendRegistry
