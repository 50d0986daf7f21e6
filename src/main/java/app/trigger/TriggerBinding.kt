/*
 * Base for bindings that hold a trigger data source, create triggers and decide which result
 * listeners they accept.
 */
package app.trigger

import results.ResultListener
import triggercore.Trigger
import triggerdata.TriggerDataSource

abstract class TriggerBinding(triggerDataSource: TriggerDataSource) {

    @JvmField
    val dataSource: TriggerDataSource = triggerDataSource

    abstract fun createTrigger(): Trigger

    abstract fun accepts(listener: ResultListener): Boolean
}
