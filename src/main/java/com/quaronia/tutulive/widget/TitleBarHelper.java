/*
 * Abstract class with one static method taking a TitleBar.OnBarClickListener.
 */
package com.quaronia.tutulive.widget;

public abstract class TitleBarHelper {
    public static void setOnTitleBarListener(TitleBar.OnBarClickListener listener) {
    }
}
