package com.solroren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solroren.Contoller.Pref_Master;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part for every test: the backend stand-in, an empty database, Picasso's provider. */
public class TestSupport {

    public static void setUp() throws Exception {
        if (System.getProperty("solroren.backend") == null) {
            System.setProperty("solroren.backend", new BackendServer(0, new File("stubs/backend/members.json")).url());
        }
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread, its clock moving on, until the condition holds; background work goes on meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Runs everything the main thread has due now, and what comes due within the next second. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The newest confirm dialog shown (progress dialogs aside), or null. */
    public static AlertDialog confirmDialog() {
        AlertDialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) latest = (AlertDialog) d;
        }
        return latest;
    }

    /** Presses the yes-button of the newest confirm dialog and lets its action run. */
    public static void confirm() {
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Member 101 as LoginActivity keeps a good login. */
    public static void logIn(Context context) {
        Pref_Master pref = new Pref_Master(context);
        pref.setUID("101");
        pref.setEmail("asha@northwind.test");
        pref.setPic("");
        pref.setCountry("India");
        pref.setCompany_name("Northwind Textiles");
        pref.setCategory("Cotton fabrics");
        pref.setType("Supplier");
        pref.setType_id(1);
        pref.setLogin("1");
    }

    /** 102 online with a full profile, 103 offline with a full profile, 104 online without one. */
    public static void seedMembers() {
        write("chat/102", member("ben@harbourfoods.test", 1, "Harbour Foods"));
        write("chat/103", member("carla@andesmetal.test", 0, "Andes Metalworks"));
        write("chat/104", member("dev@lakesidelogistics.test", 1, null));
    }

    private static Map<String, Object> member(String email, int status, String company) {
        Map<String, Object> m = new HashMap<>();
        m.put("email", email);
        m.put("status", status);
        m.put("pic", "");
        m.put("company_name", company);
        m.put("type", "Buyer");
        m.put("category", "Food");
        m.put("country", "Kenya");
        return m;
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Binds the row at position as the list shows it and returns one of its views. */
    public static <T extends View> T row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }
}
