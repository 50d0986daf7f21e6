package domain

import injection.Injection

import work.WorkScheduler

/**
 * Domain definitions.
 */
val domainModule = Injection.module {
    single(WorkScheduler::class.java) { WorkScheduler() }
}
