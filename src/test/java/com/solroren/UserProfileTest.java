/*
 * Robolectric tests of the UserProfile screen: each test starts logged in, opens the screen with a
 * member id in the "id" extra, and checks the fields it fills once its background request returns.
 * One test reaches the screen from the chat screen's menu, and the others start it directly.
 * Member 999 checks that an unknown id leaves the plan empty and hides the membership icon. The
 * last test holds the request on a paused executor to check that leaving the screen closes its
 * loading dialog.
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solroren.Activity.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts freshly set up and logged in on the
        // Robolectric application.
        TestSupport.setUp();
        TestSupport.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chatMenuProfileShowsTheContactFromTheBackend() throws Exception {
        ChatTest.room("hi");
        // Opens a chat with member 102, whose menu button must be visible before it is clicked.
        Activity chat = ChatTest.open("102", "ben@harbourfoods.test");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.menu).getVisibility());
        chat.findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's click listener is called directly with the first menu item, which should
        // start the profile screen for the chat partner, with id 102 in the started intent.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("102", intent.getStringExtra("id"));

        // The profile is built from the captured intent, so it receives the same id extra that the
        // chat screen sent.
        Activity profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        // The test waits on the company name; once it reads Harbour Foods, the remaining fields
        // are checked against member 102's data.
        TestSupport.waitFor(() -> text(profile, R.id.company_name).equals("Harbour Foods"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.membershipicon).getVisibility());
        assertEquals("Silver", text(profile, R.id.plan));
        assertEquals("Buyer", text(profile, R.id.type));
        assertEquals("Buyer Services", text(profile, R.id.typetitle));
        assertEquals("Kenya", text(profile, R.id.country));
        // Member 102 shows N-A in the supplier-service field, while member 103 in the next test
        // shows a category name there.
        assertEquals("N-A", text(profile, R.id.supllierservice));
    }

    @Test
    public void aCategoryIsShownAndAnUnknownMemberLeavesTheScreenEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("id", "103");
        Activity profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        TestSupport.waitFor(() -> text(profile, R.id.supllierservice).equals("Steel parts"));
        assertEquals("Platinum", text(profile, R.id.plan));

        // putExtra replaces the id on the same intent, so this second screen asks for member 999.
        Activity unknown = Robolectric.buildActivity(UserProfile.class, intent.putExtra("id", "999")).setup().get();
        // An unknown member changes no field to wait for, so the test waits for the loading dialog
        // to close instead and then drains the main looper, so that posted UI work runs before the
        // empty plan and the hidden icon are checked.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(unknown, R.id.plan));
        assertEquals(View.GONE, unknown.findViewById(R.id.membershipicon).getVisibility());
    }

    @Test
    public void aCompanyWithoutALogoIsStillNamed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("id", "104");
        Activity profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        TestSupport.waitFor(() -> text(profile, R.id.country).equals("Canada"));
        assertEquals("Lakeside Logistics", text(profile, R.id.company_name));
    }

    @Test
    public void leavingWhileTheProfileLoadsClosesItsDialog() {
        // AsyncTask work goes to a paused executor, so the profile request is queued but does not
        // run until runAll.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("id", "102");
        ActivityController<UserProfile> screen = Robolectric.buildActivity(UserProfile.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With the request held, the loading dialog is still showing after setup.
        assertTrue(loading.isShowing());
        // Pausing, stopping and destroying the screen must dismiss the dialog even though the
        // request never finished.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The held request then finishes after the screen is gone, and its result is handled on
        // the main looper; any exception there fails the test.
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        requests.shutdown();
    }
}
