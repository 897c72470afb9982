/*
 * Launches whatever activity the manifest marks as the launcher under Robolectric with native
 * graphics. The app is pointed at a BackendServer loaded from the members file through the
 * solroren.backend property, and every content provider the package declares is registered. Once
 * the main looper is drained, the decor view is drawn into an ARGB bitmap and saved as a PNG.
 * printTexts then walks the view tree depth first and prints each visible label, and the backend
 * is stopped at the end.
 */
package com.solroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app as a device would, on the stand-ins: not a test, run it by name with
 * mvn -q test -Dtest=StartApp. Saves the screen to target/start-screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(0, new File("stubs/backend/members.json"));
        // This is set before any activity is built, the same property TestSupport.setUp fills.
        System.setProperty("solroren.backend", backend.url());
        // PackageInfo.providers is only filled when GET_PROVIDERS is requested. Each provider is
        // then created and attached under its declared authority.
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.solroren", PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : app.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solroren");
        // The launcher class comes from the manifest's launch intent rather than a fixed class, so
        // this follows whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + ", backend at " + backend.url() + ", screen saved to target/start-screen.png");
        printTexts(screen);
        backend.stop();
    }

    private static void printTexts(View view) {
        // Skips any view that is not VISIBLE, together with its whole subtree, because the
        // children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint in brackets, for example "[Email]" for an empty field
            // with that hint, and "[null]" when there is no hint either.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
