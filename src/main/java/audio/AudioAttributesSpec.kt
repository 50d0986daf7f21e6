/*
 * Plain integer audio attributes, capture policy and spatialization behavior included.
 */
package audio

class AudioAttributesSpec(
    @JvmField val contentType: Int,
    @JvmField val flags: Int,
    @JvmField val usage: Int,
    @JvmField val allowedCapturePolicy: Int,
    @JvmField val spatializationBehavior: Int
)
