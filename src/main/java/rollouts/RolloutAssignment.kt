/*
 * One rollout's chosen variant and the parameter value it sets, with the template version.
 */
package rollouts

data class RolloutAssignment(
    val rolloutId: String,
    val variantId: String,
    val parameterKey: String,
    val parameterValue: String,
    val templateVersion: Long
)
