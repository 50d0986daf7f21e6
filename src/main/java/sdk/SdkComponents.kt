/*
 * Holds the single SdkProvider shared by the whole app.
 */
package sdk

/**
 * The measurement SDK's components.
 */
object SdkComponents {

    val provider = SdkProvider()
}
