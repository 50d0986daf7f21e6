package ui

import injection.Injection

/**
 * UI definitions.
 */
val uiModule = Injection.module {
}
