/*
 * Builds the overlay set for a live room from fixed class lists. Every room gets the shared list,
 * then a broadcaster gets the broadcaster list, while a viewer gets either the NiceTV list or the
 * audience list depending on room type. Each class is instantiated reflectively, attached to the
 * parent layout and appended to the caller's list in registration order. The room flags go into
 * static fields first, because attach code reads them, as the toolbar component does when picking
 * its toolbar. findComponent later looks components up by view name.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomComponentRegistry {
    /**
     * The order here is the order of attach calls and of the resulting list.
     */
    private static List<Class> sharedComponents = new ArrayList<>();
    private static List<Class> broadcasterComponents;
    private static List<Class> audienceComponents;
    private static List<Class> nicetvComponents;

    public static boolean isEnabled = false;
    public static boolean isBroadcaster = false;
    public static int roomType;
    /**
     * True only for room type 3; rewritten on every initComponents call and read by other classes
     * of this package.
     */
    static boolean isSpecialRoom = false;

    static {
        sharedComponents.add(RoomDanmuComponent.class);
        sharedComponents.add(RoomInputComponent.class);
        sharedComponents.add(RoomChatComponent.class);
        sharedComponents.add(RoomToolbarComponent.class);
        sharedComponents.add(RoomScreenRECComponent.class);
        sharedComponents.add(RoomHeadComponent.class);
        sharedComponents.add(RoomTaskComponent.class);
        sharedComponents.add(RoomHeartComponent.class);
        sharedComponents.add(RoomGiftComponent.class);
        sharedComponents.add(RoomUserInComponent.class);
        sharedComponents.add(RoomVIPEnterComponent.class);
        sharedComponents.add(RedPacketRainView.class);
        sharedComponents.add(RoomNewRedPacketComponent.class);

        audienceComponents = new ArrayList<>();
        audienceComponents.add(RoomGiftPanelComponent.class);
        audienceComponents.add(RoomRTCRemoteInfo.class);
        audienceComponents.add(RoomRTCRequestComponent.class);


        broadcasterComponents = new ArrayList<>();
        broadcasterComponents.add(RoomStartLiveComponent.class);
        broadcasterComponents.add(HostRecordTimeComponent.class);
        broadcasterComponents.add(RoomCountDownComponent.class);
        broadcasterComponents.add(RoomRTCRequestComponent.class);
        broadcasterComponents.add(RoomEmoticonComponent.class);


        nicetvComponents = new ArrayList<>();
        nicetvComponents.add(RoomGiftPanelComponent.class);
        nicetvComponents.add(RoomNiceTVPKComponent.class);

    }

    public static void initComponents(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isBroadcaster, int roomType) {
        // These static flags must be written before any component is attached, since attach
        // methods read them.
        isSpecialRoom = (roomType == 3);
        RoomComponentRegistry.isBroadcaster = isBroadcaster;
        RoomComponentRegistry.roomType = roomType;
        addSharedComponents(components, context, parentLayout, orientation, isBroadcaster);
        if (isBroadcaster) {
            addBroadcasterComponents(components, context, parentLayout, orientation);
        } else {
            // Example: a viewer in room type 2 gets the 13 shared components plus the 2 NiceTV
            // ones, while in type 1 they would get the 3 audience ones. For a broadcaster the room
            // type does not affect this choice.
            if (isSpecialRoom || (roomType == 2)) {
                addNiceTVComponents(components, context, parentLayout, orientation);
            } else {
                addAudienceComponents(components, context, parentLayout, orientation);
            }
        }
    }

    private static void addSharedComponents(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isBroadcaster) {
        for (Class clz : sharedComponents) {
            addComponent(components, context, parentLayout, orientation, clz, isBroadcaster);
        }
    }

    private static void addAudienceComponents(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation) {
        for (Class clz : audienceComponents) {
            // Audience and NiceTV components are attached with isBroadcaster false and broadcaster
            // components with true, whatever the caller passed.
            addComponent(components, context, parentLayout, orientation, clz, false);
        }
    }

    private static void addNiceTVComponents(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation) {
        for (Class clz : nicetvComponents) {
            addComponent(components, context, parentLayout, orientation, clz, false);
        }
    }

    private static void addComponent(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation, Class clz, boolean isBroadcaster) {
        try {
            // Needs an accessible no-argument constructor. When instantiation or access fails, the
            // trace is printed, the class is skipped and the remaining classes still load; any
            // other exception, including one thrown by attach, reaches the caller.
            BaseRoomOverlay roomComponent = (BaseRoomOverlay) clz.newInstance();
            roomComponent.attach(context, parentLayout, orientation, isBroadcaster);
            // Added only after attach returned, so the list never holds an unattached component.
            components.add(roomComponent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void addBroadcasterComponents(List<BaseRoomOverlay> components, Context context, RelativeLayout parentLayout, RoomOrientation orientation) {
        for (Class clz : broadcasterComponents) {
            addComponent(components, context, parentLayout, orientation, clz, true);
        }
    }

    public static BaseRoomOverlay findComponent(List<BaseRoomOverlay> components, String viewName) {
        for (BaseRoomOverlay component : components) {
            // Linear scan that returns the first match, or null when no component has that name.
            if (component.getViewName().equals(viewName)) {
                return component;
            }
        }
        return null;
    }
}
