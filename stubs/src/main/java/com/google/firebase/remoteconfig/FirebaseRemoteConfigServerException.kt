// Stand-in for Remote Config's server exception (com.google.firebase.remoteconfig): the HTTP status,
// an error code and the server's message.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigServerException(val httpStatusCode: Int, val code: Int, message: String?) :
    FirebaseRemoteConfigException(message)
