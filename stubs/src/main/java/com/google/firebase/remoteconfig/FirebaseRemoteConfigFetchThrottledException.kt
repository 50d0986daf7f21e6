// Stand-in for Remote Config's fetch-throttled exception (com.google.firebase.remoteconfig).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigFetchThrottledException(message: String) : FirebaseRemoteConfigException(message)
