package com.quaronia.tutulive.dlnet.entity;

/**
 * A VIP grade from vip/config/list: its name (matched against an audience's vip value), its icon,
 * and the animation played when such a user enters a room. ConfigApi's Gson reads animation
 * through AnimateDeserializer, so it holds the subclass its JSON "type" names, or null.
 */
public class VipConfigResult {
    private String name;
    private String icon;
    private AnimateBaseResult animation;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public AnimateBaseResult getAnimation() {
        return animation;
    }
}
