/*
 * Holds the enum that selects which curve EasingInterpolator applies.
 */
package com.quaronia.tutulive.interpolator;

public class EasingType {
    public enum Type {IN, OUT, INOUT}
}
