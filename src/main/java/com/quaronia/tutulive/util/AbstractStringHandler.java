/*
 * Abstract base that stores two strings, text and label, for subclasses, which must implement
 * onValueChanged to react to a new string value.
 */
package com.quaronia.tutulive.util;

public abstract class AbstractStringHandler
{
    protected String text;
    protected String label;

    public AbstractStringHandler(String text, String label)
    {
        this.text = text;
        this.label = label;
    }

    public abstract void onValueChanged(String value);
}
