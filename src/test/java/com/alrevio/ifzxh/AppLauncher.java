/*
 * Walks the app's chain of start-up activities under Robolectric. Each Intent is resolved to its
 * activity class, and the activity is built and set up. The screen's visible texts are collected
 * once they stop changing, and the next Intent comes from the activity's queue of started
 * activities. The loop stops at MainActivity or at a screen that opens nothing else. The guide
 * screen is the only one it taps through. Both local servers start first and are stopped in
 * finally, whatever the walk does.
 */
package com.alrevio.ifzxh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.guide.GuideActivity;
import com.lorritor.stub.VerifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"): runs the app as Android would, under Robolectric. Starts the
 * server replacements, grants the permissions the manifest asks for, opens the manifest's launcher
 * activity and follows the screens the app opens (tapping the guide's button as a user would) up to
 * the main screen, printing each one. Left out of the default test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        LeaseServer lease = new LeaseServer();
        lease.start();
        VerifyService verify = VerifyService.start();
        try {
            System.out.println("Lease server on 127.0.0.1:" + LeaseServer.PORT
                    + ", verification service on 127.0.0.1:" + VerifyService.PORT);
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            String[] asked = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // Grants every permission the manifest requests, so the screens' permission checks
            // pass.
            shadowOf(app).grantPermissions(asked);

            // The launcher intent names the first activity; if there is none, the intent is null
            // and the loop never runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start, resume and visible, so the
                // screen is laid out before its texts are read.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                print(activity, settle(activity));
                if (activity instanceof MainActivity) {
                    break;
                }
                // Moves the main looper's clock on by a second so that delayed posts run before
                // the next intent is taken.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
                // The guide screen waits for a tap: when it has started nothing, its start button
                // is clicked and the intent this produces is used instead.
                if (intent == null && activity instanceof GuideActivity) {
                    Button start = activity.findViewById(R.id.btn_guide_start);
                    System.out.println("-> taps \"" + start.getText() + "\"");
                    start.performClick();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            verify.stop();
            lease.stop();
        }
    }

    /** Lets the screen's requests come back: runs the main looper until its texts stop changing. */
    private static List<String> settle(Activity activity) throws InterruptedException {
        List<String> last = null;
        long deadline = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < deadline) {
            // Each round is 25 pauses of 20 ms, about half a second, idling the looper; the loop
            // stops when two rounds in a row give the same texts or after about 5 seconds, and
            // returns the last snapshot.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> now = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), now);
            // The lists compare in order, so a screen whose texts were reordered counts as
            // changed.
            if (now.equals(last)) break;
            last = now;
        }
        return last;
    }

    private static void print(Activity activity, List<String> texts) {
        System.out.println();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getClass().getName() + ")");
        for (String text : texts) System.out.println("   " + text);
    }

    /**
     * Collects texts depth-first in view order; an invisible or gone view hides its whole subtree,
     * buttons get brackets, and a line break with its surrounding spaces becomes " / ", so "A\n
     * B" gives "A / B".
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim().replaceAll("\\s*\n\\s*", " / ");
            if (!text.isEmpty()) out.add(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
