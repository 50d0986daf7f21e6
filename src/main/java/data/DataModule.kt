package data

import android.content.Context

import config.ConfigService

import injection.Injection

/**
 * Data-layer definitions.
 */
val dataModule = Injection.module {
    single(ConfigService::class.java) { ConfigService(get(Context::class.java)) }
}
