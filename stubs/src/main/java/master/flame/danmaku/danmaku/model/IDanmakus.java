// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Written from the app's calls (room/RoomChatComponent); it carries only the members the app uses.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * A set of danmaku items ordered by start time.
 */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    /** The item that starts latest, or null if empty. */
    BaseDanmaku last();

    int size();

    boolean isEmpty();

    /** The items in start-time order; a live view, not a copy. */
    Collection<BaseDanmaku> getCollection();
}
