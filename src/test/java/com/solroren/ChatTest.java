/*
 * Robolectric tests that drive MainActivity through its views and check what it writes to the
 * Firebase database, read back through TestSupport. Before each test, setUp runs TestSupport's
 * setUp, logIn and seedMembers. The logged-in member is 101 in every path, and the other side is
 * 102. Helpers open a chat with the extras a member row sends, type and send text, fire the swipe
 * refresh, answer the image chooser with a file, and seed a room "room1". Tests cover room
 * creation and unread counts, paging on refresh, delete-for-me, block and unblock, photo upload
 * and full-screen view, group rooms and the back button.
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solroren.Activity.ChatViewPager;
import com.solroren.Activity.FullImage;
import com.solroren.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        TestSupport.seedMembers();
    }

    /** Opens the chat as a member row's tap does. */
    static MainActivity open(String id, String name) {
        // Uses the same extras FavNameAdapter puts on its intent, with pos "2" and status 1. setup
        // runs the lifecycle up to resume, and idling the main looper lets posted work finish
        // before the caller asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("pic", "");
        intent.putExtra("status", 1);
        intent.putExtra("block", 0);
        intent.putExtra("pos", "2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatmsg)).setText(text);
        activity.findViewById(R.id.send_button).performClick();
        TestSupport.idle();
    }

    /** Pulls the list down as the swipe gesture does. */
    private static void refresh(Activity activity) throws Exception {
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field and calls onRefresh as the gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe))).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the test logo in the image chooser that the photo button opens. */
    private static File pick(MainActivity activity) throws Exception {
        activity.findViewById(R.id.imagesend).performClick();
        // The photo button must start an activity for result; the test answers that same intent
        // with RESULT_OK and a file URI.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked.png");
        // Files.copy fails if picked.png already exists, so pick can run only once per activity
        // cache directory within a test.
        Files.copy(new File("stubs/backend/logo.png").toPath(), picked.toPath());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();
        return picked;
    }

    private static RecyclerView messages(Activity activity) {
        return activity.findViewById(R.id.chatlist);
    }

    private static String text(Activity activity, int position, int id) {
        return TestSupport.<TextView>row(messages(activity), position, id).getText().toString();
    }

    /** A room "room1" with 102 holding the given messages from 102, oldest first; returns their keys. */
    static List<String> room(String... texts) {
        // Only 101's list entry for 102 points at room1; 102's list is not written. The timestamp
        // i makes texts[0] the oldest message.
        TestSupport.write("chat/101/list/102/id", "room1");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // push on a reference only generates a key here; the message itself is written through
            // TestSupport.
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("chating/room1/msg").push();
            keys.add(ref.getKey());
            TestSupport.write("chating/room1/msg/" + ref.getKey(), message("102", texts[i], i, ref.getKey()));
        }
        return keys;
    }

    /**
     * Uses the same six fields ChatModel stores, so seeded and sent messages are read alike.
     */
    private static Map<String, Object> message(String sender, String text, long time, String key) {
        Map<String, Object> m = new HashMap<>();
        m.put("sender", sender);
        m.put("senderemail", sender + "@mail.test");
        m.put("message", text);
        m.put("timestamp", time);
        m.put("chatid", key);
        m.put("downloadUrl", "");
        return m;
    }

    private static PopupMenu menu(Activity activity) {
        // Fails at once if the menu button is hidden, before trying to click it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        activity.findViewById(R.id.menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void firstMessageCreatesTheRoomForBothSidesAndCountsUnread() {
        MainActivity activity = open("102", "ben@harbourfoods.test");
        send(activity, "Hello Ben");

        // The first send must write the same room id into both members' list entries.
        String room = (String) TestSupport.read("chat/101/list/102/id");
        assertNotNull(room);
        assertEquals(room, TestSupport.read("chat/102/list/101/id"));
        assertEquals("ben@harbourfoods.test", TestSupport.read("chat/101/list/102/name"));
        assertEquals("asha@northwind.test", TestSupport.read("chat/102/list/101/name"));
        assertEquals("Hello Ben", TestSupport.read("chat/101/list/102/lastmsg"));
        assertEquals("Hello Ben", TestSupport.read("chat/102/list/101/lastmsg"));
        // After one message, 102's entry for 101 has status, unread and deliver all at 1.
        assertEquals(1L, TestSupport.read("chat/102/list/101/status"));
        assertEquals(1L, TestSupport.read("chat/102/list/101/unread"));
        assertEquals(1L, TestSupport.read("chat/102/list/101/deliver"));
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("chating/" + room + "/msg");
        Map<?, ?> message = (Map<?, ?>) stored.values().iterator().next();
        // The stored message holds exactly the six ChatModel getter fields; chatroomid, null when
        // sent, is absent.
        assertEquals(Arrays.asList("chatid", "downloadUrl", "message", "sender", "senderemail", "timestamp"), new ArrayList<>(message.keySet()));
        assertEquals(1, messages(activity).getAdapter().getItemCount());
        // Row 0 is the newest message, shown in the sender view because 101 sent it.
        assertEquals("Hello Ben", text(activity, 0, R.id.sender));

        send(activity, "Second");
        assertEquals(2L, TestSupport.read("chat/102/list/101/unread"));
        // After the second send, row 0 shows "Second", since the list is newest first.
        assertEquals("Second", text(activity, 0, R.id.sender));
        // Text of only spaces sends nothing, so the room still holds two messages.
        send(activity, "   ");
        assertEquals(2, ((Map<?, ?>) TestSupport.read("chating/" + room + "/msg")).size());

        // Reopening the chat resets 101's unread counter for this room from 3 to 0.
        TestSupport.write("chat/101/list/102/unread", 3);
        open("102", "ben@harbourfoods.test");
        assertEquals(0L, TestSupport.read("chat/101/list/102/unread"));
    }

    @Test
    public void pullToRefreshAddsTheTenBeforeTheOldestShown() throws Exception {
        String[] texts = new String[15];
        for (int i = 0; i < 15; i++) texts[i] = "m" + i;
        room(texts);
        MainActivity activity = open("102", "ben@harbourfoods.test");
        // Of 15 seeded messages, the first load shows the newest ten: m14 at row 0 down to m5 at
        // row 9. They use the receiver view because 102 sent them.
        assertEquals(10, messages(activity).getAdapter().getItemCount());
        assertEquals("m14", text(activity, 0, R.id.receiver));
        assertEquals("m5", text(activity, 9, R.id.receiver));

        // One refresh adds the five older messages below: m4 at row 10 through m0 at row 14, 15
        // rows in all.
        refresh(activity);
        assertEquals(15, messages(activity).getAdapter().getItemCount());
        assertEquals("m4", text(activity, 10, R.id.receiver));
        assertEquals("m0", text(activity, 14, R.id.receiver));
    }

    @Test
    public void longPressDeletesAMessageForMeOnlyOnceConfirmed() {
        List<String> keys = room("first", "second");
        MainActivity activity = open("102", "ben@harbourfoods.test");
        // Row 0 is the newer message "second", whose key is keys.get(1).
        TestSupport.row(messages(activity), 0, R.id.ll_receiver).performLongClick();
        // Cancel only closes the dialog, so both rows remain.
        TestSupport.confirmDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, messages(activity).getAdapter().getItemCount());

        TestSupport.row(messages(activity), 0, R.id.ll_receiver).performLongClick();
        TestSupport.confirm();
        // Confirming writes DeleteStatus "1" under 101 inside the message but keeps its text; only
        // the local row goes, leaving "first" at row 0.
        assertEquals("1", TestSupport.read("chating/room1/msg/" + keys.get(1) + "/101/DeleteStatus"));
        assertEquals("second", TestSupport.read("chating/room1/msg/" + keys.get(1) + "/message"));
        assertEquals(1, messages(activity).getAdapter().getItemCount());
        assertEquals("first", text(activity, 0, R.id.receiver));
    }

    @Test
    public void blockHidesTheChatAndUnblockShowsItAgain() {
        room("hi");
        MainActivity activity = open("102", "ben@harbourfoods.test");
        PopupMenu menu = menu(activity);
        // Item 1 is the block toggle, and its title follows the current state.
        assertEquals("Block User", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        TestSupport.confirm();
        // Block stores 1 in 101's list entry for 102, hides the message area and shows the unblock
        // bar; the menu title then reads "Unblock User".
        assertEquals(1L, TestSupport.read("chat/101/list/102/block"));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unblocklayout).getVisibility());
        assertEquals("Unblock User", menu(activity).getMenu().getItem(1).getTitle().toString());

        // The bar's button goes through the same confirm dialog and restores 0 and the message
        // area.
        activity.findViewById(R.id.unblocbtn).performClick();
        TestSupport.confirm();
        assertEquals(0L, TestSupport.read("chat/101/list/102/block"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unblocklayout).getVisibility());
    }

    @Test
    public void pickedPhotoIsUploadedAndOpensFullScreen() throws Exception {
        room("hi");
        MainActivity activity = open("102", "ben@harbourfoods.test");
        File picked = pick(activity);

        // The seeded "hi" plus the photo make two rows, and the conversation's last message reads
        // "Photo".
        assertEquals(2, messages(activity).getAdapter().getItemCount());
        assertEquals("Photo", TestSupport.read("chat/101/list/102/lastmsg"));
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("chating/room1/msg");
        // Takes the second stored message as the photo, relying on the read map keeping push-key
        // order.
        String url = (String) ((Map<?, ?>) new ArrayList<>(stored.values()).get(1)).get("downloadUrl");
        // Equal file lengths show that the uploaded bytes match the picked file.
        assertEquals(picked.length(), new File(Uri.parse(url).getPath()).length());

        // Tapping the photo in row 0 must start an activity carrying the URL; the test then builds
        // FullImage from that intent.
        TestSupport.row(messages(activity), 0, R.id.senderfile).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, full.getStringExtra(MainActivity.EXTRA_IMAGE_URL));
        FullImage image = Robolectric.buildActivity(FullImage.class, full).setup().get();
        ImageView view = image.findViewById(R.id.image);
        // FullImage takes this name from the EXTRA_IMAGE_TRANSITION_NAME extra, so the check
        // covers what the tap passed.
        assertEquals("image_transition_name", view.getTransitionName());
        // Picasso loads asynchronously, so the test polls until a drawable is set.
        TestSupport.waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void groupChatReadsAndWritesTheGroupRoom() throws Exception {
        // Membership in g7 comes from its users map; the id "g7" makes MainActivity use the room
        // chating/g7.
        TestSupport.write("chat/101/group/g7/users/101", true);
        TestSupport.write("chat/101/group/g7/users/102", true);
        String key = FirebaseDatabase.getInstance().getReference("chating/g7/msg").push().getKey();
        TestSupport.write("chating/g7/msg/" + key, message("102", "welcome", 1, key));
        MainActivity activity = open("g7", "Group");
        assertEquals(1, messages(activity).getAdapter().getItemCount());
        assertEquals("welcome", text(activity, 0, R.id.receiver));

        pick(activity);
        send(activity, "Hi all");
        // The seeded message, the photo and the text give three stored messages. lastmsg is kept
        // on the group room node, and no chat/101/list/g7 entry is created.
        assertEquals(3, ((Map<?, ?>) TestSupport.read("chating/g7/msg")).size());
        assertEquals("Hi all", TestSupport.read("chating/g7/lastmsg"));
        assertEquals("Hi all", text(activity, 0, R.id.sender));
        assertNull(TestSupport.read("chat/101/list/g7"));
        // The adduser control must not be visible in a group chat.
        assertTrue(activity.findViewById(R.id.adduser).getVisibility() != View.VISIBLE);

        // Back from a group chat must start ChatViewPager.
        activity.onBackPressed();
        assertEquals(ChatViewPager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupPullToRefreshPagesFurtherBackEachTimeAndDeletesAreStored() throws Exception {
        TestSupport.write("chat/101/group/g7/users/101", true);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            keys.add(FirebaseDatabase.getInstance().getReference("chating/g7/msg").push().getKey());
            TestSupport.write("chating/g7/msg/" + keys.get(i), message("102", "g" + i, i, keys.get(i)));
        }
        MainActivity activity = open("g7", "Group");
        // The counts after the first load and two refreshes are 10, 19 and 25, with g0, the
        // oldest, last at row 24.
        assertEquals(10, messages(activity).getAdapter().getItemCount());
        refresh(activity);
        assertEquals(19, messages(activity).getAdapter().getItemCount());
        refresh(activity);
        assertEquals(25, messages(activity).getAdapter().getItemCount());
        assertEquals("g0", text(activity, 24, R.id.receiver));

        // Newest first, row 20 holds g(24 − 20) = g4, so its key is keys.get(4).
        TestSupport.row(messages(activity), 20, R.id.ll_receiver).performLongClick();
        TestSupport.confirm();
        assertEquals("1", TestSupport.read("chating/g7/msg/" + keys.get(4) + "/101/DeleteStatus"));
    }

    @Test
    public void backBeforeTheRoomIsKnownLeavesTheChat() {
        // Only "id" is set and only create runs, so the room is not yet known; back must still
        // lead to ChatViewPager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", "103");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        activity.onBackPressed();
        assertEquals(ChatViewPager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingPhotoRowShowsItsSpinnerWhileTheImageLoads() {
        room("hi");
        // Timestamp 2 makes this photo the newest, row 0. Its URL points at a missing file, so the
        // image never loads and the progress view stays visible.
        Map<String, Object> photo = message("102", "", 2, "p1");
        photo.put("downloadUrl", "file:///nowhere/photo.png");
        TestSupport.write("chating/room1/msg/p1", photo);
        MainActivity activity = open("102", "ben@harbourfoods.test");
        View image = TestSupport.row(messages(activity), 0, R.id.ll_receiverimage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.proooreciver).getVisibility());
    }
}
