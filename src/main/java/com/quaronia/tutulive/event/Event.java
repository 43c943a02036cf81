/*
 * Base for named events that carry an untyped payload. Subclass constructors check the
 * name/payload pair and may rename the event through setName.
 */
package com.quaronia.tutulive.event;

/**
 *
 * event基类
 */

public abstract class Event {
    protected String name;
    protected Object data;

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    protected Event(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
