/*
 * When invoked, supplies an object chosen by kind: 0 resolves MapDataProvider and 1 resolves
 * AppServices from the fragment's injection scope, and any other kind returns the fragment itself.
 */
package app.map

import di.Injection
import mapsettings.MapDataProvider
import services.AppServices

class DependencyResolver(private val owner: MapAndStatsFragment, private val kind: Int) : () -> Any? {

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun invoke() : Any? {
        return when (kind) {
            0 -> Injection.scopeOf(owner).resolve(null, null, MapDataProvider::class)
            1 -> Injection.scopeOf(owner).resolve(null, null, AppServices::class)
            else -> owner
        }
    }
}
