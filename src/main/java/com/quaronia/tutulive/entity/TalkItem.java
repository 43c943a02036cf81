/*
 * Declares talk type codes 0, 1 and 2, plus a getter for an item's code.
 */
package com.quaronia.tutulive.entity;

public interface TalkItem {
    int TALK_TIME = 0x00;
    int TALK_MSG = 0x01;
    int TALK_BLOCK = 0x02;

    int getTalkType();
}
