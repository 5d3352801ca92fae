/*
 * Helpers shared by the Robolectric tests. Each request is signed by sig and sent through the
 * app's ApiService, and blockingFirst makes every call synchronous. register, logIn and verifyAll
 * build on one another, each adding one stage of an account, and between calls they read the
 * texted codes back from the server object. resetSession and waitUntil deal with the MyApp statics
 * and with Rx replies that arrive on other threads.
 */
package com.alrevio.ifzxh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.utils.ApiService;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: requests through the app's own pipeline (JsonUtil, TestDemo, RetrofitHelper)
 * to the lease server replacement, accounts made and verified there, a clean session, and waiting
 * on the main looper for Rx replies.
 */
public final class AppTestSupport {
    public static final String PASSWORD = "pw123456";

    private AppTestSupport() {
    }

    public static ApiService api() {
        return RetrofitHelper.getInstance().getApi();
    }

    /** The signature map the app sends for these plaintext keys (salt added). */
    public static HashMap<String, String> sig(Object... kv) {
        // The pairs and the salt go into one map, which JsonUtil.jsonEnclose turns into JSON and
        // TestDemo.encryption encrypts; only the result is sent, under the key signature.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        // kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException at the
        // last key, and a later duplicate key, salt included, replaces an earlier one.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        HashMap<String, String> signature = new HashMap<>();
        signature.put("signature", TestDemo.encryption(JsonUtil.jsonEnclose(map).toString()));
        return signature;
    }

    /** Registers the phone with the texted code and returns its userId from a code login. */
    public static String register(LeaseServer server, String phone) {
        // Type "0" requests a registration code, and lastCode reads back the code the server last
        // issued for this phone.
        api().noteSend(sig("cellPhone", phone, "type", "0")).blockingFirst();
        // The test fails unless the server answers with code "200".
        assertEquals("200", api().registerUpadte(sig("type", "0", "cellPhone", phone,
                "verificationCode", server.lastCode(phone), "passwords", PASSWORD)).blockingFirst().getCode());
        // A second code, of type "6", is requested for the code login, which sends it under the
        // ballBearing key.
        api().noteSend(sig("cellPhone", phone, "type", "6")).blockingFirst();
        return api().doCodeLogin(sig("cellPhone", phone, "passwords", PASSWORD,
                "ballBearing", server.lastCode(phone))).blockingFirst().getData().getUserId();
    }

    /** Registers the phone and leaves the app logged in as LoginActivity.saveUser does. */
    public static String logIn(LeaseServer server, String phone) {
        String userId = register(server, phone);
        // commit writes the preferences synchronously, so the next read sees them; the MyApp
        // statics are then set directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("mobile", phone).putString("userId", userId).commit();
        MyApp.isLogin = true;
        MyApp.userId = userId;
        MyApp.mobile = phone;
        return userId;
    }

    /** Real name, carrier and bank card verified on the server, so the user may apply. */
    public static void verifyAll(LeaseServer server, String userId, String phone) throws Exception {
        Map<String, String> card = new HashMap<>();
        card.put("id_name", "张三");
        card.put("id_number", "11010519491231002X");
        assertEquals("200", api().AuthCommit(sig("userId", userId, "name", "张三",
                "exigencyPersonCellPhone", "13700000000", "data", card)).blockingFirst().getCode());
        // The carrier stage is posted as a form to the server's operatorSubmit page over
        // HttpURLConnection rather than through ApiService; getResponseCode sends the request and
        // waits for the answer.
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:8098/operatorSubmit").openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(("userId=" + userId + "&phone=" + phone + "&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, page.getResponseCode());
        // Type "2" requests the bank-card code, which the following check reads back through
        // lastCode.
        api().noteSend(sig("cellPhone", phone, "type", "2")).blockingFirst();
        assertEquals("200", api().onBankCardCheck(sig("userId", userId, "username", "张三",
                "bankCardAccount", "6222020200112233445", "reservedCellPhoneNumber", phone,
                "verificationCode", server.lastCode(phone))).blockingFirst().getCode());
    }

    /** The session statics of MyApp back at their defaults, as in a new process. */
    public static void resetSession() {
        // Sets every session static to a fixed default, so one test's login state does not carry
        // into the next.
        MyApp.isLogin = false;
        MyApp.showCondition = "0";
        MyApp.userId = "";
        MyApp.mobile = "";
        MyApp.passwd = "";
        MyApp.cityName = "定位失败";
        MyApp.rent_price = "2000";
    }

    /** Runs the main looper until the condition holds (Rx replies arrive from io threads). */
    public static void waitUntil(Callable<Boolean> done) {
        // The whole wait has a ten-second limit; the condition is checked before each 20 ms pause
        // and looper idle, so a condition that already holds returns at once.
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
