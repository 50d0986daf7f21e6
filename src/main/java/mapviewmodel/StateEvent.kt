package mapviewmodel

/**
 * The map screen's state, handed to the screen.
 */
class StateEvent(val state: MapState)
