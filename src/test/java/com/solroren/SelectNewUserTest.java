/*
 * One test for SelectNewUser. After the same login and member seeding the other tests use, the
 * member list shows two rows, the first being 102. Tapping that row opens MainActivity with id
 * "102".
 */
package com.solroren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solroren.Activity.MainActivity;
import com.solroren.Activity.SelectNewUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectNewUserTest {

    @Test
    public void pickingAMemberOpensTheChat() throws Exception {
        TestSupport.setUp();
        TestSupport.logIn(RuntimeEnvironment.getApplication());
        TestSupport.seedMembers();
        Activity activity = Robolectric.buildActivity(SelectNewUser.class).setup().get();
        // Runs the database listeners posted during setup so the list is filled before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = activity.findViewById(R.id.namelist);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("ben@harbourfoods.test", TestSupport.<TextView>row(members, 0, R.id.name).getText().toString());

        // row binds a fresh holder from the adapter and does not use one on screen. The click goes
        // through the same binding the list would use.
        TestSupport.row(members, 0, R.id.wholelayout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("id"));
    }
}
