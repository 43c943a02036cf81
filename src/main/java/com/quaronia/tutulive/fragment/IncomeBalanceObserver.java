/*
 * Forwards each value it observes to IncomeFragment.setCoinBalance after unboxing it as a Long, so
 * emitted values must be non-null Longs; instances come only from create.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.Observer;

final class IncomeBalanceObserver implements Observer {

    private final IncomeFragment object;

    private IncomeBalanceObserver(IncomeFragment object) {
        this.object = object;
    }

    static Observer create(IncomeFragment object) {
        return new IncomeBalanceObserver(object);
    }

    @Override
    public void onChanged(Object value) {
        object.setCoinBalance(((Long) value).longValue());
    }
}
