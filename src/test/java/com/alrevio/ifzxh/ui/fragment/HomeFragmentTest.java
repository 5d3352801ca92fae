/*
 * Runs MainActivity's home tab under Robolectric with a fresh LeaseServer and the device model set
 * to "MI 8". The price shown and the application sent both follow that model, as the asserted
 * "1800" and "MI 8" show. The apply button takes three paths depending on session state. A guest
 * is sent to LoginActivity, and a logged-in but unverified user to Authenticaton2Activity. A fully
 * verified user gets an agreement dialog, signing it posts one application, and afterwards the
 * button opens ScheduleActivity. The last path only works once logIn and verifyAll have set up the
 * user before MainActivity launches.
 */
package com.alrevio.ifzxh.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;
import com.alrevio.ifzxh.ui.activity.ScheduleActivity;
import com.alrevio.ifzxh.ui.activity.auth.LoginActivity;
import com.alrevio.ifzxh.ui.activity.help.AgreementActivity;
import com.alrevio.ifzxh.widget.LooperTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab of MainActivity: the model's price, the tips, and the apply button's paths. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private LeaseServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSession();
        server = new LeaseServer();
        server.start();
        // ShadowBuild sets Build.MODEL, which the screen uses to pick its price and to fill the
        // application's model field.
        ShadowBuild.setModel("MI 8");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity launch() {
        // Stored in the field because view and clickApplyAndWaitForScreen look up views in it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private TextView view(int id) {
        return (TextView) main.findViewById(id);
    }

    private Intent clickApplyAndWaitForScreen() {
        view(R.id.btn_home_apply).performClick();
        // A one-element array lets the polling lambda store the intent, since lambdas can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // Polls because the destination is chosen only after an asynchronous server reply; the
        // returned intent has already been taken off the queue.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void priceFollowsServerListForModelAndTipsShow() {
        launch();
        // The price arrives asynchronously after launch, so the test waits for the text instead of
        // reading it once.
        AppTestSupport.waitUntil(() -> "1800".contentEquals(view(R.id.tv_home_recovery).getText()));
        LooperTextView tips = (LooperTextView) main.findViewById(R.id.lv_adv);
        // The tips rotate, so the test waits until that tip is the current view rather than
        // assuming it shows first.
        AppTestSupport.waitUntil(() -> "新用户完成认证即可申请租赁".contentEquals(((TextView) tips.getCurrentView()).getText()));
    }

    @Test
    public void verifiedUserSignsAgreementThenSeesProgress() throws Exception {
        // logIn returns the server's user id, used later to check who the application belongs to.
        String userId = AppTestSupport.logIn(server, "13800000001");
        AppTestSupport.verifyAll(server, userId, "13800000001");
        launch();
        AppTestSupport.waitUntil(() -> "1800".contentEquals(view(R.id.tv_home_recovery).getText()));
        view(R.id.btn_home_apply).performClick();
        // Waits for a dialog that contains the sign button, so an earlier dialog being the latest
        // does not match.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_agreement) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agreement_dialog).performClick();
        // The agreement link opens AgreementActivity while the dialog stays open for the checks
        // below.
        assertEquals(AgreementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Unticked: refused, nothing sent.
        ((CheckBox) dialog.findViewById(R.id.cb_agreement)).setChecked(false);
        dialog.findViewById(R.id.btn_sign_agreement).performClick();
        assertEquals("请仔细阅读租赁协议", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a refusal.
        assertTrue(dialog.isShowing());

        // Cancelled and opened again: the new dialog's box is ticked, and signing goes through.
        dialog.findViewById(R.id.btn_cancel_agreement).performClick();
        view(R.id.btn_home_apply).performClick();
        // Identity against the old dialog ensures this is a newly built one, whose box starts
        // ticked.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_agreement) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_agreement)).isChecked());
        again.findViewById(R.id.btn_sign_agreement).performClick();
        // The application is posted asynchronously; waiting for exactly one entry also shows no
        // duplicate was sent.
        AppTestSupport.waitUntil(() -> server.applications().size() == 1);
        Map<String, String> application = server.applications().get(0);
        assertEquals(userId, application.get("userId"));
        // The price sent is the 1800 shown for the "MI 8" model set in setUp.
        assertEquals("1800", application.get("typePrice"));
        assertEquals("MI 8", application.get("model"));

        AppTestSupport.waitUntil(() -> "显示查看审核进度".contentEquals(view(R.id.btn_home_apply).getText()));
        Intent next = clickApplyAndWaitForScreen();
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so ScheduleActivity gets whatever extras the home tab put
        // in it.
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, next).setup().get();
        LinearLayout rows = (LinearLayout) schedule.findViewById(R.id.ll_schedule);
        // One row for the single application; rows load asynchronously.
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("申请金额：1800"));
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        AppTestSupport.logIn(server, "13800000002");
        launch();
        assertEquals(Authenticaton2Activity.class.getName(), clickApplyAndWaitForScreen().getComponent().getClassName());
        // Nothing is posted for an unverified user.
        assertTrue(server.applications().isEmpty());

        // Tapped again and left for another tab before the answer: the answer is dropped, no crash.
        List<Throwable> errors = new ArrayList<>();
        // Collects errors RxJava routes to its global handler, such as ones that can no longer be
        // delivered, so the test can assert there were none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            view(R.id.btn_home_apply).performClick();
            ((TabLayout) main.findViewById(R.id.tb_main)).getTabAt(1).select();
            // Applies the tab switch now, so the home fragment is gone before the server's answer
            // comes back.
            main.getSupportFragmentManager().executePendingTransactions();
            long end = System.currentTimeMillis() + 1000;
            // A fixed one-second wait gives the late answer time to arrive and be dropped.
            AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(Collections.emptyList(), errors);
            // The dropped answer started no screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Reset in finally so later tests get RxJava's default handling even if an assertion
            // fails.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void applyWithoutLoginOpensLogin() {
        launch();
        // Without a session the apply button goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), clickApplyAndWaitForScreen().getComponent().getClassName());
    }
}
