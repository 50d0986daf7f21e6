package scheduling

/** Schedules the uploads of stored events. */
interface WorkScheduler
