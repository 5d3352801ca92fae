package com.alrevio.ifzxh.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrevio.ifzxh.bean.OrderDataBean;
import com.alrevio.ifzxh.utils.ApiService;
import com.alrevio.ifzxh.utils.AppHelper;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lease API's rules, through the app's own request pipeline (JsonUtil, TestDemo, RetrofitHelper). */
@RunWith(RobolectricTestRunner.class)
public class LeaseServerTest {
    private final LeaseServer server = new LeaseServer();
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        AppHelper.getInstance().init(RuntimeEnvironment.getApplication());
        server.start();
        api = RetrofitHelper.getInstance().getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HashMap<String, String> sig(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        map.put("salt", "SALT_PLACEHOLDER");
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        HashMap<String, String> signature = new HashMap<>();
        signature.put("signature", TestDemo.encryption(JsonUtil.jsonEnclose(map).toString()));
        return signature;
    }

    private String register(String phone) {
        api.noteSend(sig("cellPhone", phone, "type", "0")).blockingFirst();
        assertEquals("200", api.registerUpadte(sig("type", "0", "cellPhone", phone,
                "verificationCode", server.lastCode(phone), "passwords", "pw1")).blockingFirst().getCode());
        api.noteSend(sig("cellPhone", phone, "type", "6")).blockingFirst();
        return api.doCodeLogin(sig("cellPhone", phone, "passwords", "pw1", "ballBearing", server.lastCode(phone)))
                .blockingFirst().getData().getUserId();
    }

    @Test
    public void registersAndLogsInWithTheTextedCode() {
        String userId = register("13800000001");
        assertTrue(server.hasAccount("13800000001"));
        assertEquals(userId, api.doLogin(sig("cellPhone", "13800000001", "passwords", "pw1"))
                .blockingFirst().getData().getUserVo().getUserId());
        assertEquals("0", api.doLogin(sig("cellPhone", "13800000001", "passwords", "bad")).blockingFirst().getCode());
        // a login code works once
        api.noteSend(sig("cellPhone", "13800000001", "type", "6")).blockingFirst();
        String code = server.lastCode("13800000001");
        assertEquals("200", api.doCodeLogin(sig("cellPhone", "13800000001", "passwords", "pw1", "ballBearing", code)).blockingFirst().getCode());
        assertEquals("0", api.doCodeLogin(sig("cellPhone", "13800000001", "passwords", "pw1", "ballBearing", code)).blockingFirst().getCode());
    }

    @Test
    public void refusesAWrongCodeAndATakenPhone() {
        api.noteSend(sig("cellPhone", "13800000002", "type", "0")).blockingFirst();
        String wrong = server.lastCode("13800000002").equals("000000") ? "111111" : "000000";
        assertEquals("0", api.registerUpadte(sig("type", "0", "cellPhone", "13800000002",
                "verificationCode", wrong, "passwords", "pw1")).blockingFirst().getCode());
        assertFalse(server.hasAccount("13800000002"));
        register("13800000002");
        assertEquals("0", api.noteSend(sig("cellPhone", "13800000002", "type", "0")).blockingFirst().getCode());
    }

    @Test
    public void appliesOnlyOnceVerifiedThenListsOrdersTenAPage() throws Exception {
        String userId = register("13800000003");
        assertEquals("0", api.doApply(sig("userId", userId, "typePrice", "1800")).blockingFirst().getCode());

        assertEquals("200", api.AuthCommit(realName(userId)).blockingFirst().getCode());
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:8098/operatorSubmit").openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(("userId=" + userId + "&phone=13800000003&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getURL().toString().contains("operatorDone"));
        // the bank card check needs the code texted to the card's phone
        api.noteSend(sig("cellPhone", "13900000003", "type", "2")).blockingFirst();
        String[] bank = {"userId", userId, "username", "张三", "bankCardAccount", "6222020200112233445",
                "reservedCellPhoneNumber", "13900000003", "verificationCode", "x"};
        assertEquals("0", api.onBankCardCheck(sig(bank)).blockingFirst().getCode());
        bank[9] = server.lastCode("13900000003");
        assertEquals("200", api.onBankCardCheck(sig(bank)).blockingFirst().getCode());
        assertEquals("1", api.authenCheck(sig("userId", userId)).blockingFirst().getData().getWhetherApplyForLoans());

        for (int i = 0; i < 11; i++) {
            assertEquals("200", api.doApply(sig("userId", userId, "typePrice", "1800")).blockingFirst().getCode());
        }
        assertEquals(10, api.getOrderList2(sig("userId", userId, "currentPage", "0")).blockingFirst().getData().size());
        OrderDataBean last = api.getOrderList2(sig("userId", userId, "currentPage", "1")).blockingFirst();
        assertEquals(1, last.getData().size());
        assertEquals("1800", last.getData().get(0).getUserApplyForCreditMoney());
        assertEquals("1", api.getUserMinute(sig("userId", userId)).blockingFirst().getData().getShowCondition());
        assertEquals("0", api.getUserMinute(sig("userId", "nobody")).blockingFirst().getCode());
    }

    private static HashMap<String, String> realName(String userId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id_name", "张三");
        data.put("id_number", "11010519491231002X");
        HashMap<Object, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("name", "张三");
        map.put("exigencyPersonCellPhone", "13700000000");
        map.put("data", data);
        HashMap<String, String> signature = new HashMap<>();
        signature.put("signature", TestDemo.encryption(JsonUtil.jsonEnclose(map).toString()));
        return signature;
    }

    @Test
    public void refusesAReferralFromANumberWithoutAccount() {
        assertEquals("0", api.sendReferrer(sig("referrerNumber", "13800000004", "byReferrerNumber", "13800000005"))
                .blockingFirst().getCode());
        register("13800000004");
        assertEquals("200", api.sendReferrer(sig("referrerNumber", "13800000004", "byReferrerNumber", "13800000005"))
                .blockingFirst().getCode());
        assertEquals("13800000005", server.referrals().get(0).get("byReferrerNumber"));
    }
}
