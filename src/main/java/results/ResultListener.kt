package results

/**
 * A listener that a trigger binding may accept.
 */
interface ResultListener
