/*
 * Mutable point made of the public floats topX and topY plus an integer alapha.
 */
package com.quaronia.tutulive.entity;

public class HeartProperty {
    public float topX;
    public float topY;
    public int alapha;
}
