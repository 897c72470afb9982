/*
 * Robolectric tests for the ChatViewPager home screen. Before each test, member 101 is logged in
 * through the preferences and members 102 to 104 are seeded in a database reset by TestSupport.
 * Each test opens the screen through home, which drains the main looper so that database callbacks
 * have run before anything is asserted. The tests cover which page and tab open first, which
 * profile fields are filled in, the double-back exit, the store prompt when the installed version
 * name is changed, the Online and Favourite lists with search and row clicks, and logout.
 * tabColour and list read state back out of the tab strip and the pager's fragments.
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solroren.Activity.ChatViewPager;
import com.solroren.Activity.LoginActivity;
import com.solroren.Activity.MainActivity;
import com.solroren.Contoller.Pref_Master;
import com.solroren.Fragments.FavouriteFragment;
import com.solroren.Fragments.OnlineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // This must run first because it clears the static FirebaseDatabase instance. The login
        // and seed writes that follow then land in the fresh database the activity will read.
        TestSupport.setUp();
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        TestSupport.seedMembers();
    }

    /**
     * A null pos leaves the extra out, so the activity picks its own start page, which the tests
     * expect to be 1. pos is passed as a String, never an int. idle() runs the work posted during
     * setup, such as database listeners, before the activity is returned.
     */
    private ChatViewPager home(String pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatViewPager.class);
        if (pos != null) intent.putExtra("pos", pos);
        ChatViewPager activity = Robolectric.buildActivity(ChatViewPager.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the text colour of the custom tab view's R.id.tab label at index tab. The tests treat
     * R.color.blue as the selected tab and R.color.tabunselected as every other tab.
     */
    private int tabColour(ChatViewPager activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.noti_tabs);
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tab)).getCurrentTextColor();
    }

    /**
     * Looks only at fragments the pager has already attached. A page it has not created yet fails
     * with an AssertionError rather than returning null.
     */
    private RecyclerView list(ChatViewPager activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.namelist);
        }
        throw new AssertionError(page + " not shown");
    }

    /**
     * Fields missing from chat/101 are filled in from the logged-in profile: the company name,
     * type 1 taken from type_id, status 1, and the email. A country that already exists is left
     * alone.
     */
    @Test
    public void homeOpensOnMyChatAndFillsOnlyMissingProfileFields() {
        // The preferences hold "India", so reading back "Kenya" shows that an existing field is
        // not overwritten.
        TestSupport.write("chat/101/country", "Kenya");
        ChatViewPager activity = home(null);
        int blue = activity.getResources().getColor(R.color.blue);
        int grey = activity.getResources().getColor(R.color.tabunselected);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.noti_viewpager)).getCurrentItem());
        assertEquals("Online", ((TabLayout) activity.findViewById(R.id.noti_tabs)).getTabAt(0).getCustomView().<TextView>findViewById(R.id.tab).getText().toString());
        assertEquals(blue, tabColour(activity, 1));
        assertEquals(grey, tabColour(activity, 0));
        assertEquals("Northwind Textiles", TestSupport.read("chat/101/company_name"));
        assertEquals(1L, TestSupport.read("chat/101/company_type"));
        assertEquals(1L, TestSupport.read("chat/101/status"));
        assertEquals("asha@northwind.test", TestSupport.read("chat/101/email"));
        assertEquals("Kenya", TestSupport.read("chat/101/country"));
    }

    @Test
    public void posOpensThatPageWithItsTabColoured() {
        ChatViewPager activity = home("2");
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.noti_viewpager)).getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.blue), tabColour(activity, 2));
        assertEquals(activity.getResources().getColor(R.color.tabunselected), tabColour(activity, 1));
    }

    /**
     * The first press only shows a toast. The wait then moves the clock 2100 ms, past the
     * two-second window, so the second press starts a new window instead of exiting. The third
     * press falls inside that window and finishes the activity.
     */
    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        ChatViewPager activity = home(null);
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentServerVersionOffersTheStoreAndTheSameOneDoesNot() throws Exception {
        home(null);
        // The version check replies off the main thread. The test pumps the looper until a log
        // under the "Response" tag appears, and only then asserts that no confirm dialog was shown
        // for the unchanged version.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("Response").isEmpty());
        assertNull(TestSupport.confirmDialog());

        // Changes the package info that the shadow package manager hands back, so the next
        // activity sees version "0.9" as the installed version.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.solroren");
        installed.versionName = "0.9";
        ChatViewPager activity = home(null);
        TestSupport.waitFor(() -> TestSupport.confirmDialog() != null);
        TestSupport.confirm();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.solroren", store.getDataString());
    }

    @Test
    public void onlineListsOtherOnlineMembersAndSearchNarrowsIt() {
        ChatViewPager activity = home(null);
        RecyclerView online = list(activity, OnlineFragment.class);
        assertEquals(2, online.getAdapter().getItemCount());
        assertEquals("ben@harbourfoods.test", TestSupport.<TextView>row(online, 0, R.id.name).getText().toString());
        assertEquals("dev@lakesidelogistics.test", TestSupport.<TextView>row(online, 1, R.id.name).getText().toString());

        // Tapping search switches the pager to the Online page (item 0). Typing "Dev" narrows the
        // list to 104, and clicking that row opens MainActivity with id "104" and pos "0".
        activity.findViewById(R.id.searchbtn).performClick();
        ((EditText) activity.findViewById(R.id.edsearch)).setText("Dev");
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.noti_viewpager)).getCurrentItem());
        assertEquals(1, online.getAdapter().getItemCount());
        TestSupport.row(online, 0, R.id.wholelayout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("104", chat.getStringExtra("id"));
        assertEquals("0", chat.getStringExtra("pos"));

        // While the "Dev" filter is set, 103 coming online does not show up. Clearing the text
        // brings back the full online list, which now has three members.
        TestSupport.write("chat/103/status", 1);
        assertEquals(1, online.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edsearch)).setText("");
        assertEquals(3, online.getAdapter().getItemCount());
    }

    @Test
    public void favouriteListsOtherMembersWithAFullProfile() {
        ChatViewPager activity = home("2");
        RecyclerView favourite = list(activity, FavouriteFragment.class);
        assertEquals(2, favourite.getAdapter().getItemCount());
        assertEquals("ben@harbourfoods.test", TestSupport.<TextView>row(favourite, 0, R.id.name).getText().toString());
        assertEquals("carla@andesmetal.test", TestSupport.<TextView>row(favourite, 1, R.id.name).getText().toString());
        TestSupport.row(favourite, 1, R.id.wholelayout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("103", chat.getStringExtra("id"));
        assertEquals(0, chat.getIntExtra("status", -1));
        assertEquals("2", chat.getStringExtra("pos"));
    }

    @Test
    public void logoutFromTheHomeMenuGoesOfflineAndBackToLogin() {
        ChatViewPager activity = home(null);
        activity.findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Logout", menu.getMenu().getItem(0).getTitle().toString());
        // The shadow menu is never really shown, so the click listener is called directly and the
        // looper is then drained so the logout writes can run.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, TestSupport.read("chat/101/status"));
        assertEquals("0", new Pref_Master(activity).getLogin());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals checks that these two flags are the whole flag set, not just that both are
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
