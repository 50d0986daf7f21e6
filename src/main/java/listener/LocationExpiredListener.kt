package listener

/**
 * A trigger that the location repository asks to check its task when the device location expires.
 */
interface LocationExpiredListener
