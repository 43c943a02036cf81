package com.quaronia.tutulive.room;

/**
 * The orientation handed to each overlay's attach. There are only these two states.
 */
public enum RoomOrientation {
    LANDSCAPE,  //横屏
    PORTRAIT    //竖屏
}
