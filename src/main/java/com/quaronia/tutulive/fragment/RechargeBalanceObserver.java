/*
 * Forwards each value it observes to RechargeFragment.setBalance after unboxing it as a Long, so
 * emitted values must be non-null Longs; instances come only from create.
 */
package com.quaronia.tutulive.fragment;

import android.arch.lifecycle.Observer;

final class RechargeBalanceObserver implements Observer {

    private final RechargeFragment object;

    private RechargeBalanceObserver(RechargeFragment object) {
        this.object = object;
    }

    static Observer create(RechargeFragment object) {
        return new RechargeBalanceObserver(object);
    }

    @Override
    public void onChanged(Object value) {
        object.setBalance(((Long) value).longValue());
    }
}
