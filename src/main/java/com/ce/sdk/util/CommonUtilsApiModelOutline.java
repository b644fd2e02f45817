/*
 * Declares an empty final class with no fields or methods.
 */
package com.ce.sdk.util;

public final class CommonUtilsApiModelOutline {
}
