// Stand-in for Sentry's connection status enum (R8 name).
package io.sentry

enum class A_2 { CONNECTED, NOT_CONNECTED, NO_PERMISSION, UNKNOWN, DISCONNECTED }
