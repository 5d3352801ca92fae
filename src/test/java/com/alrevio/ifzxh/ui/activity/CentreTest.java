/*
 * Drives the verification centre, Authenticaton2Activity, and the step screens it opens, with one
 * logged-in user per test against a local LeaseServer. The centre loads each step's status from
 * the server and opens its rows in a chain: real name first, then the carrier step, then the bank
 * card. Rows further down the chain toast instead of opening, while the phone check opens at any
 * time. Steps are completed either through their screens or directly through the API (realName,
 * verifyAll). waitUntil lets asynchronous responses reach the views, and the server's statuses,
 * applications and lastCode confirm what each screen sent.
 */
package com.alrevio.ifzxh.ui.activity;

import static com.alrevio.ifzxh.AppTestSupport.api;
import static com.alrevio.ifzxh.AppTestSupport.logIn;
import static com.alrevio.ifzxh.AppTestSupport.sig;
import static com.alrevio.ifzxh.AppTestSupport.verifyAll;
import static com.alrevio.ifzxh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.adapter.AuthenticationAdapter;
import com.alrevio.ifzxh.bean.AuthItem;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.attestation.BankAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.OptorAuthenticationActivity;
import com.alrevio.ifzxh.ui.activity.attestation.RNAuthenticationActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The verification centre (issue 10): steps in order, the carrier wait, bank card, phone and bonus checks, applying. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
    private final LeaseServer server = new LeaseServer();

    @Before
    public void setUp() throws Exception {
        // The app session is reset before logIn creates this test's user.
        AppTestSupport.resetSession();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNothingVerifiedOnlyTheRealNameRowOpens() {
        logIn(server, "13800000101");
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        // statuses and the apply check are in; the centre starts nothing by itself
        waitUntil(() -> centre.findViewById(R.id.btn_realname_auth_click).getBackground() == null
                && !centre.findViewById(R.id.btn_auth_apply).isClickable());
        // With nothing verified, the phone row also shows the unverified text.
        assertEquals("未认证", text(centre, R.id.btn_cell_auth_click));
        // Every row after real name answers with the same toast and starts nothing, whichever step
        // it stands for.
        for (int row : new int[]{R.id.ll_Optor_auth_goTo, R.id.ll_bank_auth_click, R.id.ll_add_auth_click}) {
            centre.findViewById(row).performClick();
            assertEquals("请先验证实名", ShadowToast.getTextOfLatestToast());
        }
        // next returns null, so none of the three taps started a screen.
        assertNull(next(centre));
        centre.findViewById(R.id.ll_realname_auth_goTo).performClick();
        assertEquals(RNAuthenticationActivity.class.getName(), next(centre).getComponent().getClassName());
        centre.findViewById(R.id.ll_cell_auth_go).performClick(); // the phone check stands outside the chain
        assertEquals(AppleAuthenticationActivity.class.getName(), next(centre).getComponent().getClassName());

        server.stop(); // no network: the status request fails, the rows still answer
        Authenticaton2Activity offline = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        // Toasts from the first centre are cleared so the next assertion can only match a toast
        // raised by the offline centre.
        ShadowToast.reset();
        offline.findViewById(R.id.ll_bank_auth_click).performClick();
        assertEquals("请先验证实名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterRealNameTheCarrierPageOpensAndItsCompletionComesBackWaiting() throws Exception {
        String userId = logIn(server, "13800000102");
        // Real name is completed through the API, so the centre's status request already sees it
        // verified.
        realName(userId);
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        waitUntil(() -> "已认证".equals(text(centre, R.id.btn_realname_auth_click)));
        centre.findViewById(R.id.ll_bank_auth_click).performClick();
        // With only real name done, the bank row still refuses, and its toast now names the
        // carrier step.
        assertEquals("请先验证运营商", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.ll_Optor_auth_goTo).performClick();
        // Opening the carrier step finishes the centre. When the carrier step completes, it starts
        // a new centre with a back extra.
        assertTrue(centre.isFinishing());

        OptorAuthenticationActivity optor = Robolectric.buildActivity(OptorAuthenticationActivity.class, next(centre)).setup().get();
        WebView page = optor.findViewById(R.id.wv_optor);
        // The carrier page is served by the local server on port 8098, with the user id as a query
        // parameter.
        assertEquals("http://127.0.0.1:8098/operator?userId=" + userId, shadowOf(page).getLastLoadedUrl());
        // the page's form as the WebView posts it; the server sends the done page
        HttpURLConnection form = (HttpURLConnection) new URL("http://127.0.0.1:8098/operatorSubmit").openConnection();
        // Writing a body sends the form as a POST. Because redirects are not followed, the
        // Location header, which holds the done page's path, can be read and passed to the
        // WebViewClient as if the WebView were loading it.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("userId=" + userId + "&phone=13800000102&password=123456").getBytes(StandardCharsets.UTF_8));
        // Starting the done page's URL is what makes the carrier screen start the centre with back
        // set to "yes" and then finish.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1:8098" + form.getHeaderField("Location"), null);
        Intent back = next(optor);
        assertEquals("yes", back.getStringExtra("back"));
        assertTrue(optor.isFinishing());

        // Only create() runs before the watcher is attached, so the watcher sees every text the
        // carrier row gets once the activity starts and resumes.
        ActivityController<Authenticaton2Activity> controller = Robolectric.buildActivity(Authenticaton2Activity.class, back).create();
        final List<String> shown = new ArrayList<>();
        ((TextView) controller.get().findViewById(R.id.btn_Optor_auth_click)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        Authenticaton2Activity waiting = controller.start().resume().visible().get();
        waitUntil(() -> shown.contains("已认证"));
        // The row shows the waiting text first and then the verified text once the server reports
        // the carrier result. The server then holds "2" for operator.
        assertEquals(Arrays.asList("请稍后...", "已认证"), shown);
        assertEquals("2", server.statuses(userId).get("operator"));
        waiting.findViewById(R.id.ll_bank_auth_click).performClick();
        // With the carrier step verified, the bank row opens its screen.
        assertEquals(BankAuthenticationActivity.class.getName(), next(waiting).getComponent().getClassName());
    }

    @Test
    public void theCarrierWaitLastsThirtySecondsThenTheRowOpensAgain() {
        String userId = logIn(server, "13800000103");
        realName(userId);
        // Starting the centre with back set to "yes", as the carrier screen does, begins the wait
        // without going through the carrier page.
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class,
                new Intent().putExtra("back", "yes")).setup().get();
        waitUntil(() -> "请稍后...".equals(text(centre, R.id.btn_Optor_auth_click)));
        // After 29 of the 30 seconds the row is still waiting, and a tap only shows the review
        // toast. One more second ends the wait. Because no carrier result was posted in this test,
        // the row reverts to unverified and opens the carrier page again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        centre.findViewById(R.id.ll_Optor_auth_goTo).performClick();
        assertEquals("正在审核运营商资料", ShadowToast.getTextOfLatestToast());
        assertEquals("请稍后...", text(centre, R.id.btn_Optor_auth_click));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("未认证", text(centre, R.id.btn_Optor_auth_click));
        centre.findViewById(R.id.ll_Optor_auth_goTo).performClick();
        assertEquals(OptorAuthenticationActivity.class.getName(), next(centre).getComponent().getClassName());
    }

    @Test
    public void bankCardVerifiesWithTheTextedCodeAndRefusesAWrongOne() {
        String userId = logIn(server, "13800000104");
        BankAuthenticationActivity bank = Robolectric.buildActivity(BankAuthenticationActivity.class).setup().get();
        type(bank, R.id.et_bank_username, "张三");
        type(bank, R.id.et_bank_card, "6222020200112233445");
        type(bank, R.id.et_bank, "工商银行");
        type(bank, R.id.et_bank_mobile, "13900000104");
        // The code button is disabled once the request has gone through. Waiting for that ensures
        // the server has made the code that lastCode reads for the card's phone.
        bank.findViewById(R.id.btn_authentication_code).performClick();
        waitUntil(() -> !bank.findViewById(R.id.btn_authentication_code).isEnabled());
        String code = server.lastCode("13900000104");
        // Uses the same trick for a code that surely differs from the real one.
        type(bank, R.id.et_authen_code, code.equals("000000") ? "111111" : "000000");
        bank.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open for another try.
        assertFalse(bank.isFinishing());
        type(bank, R.id.et_authen_code, code);
        bank.findViewById(R.id.btn_submit).performClick();
        waitUntil(bank::isFinishing);
        assertEquals("您已成功提交，正在为您加紧审核", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the server holds "2" for bankCardAttestation.
        assertEquals("2", server.statuses(userId).get("bankCardAttestation"));
    }

    @Test
    public void phoneCheckUploadsTheChosenScreenshotThenSubmits() throws Exception {
        String userId = logIn(server, "13800000105");
        // Granted so the phone screen can read phone state while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppleAuthenticationActivity phone = Robolectric.buildActivity(AppleAuthenticationActivity.class).setup().get();
        type(phone, R.id.et_app_code, "F2LXK0ABCD12");
        type(phone, R.id.et_app_IMEI, "356938035643809");
        phone.findViewById(R.id.btn_app_commit).performClick();
        // Submitting with the code and IMEI typed but no screenshot is refused.
        assertEquals("请上传手机认证截图", ShadowToast.getTextOfLatestToast());

        phone.findViewById(R.id.iv_app_screenshot).performClick();
        // Tapping the screenshot image starts an ACTION_PICK for a result, which the test answers
        // later.
        ShadowActivity.IntentForResult pick = shadowOf(phone).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues row = new ContentValues(); // a screenshot in the gallery (the media provider)
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the media provider gives a content Uri with a DATA path. A real 48 by 80
        // JPEG is written at that path so the screen has a file to read and upload.
        Uri picked = phone.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File shot;
        try (Cursor saved = phone.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            saved.moveToFirst();
            shot = new File(saved.getString(0));
        }
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // Delivering the picked Uri as the pick result makes the screen show the file's name and
        // upload it. Commit is tapped only after the upload toast, so the screenshot is already on
        // the server.
        shadowOf(phone).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(shot.getName(), text(phone, R.id.iv_push_image_name));
        waitUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        phone.findViewById(R.id.btn_app_commit).performClick();
        waitUntil(phone::isFinishing);
        assertEquals("2", server.statuses(userId).get("cellphoneAttestation"));
        // A new centre then loads the phone status from the server and shows the row as verified.
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        waitUntil(() -> "已认证".equals(text(centre, R.id.btn_cell_auth_click)));
    }

    @Test
    public void bonusChecksGoThroughOctopusAndApplyingNeedsTheTickedAgreement() throws Exception {
        String userId = logIn(server, "13800000106");
        // verifyAll marks every step, so the bonus row and the apply button are live. Waiting for
        // the bank row to read verified ensures the statuses have loaded before any tap.
        verifyAll(server, userId, "13800000106");
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        waitUntil(() -> "已认证".equals(text(centre, R.id.btn_bank_auth_click)));
        centre.findViewById(R.id.ll_add_auth_click).performClick();
        // The bonus row opens a dialog whose two rows each submit a check and toast when it
        // succeeds. Each toast is awaited before the next tap.
        Dialog bonus = ShadowDialog.getLatestDialog();
        bonus.findViewById(R.id.ll_taobao_goTo).performClick();
        waitUntil(() -> "淘宝认证已经提交".equals(ShadowToast.getTextOfLatestToast()));
        bonus.findViewById(R.id.ll_jindong_goTo).performClick();
        waitUntil(() -> "京东认证已提交".equals(ShadowToast.getTextOfLatestToast()));

        centre.findViewById(R.id.btn_auth_apply).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement box starts ticked: the first tap clears it and signing is refused, and the
        // second tap ticks it again.
        agreement.findViewById(R.id.cb_agreement).performClick();
        agreement.findViewById(R.id.btn_sign_agreement).performClick();
        assertEquals("请仔细阅读租赁协议", ShadowToast.getTextOfLatestToast());
        agreement.findViewById(R.id.cb_agreement).performClick();
        agreement.findViewById(R.id.btn_sign_agreement).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one application is recorded, and it is for this user.
        assertEquals(1, server.applications().size());
        assertEquals(userId, server.applications().get(0).get("userId"));
    }

    @Test
    public void listFormOpensEachStepFromItsRow() {
        logIn(server, "13800000107");
        // The list form shows the steps as RecyclerView rows. It is ready once the adapter is set
        // and five rows are laid out.
        AuthenticationActivity list = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_authentication);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 5);
        // The first four rows open, in order, the phone, real name, carrier and bank screens. next
        // pops each tap's Intent, so each check sees only its own.
        Class<?>[] screens = {AppleAuthenticationActivity.class, RNAuthenticationActivity.class,
                OptorAuthenticationActivity.class, BankAuthenticationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), next(list).getComponent().getClassName());
        }
        // a holder that showed a row to verify, bound again to a verified row, opens nothing
        AuthenticationAdapter adapter = new AuthenticationAdapter(list, Arrays.asList(new AuthItem(R.drawable.back, "a", "0"),
                new AuthItem(R.drawable.back, "b", "2")));
        List<Integer> taps = new ArrayList<>();
        adapter.setItemViewOnClickListener((view, position) -> taps.add(position));
        // One holder, created with the list's RecyclerView as parent, is bound to both rows in
        // turn, as recycling would do.
        AuthenticationAdapter.RV_Auth holder = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertTrue(taps.isEmpty());
    }

    /**
     * Completes the real-name step directly through AuthCommit, with a name, an ID number and an
     * emergency contact phone. The card fields are nested as a map under data, and the test fails
     * unless the server answers "200".
     */
    private static void realName(String userId) {
        Map<String, String> card = new HashMap<>();
        card.put("id_name", "张三");
        card.put("id_number", "11010519491231002X");
        assertEquals("200", api().AuthCommit(sig("userId", userId, "name", "张三",
                "exigencyPersonCellPhone", "13700000000", "data", card)).blockingFirst().getCode());
    }

    /**
     * Reads the text a view shows. It throws if the id is missing or the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets a field's text directly, as typing would. Text-change listeners still fire.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Pops the next started Intent, or returns null if none is left, so each call consumes one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
