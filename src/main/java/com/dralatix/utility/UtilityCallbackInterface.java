package com.dralatix.utility;

/**
 * Common type of the callbacks that the utility classes hand back to their callers.
 */
public interface UtilityCallbackInterface {
}
