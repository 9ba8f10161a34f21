/*
 * Drives the app one screen at a time under Robolectric and pairs each new activity with the
 * screen that was on top when it began. run() resolves the launcher activity, then loops: it
 * records the top screen as caller, builds and resumes the new activity, prints and saves it,
 * plays the user's step and asks next() for the following intent. next() returns the first
 * explicit intent the application recorded. Failing that, it retires finishing screens, hands
 * results to callers that are still open and looks again. The loop stops when there is no intent
 * or after MAX_SCREENS rounds.
 */
package com.ixvirex.sportmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selvanix.standin.MusicApiTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start, run in Robolectric (see README): launches the manifest's launcher activity, lets
 * its looper run, follows the screens it opens and prints each one with its visible text. On the
 * sign-in screen it signs in with the name in -Dsignin (default "runner"); on the permission screen
 * it allows all; a dialog's last button is tapped; on the scan screen it taps the first headset found. Each screen is also saved as a PNG in target/screens. Not part of the test suite:
 * run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Upper bound on loop rounds, so screens that keep starting one another cannot keep the run
     * going without end.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * Counts saved pictures for the file names. It is incremented before use, so the first screen
     * is written as 1-<SimpleName>.png.
     */
    private static int saved;
    @Test
    public void run() throws Exception {
        MusicApiTestServer.start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only activities in this app's own package that answer MAIN/LAUNCHER are resolved. The
        // first match is taken, and an empty result throws IndexOutOfBoundsException from get(0).
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launch, 0);
        // setClassName changes launch itself and returns it, which makes the intent explicit so
        // start() can read its component.
        Intent intent = launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        for (int screens = 0; intent != null && screens < MAX_SCREENS; screens++) {
            // Read before the new screen is added, so it is the newest unfinished screen so far;
            // it is null for the launcher screen.
            Activity caller = top();
            Activity activity = start(intent);
            open.add(activity);
            callers.put(activity, caller);
            print(activity);
            act(activity);
            intent = next();
        }
    }

    /** Open screens, oldest first, and the screen each was started from. */
    private final List<Activity> open = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();

    /**
     * Walks the open list from newest to oldest and returns the first screen that is not
     * finishing. It returns null when the list is empty or every screen is finishing.
     */
    private Activity top() {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                return open.get(i);
            }
        }
        return null;
    }

    /** The next screen started; finished screens first hand their results back to their callers. */
    private Intent next() {
        while (true) {
            // Drains the application's queue of started intents. Intents without a component are
            // dropped because start() needs a class name, and the first explicit one wins.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                break;
            }
            if (started.getComponent() != null) {
                return started;
            }
        }
        // Iterates over a copy because entries are removed inside the loop. Since the open list is
        // oldest first, a finishing caller is removed before its child is reached, and that
        // child's result is then dropped rather than delivered.
        for (Activity activity : new ArrayList<>(open)) {
            if (activity.isFinishing()) {
                open.remove(activity);
                Activity caller = callers.get(activity);
                if (caller != null && open.contains(caller)) {
                    // Hands the finished screen's result code and data to the caller's
                    // onActivityResult and idles so the caller can react. It then starts over,
                    // because the caller may have launched a new screen; any further finishing
                    // screens are handled by that recursive call.
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                    ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
                    return next();
                }
            }
        }
        // Nothing was started and no result is left to deliver, so run() stops.
        return null;
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible.
            // The idle then runs the tasks that fall due within the next three seconds of looper
            // time.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a user does on the screens that wait for one. */
    private static void act(Activity activity) {
        // Only the latest dialog is examined, and only while it is still showing. Its visible
        // TextViews are printed in tree order and the last Button among them is tapped: for
        // buttons found as [A, B], B is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<Button> buttons = new ArrayList<>();
            for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
                if (view.isShown()) {
                    System.out.println("  [dialog] " + view.getText());
                    if (view instanceof Button) {
                        buttons.add((Button) view);
                    }
                }
            }
            if (!buttons.isEmpty()) {
                Button last = buttons.get(buttons.size() - 1);
                System.out.println("  (taps " + last.getText() + ")");
                last.performClick();
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            }
        }
        // Screens are told apart only by simple class name; any other screen gets just the final
        // idle.
        String name = activity.getClass().getSimpleName();
        if (name.equals("AuthenticatorActivity")) {
            // The first EditText in the tree receives the name. Then the first clickable TextView
            // other than that field is tapped; a Button counts, since it is a TextView.
            EditText nameField = first(activity.getWindow().getDecorView(), EditText.class);
            nameField.setText(System.getProperty("signin", "runner"));
            System.out.println("  (signs in as " + nameField.getText() + ")");
            for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
                if (view.isClickable() && view != nameField) {
                    view.performClick();
                    break;
                }
            }
        } else if (name.equals("PermissionActivity")) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            System.out.println("  (allows " + String.join(", ", request.requestedPermissions) + ")");
            // Called directly because no system dialog exists to answer the request; the grant
            // above makes permission checks agree with this result.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        } else if (name.equals("ScanDeviceActivity")) {
            ListView list = first(activity.getWindow().getDecorView(), ListView.class);
            for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
                // The empty-list check runs again for each view, so search-again is tapped only
                // while nothing has been found. Its idle may fill the list, which stops any later
                // taps.
                if (list.getCount() == 0 && view.getText().toString().equals(activity.getString(R.string.search_again))) {
                    System.out.println("  (taps " + view.getText() + ")");
                    view.performClick();
                    ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
                }
            }
            // Clicks the first row as position 0 with id 0, and first prints the text of that
            // row's first TextView.
            if (list.getCount() > 0) {
                System.out.println("  (taps " + ((TextView) first(list.getChildAt(0), TextView.class)).getText() + ")");
                list.performItemClick(list.getChildAt(0), 0, 0);
            }
        }
        // Every screen ends with this idle, so the clicks above settle and any started or finished
        // screens are visible to next().
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void print(Activity activity) throws IOException {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        new File("target/screens").mkdirs();
        // The name joins the running count and the class: for example, a third screen of
        // ScanDeviceActivity goes to target/screens/3-ScanDeviceActivity.png. PNG is lossless, so
        // the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + (++saved) + "-"
                + activity.getClass().getSimpleName() + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            // A view with empty text prints its hint instead; hidden views, and views with neither
            // text nor hint, are skipped.
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (view.isShown() && text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
    }

    /**
     * Returns the first match in pre-order, with the root itself included; when nothing matches,
     * get(0) throws.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /**
     * Walks the tree depth-first in pre-order: the root first, then each child's subtree in child
     * index order, so the results follow the layout hierarchy from the top down.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }
}
