/*
 * Holds the current set of rollout assignments.
 */
package rollouts

/**
 * Set semantics drop equal data-class assignments, so two identical assignments count once.
 */
class RolloutsState(@JvmField val assignments: Set<RolloutAssignment>)
