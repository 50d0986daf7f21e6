/*
 * Declares one application object as two singles, so resolving either Context or Application
 * yields that same instance.
 */
package definitions

import android.app.Application
import android.content.Context

/**
 * Module declaration (kind 6) that makes the application available as Context and Application.
 */
class ContextDefinition(private val application: Application, @Suppress("UNUSED_PARAMETER") kind: Int) : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.single(Context::class.java) { application }
        module.single(Application::class.java) { application }
    }
}
