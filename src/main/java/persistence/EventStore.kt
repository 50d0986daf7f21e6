package persistence

/** Where events wait until they are sent. */
interface EventStore
