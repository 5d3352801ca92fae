/*
 * Drives RNAuthenticationActivity's real-name flow against LeaseServer and the com.lorritor
 * VerifyService stub. The ID row and the face row each start a SuperActivity flow, whose results
 * land in the auth preferences: userForId, idCard, faceJsonBack, similarity, and check times in
 * epoch seconds. The screen reads these back when it resumes. Submitting checks ID, then face,
 * then the emergency contact, before sending AuthCommit. A step recorded less than three days ago
 * makes its row ask in a dialog instead of starting, and helper methods build card photos and
 * finish the liveness step without a camera.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

import static com.alrevio.ifzxh.AppTestSupport.logIn;
import static com.alrevio.ifzxh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;
import com.lorritor.api.AuthBuilder;
import com.lorritor.net.RequestClient;
import com.lorritor.stub.CardCode;
import com.lorritor.stub.VerifyService;
import com.lorritor.ui.LivenessFragment;
import com.lorritor.ui.SuperActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The real-name screen (issue 13): the ID and face steps through com.lorritor, the three-day wait, the contact, AuthCommit. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * The card number printed on the generated card front. The flow must store it under idCard.
     */
    private static final String NUMBER = "11010519491231002X";
    private final LeaseServer server = new LeaseServer();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSession();
        server.start();
        // The lorritor stub service is started alongside the lease server, and its flows need
        // camera, phone state and storage permissions granted.
        VerifyService.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void idAndFaceStepsThenTheContactSubmitTheRealName() throws Exception {
        String userId = logIn(server, "13800000201");
        ActivityController<RNAuthenticationActivity> controller = Robolectric.buildActivity(RNAuthenticationActivity.class).setup();
        RNAuthenticationActivity screen = controller.get();
        // The auth preferences are where the flows leave their results for the real-name screen.
        SharedPreferences auth = screen.getSharedPreferences("auth", Context.MODE_PRIVATE);

        // the ID step: both sides of the card by hand, the confirm screen, verify, liveness, compare
        screen.findViewById(R.id.ll_idCard).performClick();
        // The flow screen is built from the Intent the ID row started.
        ActivityController<SuperActivity> flow = flow(screen);
        SuperActivity host = flow.get();
        // The front is photographed first. When the tips text switches to the take-back string,
        // the front has been accepted.
        takePhoto(host, card("side", "front", "name", "王小明", "number", NUMBER));
        TextView side = host.findViewById(com.lorritor.R.id.tv_front_back_tips);
        waitUntil(() -> host.getString(com.lorritor.R.string.super_take_back).equals(side.getText().toString()));
        flow.pause().resume();
        takePhoto(host, card("side", "back", "authority", "北京市公安局朝阳分局", "valid", "2015.06.01-2035.06.01"));
        // tv_next only exists on the confirm screen that follows both sides, so waiting for it
        // shows both sides were read.
        waitUntil(() -> host.findViewById(com.lorritor.R.id.tv_next) != null);
        host.findViewById(com.lorritor.R.id.tv_next).performClick();
        live(host);
        // Resuming the real-name screen makes it reload the results the flow stored in auth.
        controller.pause().resume();
        assertEquals(NUMBER, auth.getString("idCard", ""));
        // The ID step's session id is kept to show that the face step opens a new session.
        String idSession = new JSONObject(auth.getString("userForId", "")).getString("session_id");

        // the face step, done with the ID step a moment ago, so it asks first: liveness against the ID photo
        shadowOf(screen).clearNextStartedActivities(); // the capture screens the card photos opened
        screen.findViewById(R.id.ll_face).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work posted by the dialog's button runs before the started
        // Intent is popped.
        shadowOf(Looper.getMainLooper()).idle();
        SuperActivity face = flow(screen).get();
        // AuthBuilder's static session id is read right after the face flow is built, so it is the
        // face session's id.
        String faceSession = AuthBuilder.PACKAGE_SESSION_ID;
        assertNotEquals(idSession, faceSession);
        live(face);
        // The face result saved in faceJsonBack must belong to the face session, not to the ID
        // session.
        assertEquals(faceSession, new JSONObject(auth.getString("faceJsonBack", "")).getString("session_id"));
        controller.pause().resume();

        type(screen, R.id.et_contact, "李四");
        type(screen, R.id.et_relation, "父亲");
        type(screen, R.id.et_mobile, "13700000000");
        // With ID, face and contact all present, submit sends AuthCommit and finishes. The server
        // then holds "2", and a new centre shows real name verified.
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("2", server.statuses(userId).get("realNameAuthentication"));
        Authenticaton2Activity centre = Robolectric.buildActivity(Authenticaton2Activity.class).setup().get();
        TextView realName = centre.findViewById(R.id.btn_realname_auth_click);
        waitUntil(() -> "已认证".equals(realName.getText().toString()));
    }

    @Test
    public void submitIsRefusedUntilIdFaceAndContactAreThere() {
        String userId = logIn(server, "13800000202");
        ActivityController<RNAuthenticationActivity> controller = Robolectric.buildActivity(RNAuthenticationActivity.class).setup();
        View submit = controller.get().findViewById(R.id.btn_submit);
        // Each refusal names the first missing item, checked in this order: ID result, face
        // result, then contact.
        submit.performClick();
        assertEquals("请先提交个人材料", ShadowToast.getTextOfLatestToast());
        SharedPreferences auth = controller.get().getSharedPreferences("auth", Context.MODE_PRIVATE);
        // Writing the ID result straight into preferences and then pausing and resuming makes the
        // screen reload it without running the flow. A check time of now keeps it inside the
        // three-day window.
        auth.edit().putString("userForId", "{\"session_id\":\"s1\",\"id_name\":\"王小明\",\"id_number\":\"" + NUMBER + "\"}")
                .putString("idCard_check_time", secondsAgo(0)).commit();
        controller.pause().resume();
        submit.performClick();
        assertEquals("人脸识别未完成", ShadowToast.getTextOfLatestToast());
        // similarity, faceJsonBack and face_check_time together count as a finished face step.
        auth.edit().putString("similarity", "91.20").putString("faceJsonBack", "{}").putString("face_check_time", secondsAgo(0)).commit();
        controller.pause().resume();
        submit.performClick();
        assertEquals("请填写紧急联系人", ShadowToast.getTextOfLatestToast());
        // a card number the server finds invalid: its answer shows and the screen stays for another try
        auth.edit().putString("userForId", "{\"session_id\":\"s1\",\"id_name\":\"王小明\",\"id_number\":\"110105194912310021\"}").commit();
        controller.pause().resume();
        type(controller.get(), R.id.et_contact, "李四");
        type(controller.get(), R.id.et_relation, "父亲");
        type(controller.get(), R.id.et_mobile, "13700000000");
        submit.performClick();
        waitUntil(() -> "身份证号码无效".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        // No log line may contain the rejected card number or the name.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("110105194912310021") || item.msg.contains("王小明"));
        }
        // The refused submit leaves the server's status at "0".
        assertEquals("0", server.statuses(userId).get("realNameAuthentication"));
    }

    @Test
    public void aStepDoneUnderThreeDaysAgoAsksInsteadOfStarting() {
        logIn(server, "13800000203");
        SharedPreferences auth = RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE);
        // 259100 seconds is 100 seconds short of three days (3 × 86400 = 259200), so both steps
        // fall inside the window and the tip text shows.
        auth.edit().putString("userForId", "{\"session_id\":\"s1\"}").putString("idCard_check_time", secondsAgo(259100))
                .putString("similarity", "91.20").putString("face_check_time", secondsAgo(60)).commit();
        ActivityController<RNAuthenticationActivity> controller = Robolectric.buildActivity(RNAuthenticationActivity.class).setup();
        RNAuthenticationActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_auth_check).getVisibility());
        // Each row shows a dialog and, once it is dismissed without confirming, starts nothing.
        for (int row : new int[]{R.id.ll_idCard, R.id.ll_face}) {
            screen.findViewById(row).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // three days on, the ID step runs again without asking
        auth.edit().putString("idCard_check_time", secondsAgo(259200)).commit();
        // At exactly 259200 seconds the window counts as closed. Resuming reloads the stored time,
        // so the ID row starts SuperActivity directly.
        controller.pause().resume();
        screen.findViewById(R.id.ll_idCard).performClick();
        assertEquals(SuperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pops the next Intent the caller started and sets up SuperActivity with it, so each call
     * consumes one started Intent.
     */
    private static ActivityController<SuperActivity> flow(Activity caller) {
        return Robolectric.buildActivity(SuperActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** The card photo by hand, as VerificationFlowTest takes it: photo button, agreement, the capture screen's answer. */
    private static void takePhoto(SuperActivity host, byte[] jpeg) {
        TextView button = host.findViewById(com.lorritor.R.id.photo_btn);
        // A photo button whose tag is not "camera" is tapped once first to switch it. The
        // agreement box is then ticked, and the next tap starts the capture screen for a result,
        // which is answered with the JPEG under the "bytes" extra.
        if (!"camera".equals(button.getTag())) {
            button.performClick();
        }
        ((android.widget.CheckBox) host.findViewById(com.lorritor.R.id.check_box_agree)).setChecked(true);
        button.performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("bytes", jpeg));
    }

    /**
     * The liveness step's ending as LivenessFragment sends it once the actions are done (they are
     * driven with camera frames in LorritorStepsTest): the living photo, then the check; then the flow's compare.
     */
    private static void live(SuperActivity host) throws Exception {
        // Waits for the liveness fragment, uploads a generated face JPEG through RequestClient and
        // runs the real check with the returned filename. That answer goes to optionBack with 2,
        // after which the flow must finish.
        waitUntil(() -> host.getFragmentManager().findFragmentById(com.lorritor.R.id.super_container) instanceof LivenessFragment);
        String photo = new JSONObject(RequestClient.INSTANCE.sendBodyFile(jpeg(face()), new HashMap<>()).toJson()).getString("filename");
        host.optionBack(2, RequestClient.INSTANCE.superReal(host, "{\"body\":{\"living_photo\":\"" + photo + "\"}}").toJson());
        waitUntil(host::isFinishing);
    }

    /**
     * The arguments alternate between keys and values and go into an insertion-ordered map.
     * CardCode encodes that map onto the face picture, which is returned as JPEG bytes. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] card(String... fields) throws Exception {
        Map<String, String> strip = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) strip.put(fields[i], fields[i + 1]);
        return jpeg(CardCode.encode(face(), strip));
    }

    /** A light picture with a darker oval where the card's portrait sits. */
    private static BufferedImage face() {
        // The oval is centred at (640, 170) with half-widths 110 and 140. At (640, 170) the sum is
        // 0, so the pixel is dark. At (0, 0) it is about 33.9 + 1.5, so the pixel stays light.
        BufferedImage image = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 540; y++) {
            for (int x = 0; x < 856; x++) {
                double dx = (x - 640) / 110.0, dy = (y - 170) / 140.0;
                image.setRGB(x, y, dx * dx + dy * dy < 1 ? 0xC08060 : 0xE0D0C0);
            }
        }
        return image;
    }

    /**
     * Encodes the image as JPEG in memory. JPEG is lossy, so the bytes do not reproduce the exact
     * pixel values.
     */
    private static byte[] jpeg(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Returns epoch seconds as a string, the given number of seconds before now. This matches how
     * the check times are stored in preferences.
     */
    private static String secondsAgo(long seconds) {
        return String.valueOf(System.currentTimeMillis() / 1000 - seconds);
    }

    /**
     * Sets a field's text directly, as typing would.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
