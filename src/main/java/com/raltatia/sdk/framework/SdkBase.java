/*
 * Empty abstract class with no members, so it holds no state or behavior.
 */
package com.raltatia.sdk.framework;

public abstract class SdkBase {

}
