package scheduling

import backends.BackendRegistry
import persistence.EventStore
import java.util.concurrent.Executor

/** Sends events through the registry's backends on the executor, keeping them in the store. */
class DefaultScheduler(
    val executor: Executor,
    val backendRegistry: BackendRegistry,
    val workScheduler: WorkScheduler,
    val eventStore: EventStore
)
