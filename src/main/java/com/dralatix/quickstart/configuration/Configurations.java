/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralatix.quickstart.configuration;

public class Configurations {
}
