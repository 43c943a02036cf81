/*
 * Returns the size of a list, counting a null list as empty.
 */
package com.quaronia.tutulive.util;

import java.util.List;

public class ListUtils {

    public static int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }
}
