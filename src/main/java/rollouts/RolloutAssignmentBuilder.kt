/*
 * Collects the fields of a RolloutAssignment one at a time and checks that they are all present
 * before building it.
 */
package rollouts

class RolloutAssignmentBuilder {
    @JvmField var rolloutId: String? = null
    @JvmField var variantId: String? = null
    @JvmField var parameterKey: String? = null
    @JvmField var parameterValue: String? = null
    /**
     * 0 is a valid version, so only setBits shows whether this field was set.
     */
    @JvmField var templateVersion = 0L

    // Bit 1 is set once templateVersion is.
    @JvmField var setBits = 0

    fun build(): RolloutAssignment {
        // For example, if all four strings are set but setBits is 0, build throws
        // IllegalStateException with "Missing required properties".
        check(setBits and 1 != 0 && rolloutId != null && variantId != null && parameterKey != null && parameterValue != null) {
            "Missing required properties"
        }
        return RolloutAssignment(rolloutId!!, variantId!!, parameterKey!!, parameterValue!!, templateVersion)
    }
}
