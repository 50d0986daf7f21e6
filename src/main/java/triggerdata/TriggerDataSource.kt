package triggerdata

/**
 * The data that a trigger binding holds.
 */
interface TriggerDataSource
