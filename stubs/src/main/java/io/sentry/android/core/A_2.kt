// Stand-in for Sentry Android's build-info provider (R8 name); the connection-status provider only
// keeps it.
package io.sentry.android.core

class A_2
