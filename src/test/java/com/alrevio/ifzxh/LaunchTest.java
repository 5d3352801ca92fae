/*
 * Drives the app's start-up path under Robolectric against a local LeaseServer. The splash,
 * LoadingActivity, either asks for permissions or, after a short delay on the main looper, hands
 * off to GuideActivity or MainActivity. Each test follows that hand-off by passing the Intent the
 * splash started into the next activity it builds, through next(). Setup resets the session and
 * starts a fresh server. Teardown stops the server and empties the static MyApp.clientId, which
 * the push test sets and then checks is restored from preferences.
 */
package com.alrevio.ifzxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevio.ifzxh.sevice.DemoIntentService;
import com.alrevio.ifzxh.sevice.MyPushService;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.guide.GuideActivity;
import com.alrevio.ifzxh.ui.activity.guide.LoadingActivity;
import com.alrevio.ifzxh.ui.fragment.HomeFragment;
import com.alrevio.ifzxh.ui.fragment.MyFragment;
import com.alrevio.ifzxh.ui.fragment.NotesFragment;
import com.alrevio.ifzxh.ui.fragment.OrdersFragment;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launch: splash, permissions, first-run guide, the main screen's tabs, the push client id. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * All seven runtime permissions the splash asks for. The denial test compares the requested
     * list with this array in order, so the order must match what the splash requests.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Robolectric's application is shared by every activity built in a test, so preferences
     * written through it are the ones the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LeaseServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from AppTestSupport's session reset and a newly started LeaseServer,
        // which all registrations and app requests in that test go to.
        AppTestSupport.resetSession();
        server = new LeaseServer();
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next test start its own. clientId is emptied because the
        // push test's last check needs it to come back from preferences, not from a value left in
        // the static field.
        server.stop();
        MyApp.clientId = "";
    }

    @Test
    public void returningUserReachesMainWhereEachTabShowsItsFragment() {
        // With every permission granted up front, the splash skips AndPermission's request screen
        // and goes straight to its timed hand-off.
        shadowOf(app).grantPermissions(PERMISSIONS);
        String userId = AppTestSupport.register(server, "13800000001");
        // isFirst set to false in guideInfo makes the splash skip the guide. The userId and mobile
        // in userInfo are what it copies into MyApp as the logged-in user.
        app.getSharedPreferences("guideInfo", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("mobile", "13800000001").commit();

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Nothing starts at once because the hand-off is queued on the main looper. Idling the
        // looper for one second lets it run and finish the splash.
        assertNull(shadowOf(loading).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loading.isFinishing());
        assertTrue(MyApp.isLogin);
        assertEquals(userId, MyApp.userId);
        assertEquals("13800000001", MyApp.mobile);

        // MainActivity is built from the Intent the splash actually started. The device id has to
        // be set on the shadow TelephonyManager before setup, because MainActivity saves it as
        // imei in userInfo while it starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next(loading, MainActivity.class));
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainActivity main = controller.setup().get();
        assertEquals("860000000000001", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("imei", ""));
        TabLayout tabs = main.findViewById(R.id.tb_main);
        String[] labels = {"首页", "消息", "订单", "我的"};
        Class<?>[] fragments = {HomeFragment.class, NotesFragment.class, OrdersFragment.class, MyFragment.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 3; i >= 0; i--) { // the first tab is already selected: go backwards so each one changes
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            // texts() walks the tab's custom view depth-first, and its first text is the tab
            // label. After the looper idles, the fragment in ll_main must be the class that
            // matches the tab.
            assertEquals(labels[i], texts(tabs.getTabAt(i).getCustomView()).get(0));
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.ll_main).getClass());
        }
        controller.pause().stop().destroy(); // the home tab's requests end with it, not in the next test
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenGoesStraightToMain() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With nothing stored about the guide, the splash finishes during setup and starts
        // GuideActivity at once, without the one-second wait of the returning-user path.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(loading.isFinishing());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(loading, GuideActivity.class)).setup().get();
        guide.findViewById(R.id.btn_guide_start).performClick();
        // The guide's start button leads to MainActivity without logging anyone in.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApp.isLogin);

        // The test expects a second launch to skip the guide, because tapping the start button
        // recorded that it was seen. After the one-second wait, next() fails if any screen other
        // than MainActivity was started.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(again, MainActivity.class);
    }

    @Test
    public void withoutThePermissionsTheSplashAsksAndStaysWhenDenied() {
        // With no permissions granted, the splash starts AndPermission's PermissionActivity
        // instead of its timed hand-off.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // AndPermission's screen first weighs the rationale, then opens itself again to ask.
        Activity rationale = Robolectric.buildActivity(PermissionActivity.class, next(loading, PermissionActivity.class)).setup().get();
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class, next(rationale, PermissionActivity.class)).setup().get();
        // The request must carry exactly PERMISSIONS, in the same order.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(request).getLastRequestedPermission().requestedPermissions));
        shadowOf(request).getNextStartedActivity(); // the system's permission dialog
        // The test feeds a denial for every permission back to AndPermission's screen by hand, as
        // the system dialog would.
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(100, PERMISSIONS, denied);
        // Two seconds covers the one-second hand-off delay, so a splash that has started nothing
        // and is not finishing has really stayed. Its toast is matched only by prefix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("hhhhhh"));
    }

    @Test
    public void pushClientIdIsStoredAndRestoredOnTheNextLaunch() {
        // MyApp's own thread starts the push service, then the SDK hands the client id to DemoIntentService.
        List<String> started = new ArrayList<>();
        // A one-slot array lets the lambda record the DemoIntentService Intent, because a local
        // variable captured by a lambda must be effectively final.
        Intent[] push = new Intent[1];
        AppTestSupport.waitUntil(() -> {
            // Each poll drains every service started so far and keeps their class names in start
            // order. Waiting stops once a DemoIntentService start has been seen.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(s.getComponent().getClassName());
                if (started.get(started.size() - 1).equals(DemoIntentService.class.getName())) push[0] = s;
            }
            return push[0] != null;
        });
        // The push service must be the first service the app started.
        assertEquals(MyPushService.class.getName(), started.get(0));
        // Running the captured Intent through DemoIntentService must save a non-empty client id in
        // userInfo and set MyApp.clientId to the same value.
        Robolectric.buildIntentService(DemoIntentService.class, push[0]).create().handleIntent();
        String clientId = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("clientId", "");
        assertFalse(clientId.isEmpty());
        assertEquals(clientId, MyApp.clientId);

        // Emptying the static field and launching the splash again shows that the id is read back
        // from preferences during launch.
        MyApp.clientId = "";
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(clientId, MyApp.clientId);
    }

    /**
     * Pops the next Intent the activity started and fails unless it targets the expected screen.
     * The Intent is returned so the caller can build that screen with it. Each call consumes one
     * started Intent.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Collects the text of every TextView in the tree, depth-first and in child order. A plain
     * View with no children gives an empty list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
