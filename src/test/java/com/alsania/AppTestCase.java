package com.alsania;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivitySplash;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.SchoolServer;

/** Runs the app in Robolectric against the school server replacement, as a user would drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        server.reset();
        useMainThreadCallbacks();
        // the host's external storage: one emptied directory for all tests (FileProvider keeps its roots for the whole run)
        Path storage = Path.of("target/external-storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** Retrofit delivers its callbacks on the main thread only where it sees Android's VM name. */
    public static void useMainThreadCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestCase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static ActivitySplash startSplash() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    /** Logs in from the login screen as a parent would and returns the home screen. */
    public static ActivityHome logIn(String username, String password) {
        ActivityRegistration login = follow(startSplash(), ActivityRegistration.class);
        type(login, R.id.edit_username, username);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btnLogin);
        return follow(login, ActivityHome.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits until the activity starts another one, then creates that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("opened " + next[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).setup();
        idle();
        return controller.get();
    }

    /** The controller of an activity that follow or startSplash made, to rotate it or leave and reopen it as the system would. */
    public static <T extends Activity> ActivityController<T> lifecycle(T activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Rotates the activity, then lets the web service's pending requests end and their answers arrive. */
    public static <T extends Activity> T rotate(T activity) {
        T rotated = lifecycle(activity).recreate().get();
        endRequests();
        return rotated;
    }

    /** Lets the web service's pending requests end and their answers arrive. */
    public static void endRequests() {
        okhttp3.Dispatcher network = ((okhttp3.OkHttpClient) RetrofitApp.getInstance().callFactory()).dispatcher();
        waitFor(() -> network.runningCallsCount() == 0);
        idle();
    }

    /** Syncs the screen with the network gone and rotates before the failure arrives: the request ends with the screen. */
    public static void rotateWhileASyncFails(ActivityHome home, int syncItem) {
        SchoolServer.stop();
        shadowOf(home).clickMenuItem(syncItem);
        rotate(home);
    }

    public static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    /** The text of the alert dialog shown last (progress dialogs, which have no text, are passed over). */
    public static String lastDialogText() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return "";
    }
}
