package triggercore

/**
 * What a trigger binding creates.
 */
interface Trigger
