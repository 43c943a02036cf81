/*
 * Exercises the local database end to end: every test gets the DbManager singleton through
 * openDatabase, which initializes it with the Robolectric application, and then drives one of its
 * APIs (users, letters, gifts, emoticons, orders) against real SQLite. Each test writes rows and
 * reads them back through the same API, so the assertions pin down the key, ordering and
 * replacement rules the app depends on. The last test first replaces the database file with an
 * older schema at version 12, so that opening it through DbManager runs the upgrade and the
 * surviving rows can be checked.
 */
package com.quaronia.tutulive.dldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaronia.tutulive.dldb.api.EmoticonApi;
import com.quaronia.tutulive.dldb.api.LetterApi;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.dldb.entity.Gift;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.Order;
import com.quaronia.tutulive.dldb.entity.Resource;
import com.quaronia.tutulive.dldb.entity.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database through DbManager and its APIs, as the app calls them, on real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Calls init before every use so the singleton has the application context; the upgrade test
     * relies on this call opening the database only after the old file has been written and
     * closed.
     */
    private static DbManager openDatabase() {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        return DbManager.getInstance();
    }

    @Test
    public void signedInUserIsSavedReadBackAndSignedOut() {
        DbManager db = openDatabase();
        UserInfo user = new UserInfo();
        user.setLoginId("u1");
        user.setAccessToken("token-u1");
        user.setLoginName("Alice");
        user.setDiamonds(42);
        assertTrue(db.getUserApi().saveUserInfo(user));

        // The no-argument getUserInfo reads back the one current user, and the same call returns
        // null once deleteUserInfo has removed it.
        UserInfo saved = db.getUserApi().getUserInfo();
        assertEquals("u1", saved.getLoginId());
        assertEquals("token-u1", saved.getAccessToken());
        assertEquals(42, saved.getDiamonds());
        assertNotNull(saved.getId());

        db.getUserApi().deleteUserInfo();
        assertNull(db.getUserApi().getUserInfo());
    }

    @Test
    public void lettersKeepTheirOrderTheirConversationAndBlocks() {
        LetterApi letters = openDatabase().getLetterApi();
        letters.addBlock("me", "bad", "avatar", "Bad");
        // Blocking the same peer twice for the same owner must leave a single row, so addBlock
        // treats owner and peer together as a key rather than appending.
        letters.addBlock("me", "bad", "avatar", "Bad");
        assertEquals(1, letters.getBlocks("me").size());
        letters.removeBlock("me", "bad");
        assertNull(letters.getBlock("me", "bad"));

        // Five letters alternate direction: even i (0, 2, 4) come from the peer and odd i (1, 3)
        // from me, with times 1000 to 1004 and letter ids L0 to L4; each save also refreshes the
        // conversation row with that letter's text as its latest message.
        for (int i = 0; i < 5; i++) {
            boolean fromPeer = i % 2 == 0;
            LetterMessage message = new LetterMessage(null, fromPeer ? "peer" : "me", fromPeer ? "me" : "peer",
                    "L" + i, "hi" + i, 0, 1, 1000 + i);
            Resource conversation = new Resource(null, "Peer", "peer", "av", "hi" + i, 1000 + i, 0, 3, 1, "me");
            letters.saveMessage(message, conversation, "me");
        }
        // the same letter id again replaces the stored letter
        letters.saveMessage(new LetterMessage(null, "peer", "me", "L4", "edited", 0, 2, 1004), null, "me");

        // Asking for the latest 3 gives L2, L3 and L4 oldest first, and L4 carries the replaced
        // content, so the replacement kept a single row for that letter id.
        List<LetterMessage> latest = letters.getMessages("peer", 3, "me");
        assertEquals(Arrays.asList("L2", "L3", "L4"),
                Arrays.asList(latest.get(0).getLetterid(), latest.get(1).getLetterid(), latest.get(2).getLetterid()));
        assertEquals("edited", latest.get(2).getContent());
        // Paging back from L2's row id with limit 10 finds only L0 and L1, so the id works as an
        // exclusive upper bound.
        assertEquals(2, letters.getMessagesBefore("peer", latest.get(0).getId(), 10, "me").size());
        assertEquals("hi4", letters.getUser("peer", "me").getLatestMessage());
        // The peer's letters count as unread for the owner me.
        assertTrue(letters.hasUnread("me"));
        // Conversations are looked up per owner, so any other owner sees none of them.
        assertEquals(0, letters.getUsers("someone else").size());

        // Deleting the conversation also removes its letters, as the empty message query that
        // follows shows.
        letters.deleteConversation("me", letters.getUser("peer", "me"));
        assertEquals(0, letters.getUsers("me").size());
        assertEquals(0, letters.getMessages("peer", 10, "me").size());
    }

    @Test
    public void giftsAndEmoticonsAreStoredByKeyAndInOrder() {
        DbManager db = openDatabase();
        // The gift is found by its fifth constructor argument, rose, which hasGift and getGift use
        // as the key; the sixth argument, 10, comes back from getDiamonds.
        db.getGiftApi().saveGift(new Gift(null, "g1", 5, 1, "rose", 10, "icon", null, "Rose", "cover", 3000, 100,
                120, 2, "gif", 1, "icon", "webp", "wm", "gm"));
        assertTrue(db.getGiftApi().hasGift("rose"));
        assertFalse(db.getGiftApi().hasGift("tulip"));
        assertEquals(10, db.getGiftApi().getGift("rose").getDiamonds());

        EmoticonApi emoticons = db.getEmoticonApi();
        // Topic t1 has sort value 1 and its items are saved against their last argument's order
        // (e2 at 2, then e1 at 1); topic t0 has sort value 0.
        emoticons.saveTopicWithItems(new EmoticonTopic("t1", "en", "turl", "Topic", 1),
                Arrays.asList(new Download("e2", "u2", "t1", 0L, 2), new Download("e1", "u1", "t1", 0L, 1)));
        emoticons.saveTopicWithItems(new EmoticonTopic("t0", "en", "turl0", "Topic0", 0),
                Collections.singletonList(new Download("e3", "u3", "t0", 0L, 1)));
        // getTopics orders topics by that value, giving t0 before t1, and orders each topic's
        // emoticons by their own value, giving e1 before e2 although e2 was saved first.
        List<EmoticonTopic> topics = emoticons.getTopics();
        assertEquals("t0", topics.get(0).getId());
        assertEquals("e1", topics.get(1).getEmoticons().get(0).getId());

        // only used emoticons are recent
        Download used = emoticons.getItem("e2");
        // All items start with usedTime 0; setting 5000 on e2 and saving it makes it the single
        // item getItems(8) returns.
        used.setUsedTime(5000L);
        emoticons.saveItem(used);
        List<Download> recent = emoticons.getItems(8);
        assertEquals(1, recent.size());
        assertEquals("e2", recent.get(0).getId());

        // Removing t1 also removes its emoticons, leaving only t0 and its one item.
        emoticons.removeTopic("t1");
        assertNull(emoticons.getItem("e1"));
        assertEquals(1, emoticons.getTopics().size());
    }

    @Test
    public void ordersAreUpdatedInPlaceAndFilteredByPayType() {
        DbManager db = openDatabase();
        // The order starts without an id; saveOrder sets it on the passed object, and the second
        // save of that same object has to update its row instead of adding another.
        Order order = new Order();
        order.setPayType(1);
        order.setStatus(0);
        order.setProductId("p1");
        order.setLoginId("u1");
        db.getOrderApi().saveOrder(order);
        assertNotNull(order.getId());
        order.setStatus(2);
        db.getOrderApi().saveOrder(order);

        // One row holding the new status 2 shows the update was in place; getOrders filters by pay
        // type, so pay type 0 finds nothing.
        assertEquals(1, db.getOrderApi().getAllOrders().size());
        assertEquals(2, db.getOrderApi().getOrders(1).get(0).getStatus());
        assertEquals(0, db.getOrderApi().getOrders(0).size());
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheUsersRows() {
        Context context = RuntimeEnvironment.getApplication();
        // the app opened its database when it started; lay an older one down in its place
        context.deleteDatabase("deelive_db");
        File file = context.getDatabasePath("deelive_db");
        // The databases directory may not exist yet in the Robolectric sandbox, so it is created
        // before SQLite opens the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This older USER_INFO lacks columns the current schema has, such as the one behind
        // getEmail, and LETTER_MESSAGE has only its id and four text columns.
        old.execSQL("CREATE TABLE \"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"LOGIN_ID\" TEXT NOT NULL ,"
                + "\"LOGIN_NAME\" TEXT,\"SEX\" INTEGER NOT NULL ,\"ACCESS_TOKEN\" TEXT NOT NULL ,\"DIAMONDS\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO USER_INFO (LOGIN_ID, LOGIN_NAME, SEX, ACCESS_TOKEN, DIAMONDS) VALUES ('old', 'Old', 1, 'tk', 77)");
        old.execSQL("CREATE TABLE \"LETTER_MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SENDERID\" TEXT,"
                + "\"RECEIVERID\" TEXT,\"LETTERID\" TEXT,\"CONTENT\" TEXT)");
        old.execSQL("INSERT INTO LETTER_MESSAGE (SENDERID, RECEIVERID, LETTERID, CONTENT) VALUES ('a', 'b', 'L1', 'hello')");
        // Version 12 marks the file as an older schema, so opening it through DbManager takes the
        // upgrade path rather than creating fresh tables.
        old.setVersion(12);
        old.close();

        // The old rows must survive the upgrade with their values, while columns the upgrade added
        // read as null.
        DbManager db = openDatabase();
        UserInfo user = db.getUserApi().getUserInfo();
        assertEquals("old", user.getLoginId());
        assertEquals("tk", user.getAccessToken());
        assertEquals(77, user.getDiamonds());
        assertNull(user.getEmail());
        assertEquals("hello", db.getLetterApi().getMessage("L1").getContent());
    }
}
