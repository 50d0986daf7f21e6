package player

/** Marks the class that keeps a card's shadow padding up to date. */
interface CardPaddingUpdater
