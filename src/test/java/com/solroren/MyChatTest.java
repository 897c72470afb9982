/*
 * Tests the conversation list that ChatFragment shows on ChatViewPager's default page.
 * Conversations are stored under chat/101/list, keyed by the other member's id, and entry builds
 * one such record. openHome builds the activity without extras, drains the looper and keeps the
 * fragment and its namelist in fields. The tests check that rows are ordered newest first, that
 * unread counts show, that a click opens the chat, that presence and message updates reach the
 * list, and that group rooms appear.
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solroren.Activity.ChatViewPager;
import com.solroren.Activity.MainActivity;
import com.solroren.Fragments.ChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyChatTest {
    /**
     * These fields are set by openHome. They stay null if no ChatFragment is attached, and later
     * calls then fail.
     */
    private ChatViewPager activity;
    private RecyclerView list;
    private ChatFragment chats;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        TestSupport.seedMembers();
        // 102 has time 2000 with 2 unread and 103 has time 3000, so 103 is expected to sort first.
        TestSupport.write("chat/101/list/102", entry("room1", "ben@harbourfoods.test", 1, 2000, "See you", 2));
        TestSupport.write("chat/101/list/103", entry("room2", "carla@andesmetal.test", 0, 3000, "Thanks", 0));
    }

    /**
     * status, time and unread are stored as numbers. The database returns whole numbers as Long
     * when they are read back.
     */
    private static Map<String, Object> entry(String id, String name, int status, long time, String lastmsg, int unread) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("pic", "");
        m.put("status", status);
        m.put("time", time);
        m.put("lastmsg", lastmsg);
        m.put("unread", unread);
        return m;
    }

    private void openHome() {
        activity = Robolectric.buildActivity(ChatViewPager.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                chats = (ChatFragment) f;
                list = f.getView().findViewById(R.id.namelist);
            }
        }
    }

    private String text(int position, int id) {
        return TestSupport.<TextView>row(list, position, id).getText().toString();
    }

    @Test
    public void myChatListsConversationsNewestFirstAndOpensOne() {
        openHome();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("carla@andesmetal.test", text(0, R.id.name));
        assertEquals("Thanks", text(0, R.id.lastmsg));
        assertEquals("ben@harbourfoods.test", text(1, R.id.name));
        assertEquals("2", text(1, R.id.count));

        // Marks the page as visible before the click. The existing note below relies on the list
        // no longer updating once a chat is open.
        chats.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.row(list, 1, R.id.wholelayout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("id"));
        // block comes back as 0 even though entry never writes a block key.
        assertEquals(1, chat.getIntExtra("status", -1));
        assertEquals(0, chat.getIntExtra("block", -1));
        assertEquals("1", chat.getStringExtra("pos"));
        // the open chat stops the list's updates, however often the page was shown
        TestSupport.write("chat/101/list/104", entry("room3", "dev@lakesidelogistics.test", 1, 5000, "Hi", 0));
        // The write to 104 would make a third row, newest first, but the count stays 2 because
        // updates stopped when the chat opened.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void contactsPresenceAndNewMessagesReachTheList() {
        openHome();
        // 103's own status is copied into 101's list entry for 103, and it is read back as Long 1.
        TestSupport.write("chat/103/status", 1);
        assertEquals(1L, TestSupport.read("chat/101/list/103/status"));
        // Raising 102's time to 4000, above 103's 3000, moves it to row 0 with its new unread
        // count.
        TestSupport.write("chat/101/list/102/time", 4000);
        TestSupport.write("chat/101/list/102/unread", 3);
        assertEquals("ben@harbourfoods.test", text(0, R.id.name));
        assertEquals("3", text(0, R.id.count));
    }

    /**
     * The group g7 has 101 and 102 as users, and its time and last message live under chating/g7.
     * At time 5000 it is the newest of three rows.
     */
    @Test
    public void groupsAppearAndOpenAsGroupChats() {
        TestSupport.write("chat/101/group/g7/users/101", true);
        TestSupport.write("chat/101/group/g7/users/102", true);
        TestSupport.write("chating/g7/time", 5000);
        TestSupport.write("chating/g7/lastmsg", "Welcome all");
        // The group's title joins the members' emails with ", " and includes 101's own, so 101's
        // email must exist in the database.
        TestSupport.write("chat/101/email", "asha@northwind.test");
        openHome();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("asha@northwind.test, ben@harbourfoods.test", text(0, R.id.name));
        assertEquals("Welcome all", text(0, R.id.lastmsg));
        TestSupport.row(list, 0, R.id.wholelayout).performClick();
        assertEquals("g7", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
