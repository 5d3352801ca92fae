/*
 * Checks MainActivity's fourth tab and the screens it leads to, under Robolectric and against a
 * fresh LeaseServer per test. myTabTargets selects that tab, clicks the four grid items in order
 * and collects the class each one started. The results differ between a logged-in user and a
 * guest, who is sent to LoginActivity everywhere except more help. Referral and feedback tests
 * submit through their screens, then check which result screen opened and what the server
 * recorded. The referrer number comes from MyApp.mobile as it stands when the referral screen is
 * used.
 */
package com.alrevio.ifzxh.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;
import com.alrevio.ifzxh.ui.activity.auth.LoginActivity;
import com.alrevio.ifzxh.ui.activity.help.AboutUsActivity;
import com.alrevio.ifzxh.ui.activity.help.AdviceActivity;
import com.alrevio.ifzxh.ui.activity.help.AgreementActivity;
import com.alrevio.ifzxh.ui.activity.help.MoreHelpActivity;
import com.alrevio.ifzxh.ui.activity.referrer.RefFailActivity;
import com.alrevio.ifzxh.ui.activity.referrer.RefSuccessActivity;
import com.alrevio.ifzxh.ui.activity.referrer.ReferrerActivity;
import com.alrevio.ifzxh.ui.activity.referrer.ReferrerHelpActivity;
import com.alrevio.ifzxh.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "我的" tab of MainActivity and the screens it opens: referrals and more help with feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Shown masked on the tab as "138****0011".
     */
    private static final String PHONE = "13800000011";
    private LeaseServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSession();
        server = new LeaseServer();
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T launch(Class<T> screen) {
        // Launched without an intent, so these screens must not need extras to start.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String opened(Activity from, int clickId) {
        from.findViewById(clickId).performClick();
        // No waiting: only for clicks that start their screen at once; the intent is taken off the
        // queue, so each call sees only its own click.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** MainActivity with the fourth tab selected; the grid's targets in grid order. */
    private static String[] myTabTargets(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tb_main)).getTabAt(3).select();
        // Running the main looper lets the tab switch and the RecyclerView layout finish; before
        // that the grid's view holders may not exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_my);
        String[] targets = new String[4];
        // Each click's intent is taken before the next click, so targets[i] is the screen for grid
        // position i.
        for (int i = 0; i < 4; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            targets[i] = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        }
        return targets;
    }

    @Test
    public void gridOpensItsScreensForLoggedInUser() {
        AppTestSupport.logIn(server, PHONE);
        MainActivity main = launch(MainActivity.class);
        String[] targets = myTabTargets(main);
        // The middle four digits of the logged-in number are masked.
        assertEquals("138****0011", ((TextView) main.findViewById(R.id.tv_my_mobile)).getText().toString());
        assertEquals(Authenticaton2Activity.class.getName(), targets[0]);
        assertEquals(ReferrerActivity.class.getName(), targets[1]);
        assertEquals(MoreHelpActivity.class.getName(), targets[2]);
        assertEquals(SettingActivity.class.getName(), targets[3]);
    }

    @Test
    public void gridSendsGuestToLoginExceptMoreHelp() {
        String[] targets = myTabTargets(launch(MainActivity.class));
        // For a guest, positions 0, 1 and 3 lead to log-in; only position 2 opens its own screen.
        assertEquals(LoginActivity.class.getName(), targets[0]);
        assertEquals(LoginActivity.class.getName(), targets[1]);
        assertEquals(MoreHelpActivity.class.getName(), targets[2]);
        assertEquals(LoginActivity.class.getName(), targets[3]);
    }

    private static String refer(String number) {
        ReferrerActivity referrer = launch(ReferrerActivity.class);
        ((EditText) referrer.findViewById(R.id.et_referrer_mobile)).setText(number);
        referrer.findViewById(R.id.btn_reffer_submit).performClick();
        final Intent[] next = new Intent[1];
        // Success or failure screen is chosen after the server replies, so the test polls for it.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(referrer).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void referralFromRegisteredUserSucceedsElseFails() {
        AppTestSupport.logIn(server, PHONE);
        // The referral is stored with the logged-in PHONE as referrer and the typed number as the
        // one referred.
        assertEquals(RefSuccessActivity.class.getName(), refer("13900000012"));
        assertEquals(1, server.referrals().size());
        assertEquals(PHONE, server.referrals().get(0).get("referrerNumber"));
        assertEquals("13900000012", server.referrals().get(0).get("byReferrerNumber"));

        MyApp.mobile = "13800000099"; // not registered on the server
        assertEquals(RefFailActivity.class.getName(), refer("13900000013"));
        // The refused referral adds no record, so the count stays at one.
        assertEquals(1, server.referrals().size());
    }

    @Test
    public void referrerHelpOpensAndCloses() {
        assertEquals(ReferrerHelpActivity.class.getName(), opened(launch(ReferrerActivity.class), R.id.iv_referrer_help));
        ReferrerHelpActivity help = launch(ReferrerHelpActivity.class);
        // The close button finishes the help screen.
        help.findViewById(R.id.btn_referrer_close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void moreHelpOpensFeedbackAgreementAndAboutUs() {
        MoreHelpActivity guest = launch(MoreHelpActivity.class);
        // Feedback needs a login, while the agreement and about screens open for a guest.
        assertEquals(LoginActivity.class.getName(), opened(guest, R.id.ll_advice));
        assertEquals(AgreementActivity.class.getName(), opened(guest, R.id.ll_agreement));
        assertEquals(AboutUsActivity.class.getName(), opened(guest, R.id.ll_about_us));
        AppTestSupport.logIn(server, PHONE);
        // A screen launched after logIn sends feedback clicks to AdviceActivity instead.
        assertEquals(AdviceActivity.class.getName(), opened(launch(MoreHelpActivity.class), R.id.ll_advice));
    }

    @Test
    public void feedbackReachesServerAndEmptyTextIsRefused() {
        String userId = AppTestSupport.logIn(server, PHONE);
        AdviceActivity advice = launch(AdviceActivity.class);
        advice.findViewById(R.id.btn_advice_commit).performClick();
        // Empty text is refused locally with a toast; the later size check of one shows it never
        // reached the server.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) advice.findViewById(R.id.et_advice)).setText("希望增加更多机型");
        advice.findViewById(R.id.btn_advice_commit).performClick();
        // The screen finishes only after the server accepts the feedback.
        AppTestSupport.waitUntil(advice::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        // The feedback is stored under the id logIn returned, with the typed text unchanged.
        assertEquals(userId, server.feedback().get(0).get("userId"));
        assertEquals("希望增加更多机型", server.feedback().get(0).get("retroactionContent"));
    }
}
