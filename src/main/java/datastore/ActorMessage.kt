package datastore

/** A message for an actor, handed to the actor's consumer in send order. */
open class ActorMessage(val payload: Any?)
