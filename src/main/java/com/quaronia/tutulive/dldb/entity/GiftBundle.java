package com.quaronia.tutulive.dldb.entity;

/**
 * Two values handed on together, such as a conversation partner and that conversation's
 * messages. Not stored in the database.
 */
public class GiftBundle<F, S> {
    private final F first;
    private final S second;

    public GiftBundle(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
