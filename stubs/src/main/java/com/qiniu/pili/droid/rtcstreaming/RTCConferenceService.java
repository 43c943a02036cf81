/*
 * Stand-in for Qiniu's RTC conference service, which RTCMediaStreamingManager reaches over the
 * network in the real SDK. Not a class of the SDK: rooms live in this process only.
 */
package com.qiniu.pili.droid.rtcstreaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The managers in each conference room, by room name. Used from the main thread only.
 */
final class RTCConferenceService {
    private static final Map<String, List<RTCMediaStreamingManager>> rooms = new HashMap<>();

    private RTCConferenceService() {
    }

    /**
     * Adds the manager; returns the members that were there before it.
     */
    static List<RTCMediaStreamingManager> join(String roomName, RTCMediaStreamingManager member) {
        List<RTCMediaStreamingManager> members = rooms.get(roomName);
        if (members == null) {
            members = new ArrayList<>();
            rooms.put(roomName, members);
        }
        List<RTCMediaStreamingManager> others = new ArrayList<>(members);
        members.add(member);
        return others;
    }

    /**
     * Removes the manager; returns the members still there. An emptied room is forgotten.
     */
    static List<RTCMediaStreamingManager> leave(String roomName, RTCMediaStreamingManager member) {
        List<RTCMediaStreamingManager> members = rooms.get(roomName);
        if (members == null) {
            return new ArrayList<>();
        }
        members.remove(member);
        if (members.isEmpty()) {
            rooms.remove(roomName);
        }
        return new ArrayList<>(members);
    }

    /**
     * The manager in the room under this user id, or null.
     */
    static RTCMediaStreamingManager findMember(String roomName, String userId) {
        List<RTCMediaStreamingManager> members = rooms.get(roomName);
        if (members != null) {
            for (RTCMediaStreamingManager member : members) {
                if (userId.equals(member.getConferenceUserId())) {
                    return member;
                }
            }
        }
        return null;
    }
}
