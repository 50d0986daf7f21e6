package network

import injection.Injection

/**
 * Network definitions.
 */
val networkModule = Injection.module {
}
