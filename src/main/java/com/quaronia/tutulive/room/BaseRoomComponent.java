package com.quaronia.tutulive.room;

/**
 * Base of the room components that inflate their own layout in attach (RoomChatComponent,
 * RoomNewRedPacketComponent). It keeps all its state in BaseRoomOverlay: RoomComponentRegistry
 * creates every listed component as a BaseRoomOverlay and RoomActivity keeps them in one list, so
 * these components must be overlays too.
 */
public abstract class BaseRoomComponent extends BaseRoomOverlay {
}
