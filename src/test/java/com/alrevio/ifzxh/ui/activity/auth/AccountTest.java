/*
 * Runs the register, log-in, forgotten-password, change-password and log-out screens under
 * Robolectric against a LeaseServer that is started fresh for every test. Each test types into the
 * screens' EditTexts, clicks their buttons and uses waitUntil for the asynchronous server replies.
 * It then checks the server's records, the "userInfo" SharedPreferences, MyApp's static login
 * fields and the next activity the screen started. Verification codes are read back from the
 * server with lastCode, either after the screen's own code button (requestCode) or after a direct
 * noteSend call (serverCode). codeLogin then proves which password the server accepts by expecting
 * "200".
 */
package com.alrevio.ifzxh.ui.activity.auth;

import static com.alrevio.ifzxh.AppTestSupport.PASSWORD;
import static com.alrevio.ifzxh.AppTestSupport.api;
import static com.alrevio.ifzxh.AppTestSupport.sig;
import static com.alrevio.ifzxh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, forgotten and changed password, log out: through the screens and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven digits; refusals drops the last digit to trigger the screens' own format checks.
     */
    private static final String PHONE = "13812345678";
    private LeaseServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so MyApp's login fields and the stored user start from
        // the same point in every test.
        AppTestSupport.resetSession();
        // Robolectric reports ungranted permissions as denied, so these are granted before any
        // screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new server per test, so accounts, codes and records never carry over between tests.
        server = new LeaseServer();
        server.start();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is always stopped.
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start and resume, so its views and click
        // listeners are ready on return.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the code button and waits for the server's code and the button's countdown. */
    private String requestCode(Activity a, int buttonId) {
        // requestCode always reads the code for PHONE, so the caller must have typed PHONE into
        // the screen first.
        Button button = a.findViewById(buttonId);
        button.performClick();
        // The request is asynchronous; the button turning disabled marks the start of its
        // countdown, which the next line checks begins at 60.
        waitUntil(() -> !button.isEnabled());
        assertEquals("重新获取(60)秒", button.getText().toString());
        return server.lastCode(PHONE);
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app's login writes, as the assertions on "mobile" and
        // "userId" show.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static String codeLogin(String password, String code) {
        // Calls the API directly, bypassing the screens; blockingFirst waits for the first reply,
        // and the returned code is "200" when the server accepts the password.
        return api().doCodeLogin(sig("cellPhone", PHONE, "passwords", password, "ballBearing", code))
                .blockingFirst().getCode();
    }

    private String serverCode(String type) {
        // The type value is passed through unchanged; the tests always use "6" before codeLogin.
        api().noteSend(sig("cellPhone", PHONE, "type", type)).blockingFirst();
        return server.lastCode(PHONE);
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue and gives null when
        // nothing was started, which would fail on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerThenLogInStoresTheUserAndOpensMain() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_register_mobile, PHONE);
        type(register, R.id.et_register_authenrication, requestCode(register, R.id.btn_refister_authenrication_code));
        type(register, R.id.et_register_password, PASSWORD);
        type(register, R.id.et_register_password_again, PASSWORD);
        register.findViewById(R.id.btn_register_submit).performClick();
        // Submission is asynchronous and the screen finishes only after the server accepts the
        // account.
        waitUntil(register::isFinishing);
        assertTrue(server.hasAccount(PHONE));

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_mobile, PHONE);
        type(login, R.id.et_login_password, PASSWORD);
        // Log-in needs both the password and a fresh code for the same phone.
        type(login, R.id.et_login_auth, requestCode(login, R.id.btn_login_auth_code));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertStarted(login, MainActivity.class);
        assertEquals(PHONE, prefs().getString("mobile", null));
        // Comparing the stored id with MyApp.userId, and then requiring it non-empty, rules out
        // both being blank.
        assertEquals(MyApp.userId, prefs().getString("userId", null));
        assertFalse(MyApp.userId.isEmpty());
        assertTrue(MyApp.isLogin);
    }

    @Test
    public void refusals() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_mobile, "1381234567");
        login.findViewById(R.id.btn_login_auth_code).performClick();
        // Both buttons reject the ten-digit number locally, each with its own toast; lastCode
        // being null proves no code request reached the server.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1381234567"));

        // The account is made through the helper, not the screens, so only the wrong code can
        // cause the refusal.
        AppTestSupport.register(server, PHONE);
        type(login, R.id.et_login_mobile, PHONE);
        type(login, R.id.et_login_password, PASSWORD);
        type(login, R.id.et_login_auth, "12345");
        login.findViewById(R.id.btn_login).performClick();
        // "12345" was never issued; the toast appears only after the server's reply, hence the
        // wait.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApp.isLogin);

        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_register_mobile, PHONE);
        register.findViewById(R.id.btn_refister_authenrication_code).performClick();
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays enabled, so no countdown started for an already-registered number.
        assertTrue(register.findViewById(R.id.btn_refister_authenrication_code).isEnabled());
    }

    @Test
    public void forgottenPasswordResetLetsTheNewPasswordLogIn() {
        AppTestSupport.register(server, PHONE);
        ForgetPassActivity forget = open(ForgetPassActivity.class);
        type(forget, R.id.et_forget_mobile, PHONE);
        type(forget, R.id.et_forget_authenrication, requestCode(forget, R.id.btn_forget_authenrication_code));
        type(forget, R.id.et_forget_password, "new-pass");
        type(forget, R.id.et_forget_password_again, "new-pass");
        forget.findViewById(R.id.btn_forget_submit).performClick();
        waitUntil(forget::isFinishing);
        // A fresh code is fetched straight from the server, then the new password must log in.
        assertEquals("200", codeLogin("new-pass", serverCode("6")));
    }

    @Test
    public void changingThePasswordLogsOut() {
        AppTestSupport.logIn(server, PHONE);
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.ll_changePasswd).performClick();
        // Robolectric only records the intent, so ResetPassActivity is opened separately on the
        // next line.
        assertStarted(setting, ResetPassActivity.class);
        ResetPassActivity reset = open(ResetPassActivity.class);
        type(reset, R.id.et_resetpass_oldp, PASSWORD);
        type(reset, R.id.et_resetpass_newp, "changed-1");
        type(reset, R.id.et_resetpass_newp_again, "changed-1");
        reset.findViewById(R.id.btn_reset_submit).performClick();
        waitUntil(() -> !MyApp.isLogin);
        // The id is overwritten with an empty string rather than removed; a removed key would
        // return the null default.
        assertEquals("", prefs().getString("userId", null));
        // Changing the password also closes the settings screen behind it, not only the reset
        // screen.
        assertTrue(setting.isFinishing() && reset.isFinishing());
        assertStarted(reset, MainActivity.class);
        // The changed password must now be the one the server accepts.
        assertEquals("200", codeLogin("changed-1", serverCode("6")));
    }

    @Test
    public void logOutInSettingsClearsTheLoginAndClosesScreens() {
        AppTestSupport.logIn(server, PHONE);
        // An extra open screen shows that log-out closes screens other than settings too.
        LoginActivity other = open(LoginActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.ll_setting_outLogin).performClick();
        // No waiting here: log-out takes effect within the click.
        assertFalse(MyApp.isLogin);
        assertEquals("", MyApp.userId);
        assertEquals("", prefs().getString("userId", null));
        assertEquals("", prefs().getString("mobile", null));
        assertTrue(other.isFinishing() && setting.isFinishing());
        assertStarted(setting, MainActivity.class);
    }
}
