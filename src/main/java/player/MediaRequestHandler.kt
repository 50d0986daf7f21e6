package player

/** Marks a class that handles media requests. */
interface MediaRequestHandler
