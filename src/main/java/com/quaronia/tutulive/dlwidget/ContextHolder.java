/*
 * Process-wide singleton that holds one Context: setContext stores it and getContext returns it,
 * and the value stays null until set. getInstance creates the instance lazily and locks only while
 * none exists yet.
 */
package com.quaronia.tutulive.dlwidget;

import android.content.Context;

public class ContextHolder {
    private static ContextHolder instance;

    private Context context;

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    private ContextHolder() {
    }

    public void setContext(Context context){
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
