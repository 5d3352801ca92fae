/*
 * Runs the SDK's ID scan and face-compare steps inside SuperActivity, started from a plain
 * Activity through AuthBuilder, against a VerifyService started once for the class. Card photos
 * are JPEGs built in memory: a picture with a face oval, into which CardCode.encode writes the
 * fields the service reads back. The listener records each result's type and JSON in two lists,
 * and each test waits on the main looper for the type or tip text it expects. The compare test
 * first builds an earlier session by calling RequestClient directly, with the same uploads the
 * scan and liveness steps send.
 */
package com.lorritor.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorritor.R;
import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.lorritor.component.AuthComponent;
import com.lorritor.component.AuthComponentFactory;
import com.lorritor.component.CompareItemFactory;
import com.lorritor.component.CompareItemSession;
import com.lorritor.module.BaseResponse;
import com.lorritor.stub.CardCode;
import com.lorritor.stub.VerifyService;
import com.lorritor.ui.SuperActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The ID scan, confirm and compare steps against the verification-service replacement. */
@RunWith(RobolectricTestRunner.class)
public class VerificationFlowTest {

    /**
     * Written onto the card's front and expected back in the type 0 result.
     */
    private static final String NAME = "王小明";
    private static final String NUMBER = "11010519491231002X";

    private static VerifyService service;
    /**
     * The listener appends to types and results together, so index i matches in both, and indexOf
     * on types finds the right result.
     */
    private final List<Integer> types = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Kept so a test can drive the host's lifecycle after it has started, as waitForTheBack does.
     */
    private ActivityController<SuperActivity> controller;

    @BeforeClass
    public static void startService() throws Exception {
        service = VerifyService.start();
    }

    @Test
    public void idScanByHandEndsInTypeZeroWithTheRecognisedNameAndNumber() throws Exception {
        SuperActivity host = startFlow(AuthComponentFactory.getOcrComponenet());
        // The front goes first; the screen asks for the back only once the front is accepted.
        takePhoto(host, card(frontFields()));
        waitForTheBack(host);
        takePhoto(host, card(backFields("2015.06.01-2035.06.01")));
        // Type 0 is the result this flow delivers when the scan is done.
        waitFor(() -> types.contains(0));

        JSONObject result = results.get(types.indexOf(0));
        assertEquals("true", result.getString("success"));
        assertEquals(NAME, result.getString("id_name"));
        assertEquals(NUMBER, result.getString("id_number"));
        // The result carries the session id AuthBuilder holds, which is also the key for the
        // service's session below.
        assertEquals(AuthBuilder.PACKAGE_SESSION_ID, result.getString("session_id"));
        assertEquals("女", result.getString("gender"));
        assertEquals("2015.06.01-2035.06.01", result.getString("validity_period"));
        // The portrait photo stored by the service for this session is returned unchanged in the
        // result.
        assertEquals(service.session(AuthBuilder.PACKAGE_SESSION_ID).portraitPhoto, result.getString("idcard_portrait_photo"));
    }

