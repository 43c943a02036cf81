/*
 * Works out a red packet's timing from start_at in milliseconds plus expire_time and
 * available_time in seconds. The packet's opening moment is start_at + expire_time * 1000, and its
 * window ends available_time seconds later. Every method reads the system clock on each call and
 * keeps no state, so results move as time passes.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.entity.UserRedPacket;

import java.util.Collections;
import java.util.List;

public class RedPacketTimer {
    /**
     * Returns 2 inside the window from opening to window end, inclusive. It returns 0 when opening
     * is more than 60 s away, 3 once the window has ended, and 1 in the last minute before
     * opening. Example: start_at 0, expire_time 300, now 250,000 ms gives opening 50,000 ms away,
     * so the result is 1.
     */
    public static int getRedPacketState(UserRedPacket redPacket) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - redPacket.getStart_at() - redPacket.getExpire_time() * 1000L >= 0
                && redPacket.getStart_at() + redPacket.getExpire_time() * 1000L + redPacket.getAvailable_time() * 1000L >= currentTime) {
            return 2;
        } else if (redPacket.getStart_at() + redPacket.getExpire_time() * 1000L - currentTime > 60 * 1000) {
            return 0;
        } else if (redPacket.getStart_at() + redPacket.getExpire_time() * 1000L + redPacket.getAvailable_time() * 1000L <= currentTime) {
            return 3;
        } else {
            return 1;
        }
    }

    public static void sortRedPackets(List<UserRedPacket> redPacketList) {
        // Packets whose flag is true sort before the others. Flagged packets are ordered by window
        // end and the rest by opening moment, earliest first.
        Collections.sort(redPacketList, (lhs, rhs) -> {
            boolean isNewLeft = lhs.getStart_at() + lhs.getExpire_time() * 1000L - System.currentTimeMillis() >= 0 && lhs.getStart_at() + lhs.getExpire_time() * 1000L + lhs.getAvailable_time() * 1000L - System.currentTimeMillis() <= 0;
            boolean isNewRight = rhs.getStart_at() + rhs.getExpire_time() * 1000L - System.currentTimeMillis() >= 0 && rhs.getStart_at() + rhs.getExpire_time() * 1000L + rhs.getAvailable_time() * 1000L - System.currentTimeMillis() <= 0;
            if (isNewLeft && !isNewRight) return -1;
            if (!isNewLeft && isNewRight) return 1;
            if (!isNewLeft) {
                return (int) (lhs.getStart_at() + lhs.getExpire_time() * 1000L - rhs.getStart_at() - rhs.getExpire_time() * 1000L);
            } else {
                return (int) (lhs.getStart_at() + lhs.getExpire_time() * 1000L + lhs.getAvailable_time() * 1000L - rhs.getStart_at() - rhs.getExpire_time() * 1000L - rhs.getAvailable_time() * 1000L);
            }
        });
    }

    /**
     * The long division truncates before Math.ceil sees the value. So 90,000 ms left gives 90,000
     * / 60,000 = 1.
     */
    public static int getMinutesLeft(UserRedPacket redPacket) {
        return (int) (Math.ceil((redPacket.getStart_at() + redPacket.getExpire_time() * 1000L
                - System.currentTimeMillis()) / (60 * 1000)));
    }

    public static int getSecondsLeft(UserRedPacket redPacket) {
        long currentTime = System.currentTimeMillis();
        return (int) ((redPacket.getStart_at() + redPacket.getExpire_time() * 1000L - currentTime) / 1000L);
    }

    /**
     * Milliseconds until one minute before opening. The value is negative once that point has
     * passed.
     */
    public static long getReminderDelay(UserRedPacket redPacket) {
        return (redPacket.getStart_at() + (redPacket.getExpire_time() * 1000L - 1 * 60 * 1000L)) - System.currentTimeMillis();
    }
}
