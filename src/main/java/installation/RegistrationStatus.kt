/*
 * The states that an installation entry's status field can take.
 */
package installation

// The ordinals are persisted, so the order stays.
enum class RegistrationStatus {
    ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR
}