    @Test
    public void anUnreadableCardIsRefusedWithTheServiceMessage() throws Exception {
        SuperActivity host = startFlow(AuthComponentFactory.getOcrComponenet());
        // A plain black JPEG with no fields written into it, so the service finds no card.
        takePhoto(host, jpeg(new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB)));
        TextView tip = host.findViewById(R.id.tv_tip_long_time);
        waitFor(() -> "未检测到身份证，请重新拍摄".equals(tip.getText().toString()));
        // The refusal leaves the session's card data empty.
        assertTrue(service.session(AuthBuilder.PACKAGE_SESSION_ID).card.isEmpty());
    }

    @Test
    public void anExpiredCardIsRefusedWithTheServiceMessage() throws Exception {
        SuperActivity host = startFlow(AuthComponentFactory.getOcrComponenet());
        takePhoto(host, card(frontFields()));
        waitForTheBack(host);
        // A back side whose validity range has already ended.
        takePhoto(host, card(backFields("2005.06.01-2015.06.01")));
        TextView tip = host.findViewById(R.id.tv_tip_long_time);
        waitFor(() -> "身份证已过期".equals(tip.getText().toString()));
        // No result of any type is delivered; the flow stays on the screen showing the tip.
        assertTrue(types.isEmpty());
    }

    @Test
    public void faceCheckEndsInTypeThreeWithTheSimilarityOfTheTwoPhotos() throws Exception {
        // an earlier session with its ID portrait and living photo, sent as the scan and liveness send them
        Application app = RuntimeEnvironment.getApplication();
        // PACKAGE_SESSION_ID is static; setting it to "earlier" makes the seeding calls below and
        // the compare items refer to the same session.
        AuthBuilder.PACKAGE_SESSION_ID = "earlier";
        // Initialised with the application before the direct requests below.
        RequestClient.INSTANCE.init(app);
        byte[] portrait = jpeg(face(0x606060));
        Map<String, String> idCard = new HashMap<>();
        idCard.put("file_type", "idcard");
        // Uploaded with file_type idcard. filename() returns the stored name that the ocr body
        // then refers to.
        String front = filename(RequestClient.INSTANCE.sendFile(card(frontFields()), idCard));
        // The same face picture serves as portrait here and as living photo below, which is why
        // the similarity is 100.00.
        String face = filename(RequestClient.INSTANCE.sendFile(portrait, new HashMap<String, String>()));
        assertTrue(RequestClient.INSTANCE.ocr(app, "{\"body\":{\"side\":\"front\",\"card_photo\":\"" + front
                + "\",\"portrait_photo\":\"" + face + "\"}}").isSuccess());
        String living = filename(RequestClient.INSTANCE.sendBodyFile(portrait, new HashMap<String, String>()));
        // The living photo is uploaded with sendBodyFile and registered with superReal, as the
        // liveness step does.
        assertTrue(RequestClient.INSTANCE.superReal(app, "{\"body\":{\"living_photo\":\"" + living + "\"}}").isSuccess());

        // Item A is the earlier session's ID photo and item B its living photo.
        startFlow(AuthComponentFactory.getCompareComponent()
                .setCompareItemA(CompareItemFactory.getCompareItemBySessioId("earlier", CompareItemSession.SessionType.PHOTO_IDENTIFICATION))
                .setCompareItemB(CompareItemFactory.getCompareItemBySessioId("earlier", CompareItemSession.SessionType.PHOTO_LIVING)));
        // Type 3 is the compare step's result.
        waitFor(() -> types.contains(3));

        JSONObject result = results.get(types.indexOf(3));
        assertEquals("true", result.getString("success"));
        // Identical pictures give exactly "100.00", two decimals.
        assertEquals("100.00", result.getString("similarity"));
    }

    private SuperActivity startFlow(AuthComponent step) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions for the camera, phone state and storage are granted before the host starts,
        // so no permission request interrupts the steps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The first argument gets the current time appended, so each flow starts with a different
        // value.
        new AuthBuilder("19191919" + System.currentTimeMillis(), "pub", "20260101120000", "sign", new OnResultListener() {
            @Override
            public void onResult(int type, String resultStr) {
                // Every call is recorded in order, since one flow can report more than once.
                types.add(type);
                try {
                    results.add(new JSONObject(resultStr));
                } catch (Exception e) {
                    // A result that is not JSON fails the test from inside the callback.
                    throw new AssertionError(e);
                }
            }
        }).addFollow(step).start(caller);
        // The start intent exists only on the caller's shadow; building the host from it carries
        // the builder's extras into SuperActivity, and setup() runs create, start and resume.
        controller = Robolectric.buildActivity(SuperActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Takes the card photo by hand: the photo button, the agreement, the capture screen's answer. */
    private void takePhoto(SuperActivity host, byte[] jpeg) throws Exception {
        TextView button = host.findViewById(R.id.photo_btn);
        // While the button's tag is not "camera", one click first brings up the agreement; after
        // that, the same button starts the capture screen.
        if (!"camera".equals(button.getTag())) {
            button.performClick();
        }
        android.widget.CheckBox agree = host.findViewById(R.id.check_box_agree);
        agree.setChecked(true);
        button.performClick();
        // The capture screen never runs; its answer is given directly, with the JPEG in the
        // "bytes" extra.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("bytes", jpeg));
        // Lets the host handle the result on the main looper; the service's answer may come later,
        // which the callers wait for.
        idle();

    }

    /** The front is accepted once the screen asks for the back; the capture screen has closed. */
    private void waitForTheBack(SuperActivity host) throws Exception {
        TextView side = host.findViewById(R.id.tv_front_back_tips);
        waitFor(() -> host.getString(R.string.super_take_back).equals(side.getText().toString()));
        // Pausing and resuming the host takes the place of the capture screen closing over it, so
        // the host is resumed again before the back is taken.
        controller.pause().resume();
    }

    private static Map<String, String> frontFields() {
        // LinkedHashMap keeps the fields in the order they are put, so CardCode always gets them
        // in the same order.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("side", "front");
        fields.put("name", NAME);
        fields.put("number", NUMBER);
        fields.put("nation", "汉");
        fields.put("address", "北京市朝阳区建国路1号");
        return fields;
    }

    private static Map<String, String> backFields(String valid) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("side", "back");
        fields.put("authority", "北京市公安局朝阳分局");
        fields.put("valid", valid);
        return fields;
    }

    private static byte[] card(Map<String, String> fields) throws Exception {
        // Every card starts from the same face picture, with the fields written in by
        // CardCode.encode.
        return jpeg(CardCode.encode(face(0xE0D0C0), fields));
    }

    /** a plain picture: a light background with a darker oval */
    private static BufferedImage face(int background) {
        // An 856 x 540 picture with an oval centred at (640, 170), radii 110 and 140. A pixel is
        // inside when ((x-640)/110)^2 + ((y-170)/140)^2 < 1: (640, 170) gives 0 and is inside,
        // (760, 170) gives about 1.19 and is outside.
        BufferedImage image = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 540; y++) {
            for (int x = 0; x < 856; x++) {
                double dx = (x - 640) / 110.0;
                double dy = (y - 170) / 140.0;
                image.setRGB(x, y, dx * dx + dy * dy < 1 ? 0xC08060 : background);
            }
        }
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as JPEG through ImageIO; these bytes are what the flow uploads.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static String filename(BaseResponse response) throws Exception {
        // A refused upload fails the test, with the whole response JSON as the message.
        assertTrue(response.toJson(), response.isSuccess());
        return new JSONObject(response.toJson()).getString("filename");
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The service answers on other threads and results are posted to the main looper, so the
        // loop sleeps 20 ms, runs posted work and tries again, failing after 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
