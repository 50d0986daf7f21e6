package store

/**
 * The schema of the event store's database.
 */
class StoreSchema
