/*
 * A single method that maps a recycle index to another int.
 */
package com.quaronia.tutulive.widget;

public interface IndexMapper {
    int mapIndex(int recycleIndex);
}
