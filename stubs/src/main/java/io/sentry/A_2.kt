// Stand-in for Sentry's connection status enum (R8 name).
package io.sentry

enum class A_2 { CONNECTED, DISCONNECTED, NO_PERMISSION, UNKNOWN }
