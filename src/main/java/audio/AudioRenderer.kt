package audio

import io.sentry.internal.debugmeta.c_2

/**
 * An audio renderer's event dispatcher: [eventDispatcher] holds the handler (r) and the listener
 * (s, told of audio sink errors) of its events.
 */
class AudioRenderer(@JvmField val eventDispatcher: c_2)
