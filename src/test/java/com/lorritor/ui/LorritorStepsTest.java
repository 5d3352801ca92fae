/*
 * Runs the SDK's camera steps inside SuperActivity against a VerifyService started once for the
 * class: the ID scan with confirm and verify, liveness, and video. Frames are fed by hand to the
 * preview callbacks of the Robolectric shadow cameras. Pictures are drawn upright, H (480) wide
 * and W (640) tall, as one luma value per pixel. They are then turned into 640 x 480 NV21 frames
 * the way each sensor lies, matching the orientations registered in cameras(). feedUntil is the
 * loop every step test uses: hand over one frame, sleep, move the main looper 100 ms, and repeat
 * until a condition holds or 60 s pass. The listener records each result's type and JSON in two
 * parallel lists.
 */
package com.lorritor.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritor.R;
import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.lorritor.component.AuthComponent;
import com.lorritor.component.AuthComponentFactory;
import com.lorritor.component.VedioComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.stub.CardCode;
import com.lorritor.stub.VerifyService;
import com.lorritor.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK's steps as SuperActivity runs them, fed with camera frames through the cameras'
 * preview callbacks, against the verification-service replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LorritorStepsTest {

    private static final String NAME = "王小明";
    private static final String NUMBER = "11010519491231002X";
    /** Frames are 640 x 480 (the shadow camera's preview), 480 x 640 upright. */
    private static final int W = 640;
    private static final int H = 480;

    /**
     * Shared by all tests; a test's session is looked up by AuthBuilder.PACKAGE_SESSION_ID through
     * session().
     */
    private static VerifyService service;
    private final List<Integer> types = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private ActivityController<SuperActivity> controller;

    @BeforeClass
    public static void startService() throws Exception {
        service = VerifyService.start();
    }

    @Before
    public void cameras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared first so cameras registered by an earlier test do not remain. Camera 0 faces
        // back at 90 degrees and camera 1 faces front at 270, the rotations backCamera and
        // frontCamera reproduce.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    @Test
    public void ocrStepFindsTheCardAndHandsFrontAndBackOn() throws Exception {
        final SuperActivity host;
        final OcrFragment ocr;
        // a new camera setting from the service, answered once the preview runs
        service.setCameraConfig("1");
        // The host is started and its surface created while the test holds service's monitor, so
        // both happen before anything else synchronised on service can run.
        synchronized (service) {
            // showConfirm(true) adds the confirm screen after the scan, and needGridPhoto(true)
            // makes the verify step return a grid photo.
            host = start(AuthComponentFactory.getOcrComponenet().showConfirm(true),
                    AuthComponentFactory.getVerifyComponent().needGridPhoto(true));
            ocr = (OcrFragment) host.getFragmentManager().findFragmentById(R.id.super_container);
            createSurface(ocr.surfaceView);
        }
        // No camera and no frames: only time passes until the setting is stored under
        // CAMERE_SIZE_CONFIG.
        feedUntil(() -> null, () -> null, () -> "1".equals(Utils.getSharedPref(host, "CAMERE_SIZE_CONFIG", "")));
        // Set back to empty so later tests do not receive the same setting.
        service.setCameraConfig("");
        assertTrue(ocr.camera != null);

        // Built once and handed over again and again, like a steady camera image.
        final byte[] front = backCamera(cardFrame(true));
        final byte[] back = backCamera(cardFrame(false));
        // The front counts as accepted once the service's session has a portrait photo.
        feedUntil(() -> ocr.camera, () -> front, () -> session() != null && session().portraitPhoto != null);
        // the front again while the back is asked: the tip asks for the back
        final TextView tip = host.findViewById(R.id.tv_tip_long_time);
        feedUntil(() -> ocr.camera, () -> front, () -> tip.isShown()
                && host.getString(R.string.super_id_scan_back).equals(tip.getText().toString()));
        // The back finishes the scan; tv_next exists only once the confirm screen shows.
        feedUntil(() -> ocr.camera, () -> back, () -> host.findViewById(R.id.tv_next) != null);

        assertEquals(NAME, ((EditText) host.findViewById(R.id.et_name)).getText().toString());
        assertEquals(NUMBER, ((TextView) host.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("2015.06.01-2035.06.01", ((TextView) host.findViewById(R.id.tv_valid)).getText().toString());
        host.findViewById(R.id.tv_next).performClick();
        feedUntil(() -> null, () -> null, () -> types.contains(1));
        // Exactly three results in this order: 0 from the scan, then 4, then 1 from the verify
        // step.
        assertEquals(Arrays.asList(0, 4, 1), types);
        assertEquals(NUMBER, results.get(0).getString("id_number"));
        assertEquals(AuthBuilder.PACKAGE_SESSION_ID, results.get(0).getString("session_id"));
        assertEquals("true", results.get(2).getString("success"));
        // The grid photo asked for with needGridPhoto is the portrait the service stored.
        assertEquals(session().portraitPhoto, results.get(2).getString("grid_photo"));
        // After its last step the host finishes itself.
        assertTrue(host.isFinishing());
    }

    @Test
    public void confirmRefusesANameThatIsNotAChineseName() throws Exception {
        SuperActivity host = start(AuthComponentFactory.getOcrComponenet().showConfirm(true));
        // optionBack with type 0 and a scan result takes the place of the scan step and leads the
        // host to the confirm screen.
        host.optionBack(0, new JSONObject().put("success", "true").put("id_name", NAME)
                .put("id_number", NUMBER).put("validity_period", "2015.06.01-2035.06.01").toString());
        idle();
        ((EditText) host.findViewById(R.id.et_name)).setText("Tom Lee");
        host.findViewById(R.id.tv_next).performClick();
        idle();

        // The invalid-name toast shows, no result is delivered, and the confirm screen stays.
        assertEquals(host.getString(R.string.super_invalid_id_name_input), ShadowToast.getTextOfLatestToast());
        assertTrue(types.isEmpty());
        assertTrue(host.findViewById(R.id.tv_next) != null);
    }

    @Test
    public void livenessPassesTheActionsItAsksFor() throws Exception {
        SuperActivity host = startLiveness();
        // the surface made again, as after a pause and resume, starts no second detection thread
        List<Thread> threads = faceThreads();
        SurfaceView surface = host.findViewById(R.id.surface);
        // The destroy callbacks run before the create, in the order the system calls them.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        createSurface(surface);
        List<Thread> started = faceThreads();
        // Threads present after but not before; there must be none.
        started.removeAll(threads);
        assertTrue(started.isEmpty());
        final TextView tip = host.findViewById(R.id.tv_tip);
        final List<String> actions = actions(host);
        // One-element arrays let the lambdas below change these values.
        final String[] first = {null};
        final int[] frame = {0};
        final String firstDone = host.getString(R.string.super_tip_step_1_succeed);
        feedUntil(liveCamera(host), () -> {
            String asked = tip.getText().toString();
            // first keeps the latest tip that is an action prompt; any other tip leaves it
            // unchanged.
            first[0] = actions.contains(asked) ? asked : first[0];
            return frontCamera(actionFace(host, asked, frame[0]++));
        }, () -> firstDone.equals(tip.getText().toString()));
        // the first action held on through the pause before the next step does not do that step
        feedUntil(liveCamera(host), () -> frontCamera(actionFace(host, first[0], frame[0]++)),
                () -> !firstDone.equals(tip.getText().toString()));
        final String secondDone = host.getString(R.string.super_tip_step_2_succeed);
        // Holding the first action on did not pass the second step.
        assertFalse(secondDone.equals(tip.getText().toString()));

        // Each frame acts out whatever the tip now asks for.
        feedUntil(liveCamera(host), () -> frontCamera(actionFace(host, tip.getText().toString(), frame[0]++)),
                () -> secondDone.equals(tip.getText().toString()));
        // no face in the pause before the last step: that step is asked, not missed
        feedUntil(liveCamera(host), () -> frontCamera(new int[H * W]), () -> !secondDone.equals(tip.getText().toString()));
        assertTrue(actions.contains(tip.getText().toString()));
        // Type 2 is the liveness result.
        feedUntil(liveCamera(host), () -> frontCamera(actionFace(host, tip.getText().toString(), frame[0]++)), () -> types.contains(2));

        JSONObject result = results.get(types.indexOf(2));
        assertEquals("true", result.getString("success"));
        // The returned living photo is the one the service stored for the session.
        assertEquals(result.getString("living_photo"), session().livingPhoto);
        // With every asked action passed, failTimes stays "0".
        assertEquals("0", session().failTimes);
        assertTrue(host.isFinishing());
    }

    @Test
    public void livenessFailsAfterTooManyMisses() throws Exception {
        SuperActivity host = startLiveness();
        final TextView tip = host.findViewById(R.id.tv_tip);
        final List<String> actions = actions(host);
        final int[] frame = {0};
        // while an action is asked, the face now and then leaves the camera
        feedUntil(liveCamera(host), () -> {
            boolean asked = actions.contains(tip.getText().toString());
            // While an action is asked, every fourth frame (frame 3, 7, 11 and so on) is black and
            // has no face. Every other frame is a still open-eyed face that does no action, so the
            // steps are missed until type -1 comes.
            return frontCamera(asked && frame[0]++ % 4 == 3 ? new int[H * W] : face(0, true, 60));
        }, () -> types.contains(-1));

        JSONObject result = results.get(types.indexOf(-1));
        // The expected ret_code is taken from BaseResponse for LIVE_OVER_TIMES rather than written
        // out.
        assertEquals(new BaseResponse(BaseResponse.ResponseError.LIVE_OVER_TIMES).getRet_code(), result.getString("ret_code"));
        assertEquals(AuthBuilder.PACKAGE_SESSION_ID, result.getString("session_id"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void cameraScreensAskAgainForADeniedCameraAndDimAroundTheGuide() throws Exception {
        // the camera refused on the liveness screen, which then goes with the dialog up; then again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Dialog last = null;
        // Two rounds: the second must show a new dialog, not the one from the first round.
        for (int round = 0; round < 2; round++) {
            SuperActivity host = start(AuthComponentFactory.getLivingComponent());
            createSurface((SurfaceView) host.findViewById(R.id.surface));
            // The denial for request code 100 is handed straight to the fragment, as the system
            // would hand it after the prompt.
            host.getFragmentManager().findFragmentById(R.id.super_container).onRequestPermissionsResult(100,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog other than the last round's one, and showing.
            assertTrue(dialog != last && dialog.isShowing());
            last = dialog;
            // the system takes the screen's windows, the dialog's too, as the screen goes
            host.getWindowManager().removeViewImmediate(dialog.getWindow().getDecorView());
            // The host is destroyed only after the dialog's window has been removed.
            controller.destroy();
        }

        // the scan screen with the camera allowed: the dimmed background is drawn around the guide
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SuperActivity host = start(AuthComponentFactory.getOcrComponenet());
        OcrFragment ocr = (OcrFragment) host.getFragmentManager().findFragmentById(R.id.super_container);
        createSurface(ocr.surfaceView);
        // The guide overlay is the view right after the surface view in the same parent.
        ViewGroup frame = (ViewGroup) ocr.surfaceView.getParent();
        Canvas canvas = new Canvas();
        frame.getChildAt(frame.indexOfChild(ocr.surfaceView) + 1).draw(canvas);
        // The first path drawn is not empty, so the dimmed area around the guide was drawn.
        assertFalse(shadowOf(canvas).getDrawnPath(0).isEmpty());
    }

    @Test
    public void videoStepRecordsWhenNoWidthOfItsLevelIsOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The only profile is QUALITY_LOW for camera 0, with video 176 x 144 at 15 frames per
        // second.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_LOW, 2, 2, 64000, 15, 176, 144, 1, 12200, 8000, 1));
        // level 0 asks for 176 pixels wide; the front camera offers 320 and 640
        AuthBuilder.videoLevel = 0;
        try {
            SuperActivity host = start(new VedioComponent());
            createSurface((SurfaceView) host.findViewById(R.id.video_view));
            host.findViewById(R.id.tv_record).performClick();
            // The progress view shows once recording has started, so the step records even though
            // no width matches.
            assertEquals(View.VISIBLE, host.findViewById(R.id.v_progress).getVisibility());
        } finally {
            // videoLevel is static, so it is set back to 1 in finally to keep the change out of
            // the other tests.
            AuthBuilder.videoLevel = 1;
        }
    }

    // ---- the flow

    private SuperActivity start(AuthComponent... steps) {
        // Steps are added in the given order with addFollow, and the host is built from the
        // caller's recorded start intent.
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The first argument gets the current time appended, so each flow starts with a different
        // value.
        AuthBuilder builder = new AuthBuilder("19191919" + System.currentTimeMillis(), "pub", "20260101120000", "sign", new OnResultListener() {
            @Override
            public void onResult(int type, String resultStr) {
                // Every call is recorded in order; a test asserts on the whole sequence of types.
                types.add(type);
                try {
                    results.add(new JSONObject(resultStr));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        for (AuthComponent step : steps) {
            builder.addFollow(step);
        }
        builder.start(caller);
        controller = Robolectric.buildActivity(SuperActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        SuperActivity host = controller.get();
        // Runs the work the host posted while starting, so the first step's views exist on return.
        idle();
        return host;
    }

    private SuperActivity startLiveness() {
        // Voice is enabled for the liveness step in every test that uses this helper.
        SuperActivity host = start(AuthComponentFactory.getLivingComponent().setVoiceEnable(true));
        createSurface((SurfaceView) host.findViewById(R.id.surface));
        // After tv_start, four one-second steps of looper time let the timed work posted at start
        // run before any frame is fed.
        host.findViewById(R.id.tv_start).performClick();
        for (int second = 0; second < 4; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return host;
    }

    /** The prompts of the five actions. */
    private static List<String> actions(SuperActivity host) {
        return Arrays.asList(host.getString(R.string.super_face_blink), host.getString(R.string.super_face_smile),
                host.getString(R.string.super_shake), host.getString(R.string.super_face_left),
                host.getString(R.string.super_face_right));
    }

    /** The i-th picture of a face doing the action the screen asks for. */
    private static int[] actionFace(SuperActivity host, String asked, int i) {
        // Frame i sets the motion: three frames one way, then three the other (i % 6 < 3). For
        // example, a blink is open for i = 0..2 and shut for 3..5. An unknown prompt gets a still
        // face.
        if (asked.equals(host.getString(R.string.super_face_blink))) {
            return face(0, i % 6 < 3, 60);
        } else if (asked.equals(host.getString(R.string.super_face_smile))) {
            return face(0, true, i % 6 < 3 ? 60 : 100);
        } else if (asked.equals(host.getString(R.string.super_shake))) {
            // A shake moves the eyes 45 pixels one way and then 45 the other in the upright
            // picture.
            return face(i % 6 < 3 ? 45 : -45, true, 60);
        } else if (asked.equals(host.getString(R.string.super_face_left))) {
            // Left shifts the eyes +45 pixels and right shifts them -45, each held still.
            return face(45, true, 60);
        } else if (asked.equals(host.getString(R.string.super_face_right))) {
            return face(-45, true, 60);
        }
        return face(0, true, 60);
    }

    private static Callable<Camera> liveCamera(SuperActivity host) throws Exception {
        final LivenessFragment live = (LivenessFragment) host.getFragmentManager().findFragmentById(R.id.super_container);
        // mCamera is private, so it is read by reflection on every call; a camera opened again
        // later is the one that gets frames.
        final Field camera = LivenessFragment.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return () -> (Camera) camera.get(live);
    }

    /** The liveness detection threads now running. */
    private static List<Thread> faceThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by thread name only.
            if ("NativeFaceThread".equals(thread.getName())) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static void createSurface(SurfaceView view) {
        // Robolectric makes no real surface; calling surfaceCreated on every registered callback
        // starts what the screen starts when its surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        idle();
    }

    /** Hands the frames to the camera's preview callback until done, letting time run. */
    private static void feedUntil(Callable<Camera> camera, Callable<byte[]> frames, Callable<Boolean> done) throws Exception {
        // 60 s, measured with nanoTime.
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!done.call()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            Camera c = camera.call();
            // With a null camera only time passes, which the calls that give () -> null use to
            // wait.
            if (c != null) {
                // The frame goes straight to the registered preview callback, as if the camera
                // delivered it.
                shadowOf(c).invokePreviewCallback(frames.call());
            }
            Thread.sleep(15);
            // Each round moves the looper clock 100 ms while real time moves about 15 ms. Timed
            // steps therefore advance quickly, while the service and background threads still get
            // real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static VerifyService.Session session() {
        return service.session(AuthBuilder.PACKAGE_SESSION_ID);
    }

    // ---- the pictures the cameras see

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * An upright back-camera picture of the ID card held in the scan guide (408 x 257 at 36, 51):
     * the front with its portrait, or the back with its emblem, and the card's data strip.
     */
    private static byte[] cardFrame(boolean front) throws Exception {
        // On the front, a dark block at x 271..359, y 31..134 holds the portrait place; on the
        // back, a block at x 41..89, y 31..84. The rest is light.
        BufferedImage card = new BufferedImage(408, 257, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 257; y++) {
            for (int x = 0; x < 408; x++) {
                boolean dark = front ? x > 270 && x < 360 && y > 30 && y < 135 : x > 40 && x < 90 && y > 30 && y < 85;
                card.setRGB(x, y, dark ? 0x3C3C3C : 0xEBEBEB);
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        if (front) {
            fields.put("side", "front");
            fields.put("name", NAME);
            fields.put("number", NUMBER);
        } else {
            fields.put("side", "back");
            fields.put("authority", "北京市公安局朝阳分局");
            fields.put("valid", "2015.06.01-2035.06.01");
        }
        // The return value is not used; only card's own pixels are copied below.
        CardCode.encode(card, fields);
        // The upright picture is H (480) wide and W (640) tall, one luma byte per pixel, filled
        // with 25 outside the card.
        byte[] upright = new byte[H * W];
        Arrays.fill(upright, (byte) 25);
        for (int y = 0; y < 257; y++) {
            for (int x = 0; x < 408; x++) {
                // The low colour byte is taken as luma (these greys have equal channels) and
                // placed into the guide at x 36, y 51 with row stride H. Card pixel (0, 0) goes to
                // 51 * 480 + 36 = 24516.
                upright[(51 + y) * H + 36 + x] = (byte) (card.getRGB(x, y) & 0xff);
            }
        }
        return upright;
    }

    /** An upright front-camera picture of a face: eyes moved by shift (a turned head), open or shut, a mouth that wide. */
    private static int[] face(int shift, boolean eyesOpen, int mouth) {
        // The face is bright 200 over x 110..369 and y 150..449 on a background of 30. Eyes are
        // rows 242..257, 29 pixels wide around x 185 + shift and 295 + shift. Lips are rows
        // 373..386, within mouth / 2 of 240 + shift, so mouth 60 gives x 211..269 with no shift.
        int[] upright = new int[H * W];
        for (int y = 0; y < W; y++) {
            for (int x = 0; x < H; x++) {
                int l = 30;
                if (x >= 110 && x < 370 && y >= 150 && y < 450) {
                    l = 200;
                    boolean eye = eyesOpen && y >= 242 && y < 258
                            && (Math.abs(x - (185 + shift)) < 15 || Math.abs(x - (295 + shift)) < 15);
                    boolean lips = y >= 373 && y < 387 && Math.abs(x - (240 + shift)) < mouth / 2;
                    // Eyes and lips are dark (40) on the bright face; shut eyes leave those rows
                    // bright.
                    l = eye || lips ? 40 : l;
                }
                upright[y * H + x] = l;
            }
        }
        return upright;
    }

    /** The back camera's frame (NV21) of an upright luma picture: the sensor lies a quarter turn clockwise. */
    private static byte[] backCamera(byte[] upright) {
        // NV21 is W * H luma bytes followed by W * H / 2 interleaved chroma bytes, 460800 bytes in
        // all. Filling with 128 sets neutral chroma, so only the luma carries the picture.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int py = 0; py < W; py++) {
            for (int px = 0; px < H; px++) {
                // Upright pixel (px, py) lands at sensor row H - 1 - px, column py. Upright (0, 0)
                // goes to index 479 * 640 = 306560, the start of the sensor's last row.
                nv21[(H - 1 - px) * W + py] = upright[py * H + px];
            }
        }
        return nv21;
    }

    /** The front camera's frame (NV21): the sensor lies a quarter turn counter-clockwise. */
    private static byte[] frontCamera(int[] upright) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 128 everywhere sets neutral chroma; the loop below overwrites only the luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int py = 0; py < W; py++) {
            for (int px = 0; px < H; px++) {
                // Upright pixel (px, py) lands at sensor row px, column W - 1 - py. Upright (0, 0)
                // goes to index 639, the end of the sensor's first row.
                nv21[px * W + (W - 1 - py)] = (byte) upright[py * H + px];
            }
        }
        return nv21;
    }
}
