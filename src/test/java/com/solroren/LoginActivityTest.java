/*
 * Tests for LoginActivity, started with the package's launch intent as a device would start it.
 * logIn types the email and password and presses the login button. The email-and-password check is
 * answered by the backend whose URL TestSupport.setUp stores in the solroren.backend property. A
 * good login saves the profile in Pref_Master, opens ChatViewPager and finishes the activity. A
 * stored login flag of "1" skips the form entirely.
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solroren.Activity.ChatViewPager;
import com.solroren.Activity.LoginActivity;
import com.solroren.Contoller.Pref_Master;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private Activity launch() {
        // Uses the manifest's launcher intent so the activity gets the same action and category as
        // a real start.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solroren");
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private void logIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginbtn).performClick();
    }

    @Test
    public void goodLoginKeepsTheProfileAndOpensHome() throws Exception {
        Activity activity = launch();
        logIn(activity, "asha@northwind.test", "asha-pass");
        // The login reply comes back asynchronously, so the looper is pumped until the activity
        // has started another one.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ChatViewPager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Pref_Master pref = new Pref_Master(activity);
        assertEquals("101", pref.getUID());
        assertEquals("asha@northwind.test", pref.getEmail());
        assertEquals("Northwind Textiles", pref.getCompany_name());
        assertEquals("Supplier", pref.getType());
        assertEquals(1, pref.getType_id());
        assertEquals("1", pref.getLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldOrWrongPasswordGivesAMessageAndStaysLoggedOut() throws Exception {
        Activity activity = launch();
        // An empty password is rejected before any request is sent, so the toast can be checked
        // straight away. The wrong password below needs the backend's reply first.
        logIn(activity, "asha@northwind.test", "");
        assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast());

        logIn(activity, "asha@northwind.test", "wrong");
        TestSupport.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", new Pref_Master(activity).getLogin());
    }

    @Test
    public void memberAlreadyLoggedInGoesStraightHome() {
        // The flag is set before launch, so the activity sees it at creation and redirects without
        // showing the form.
        new Pref_Master(RuntimeEnvironment.getApplication()).setLogin("1");
        Activity activity = launch();
        assertEquals(ChatViewPager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
