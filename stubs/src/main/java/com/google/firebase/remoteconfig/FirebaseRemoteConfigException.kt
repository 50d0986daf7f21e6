// Stand-in for Remote Config's exception (com.google.firebase.remoteconfig), with its error codes.
package com.google.firebase.remoteconfig

open class FirebaseRemoteConfigException(message: String?) : Exception(message) {

    enum class Code { UNKNOWN, CONFIG_UPDATE_STREAM_ERROR }
}
