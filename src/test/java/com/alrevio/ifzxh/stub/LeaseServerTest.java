/*
 * Checks LeaseServer's rules through the app's ApiService from RetrofitHelper, so every call
 * passes through the same request building the app uses. sig() takes alternating keys and values,
 * and blockingFirst waits for the single response. A code of "200" means accepted and "0" means
 * refused throughout. Afterwards the tests read the server's own state (hasAccount, lastCode,
 * referrals) to confirm what a call changed.
 */
package com.alrevio.ifzxh.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.alrevio.ifzxh.AppTestSupport.PASSWORD;
import static com.alrevio.ifzxh.AppTestSupport.register;
import static com.alrevio.ifzxh.AppTestSupport.sig;
import static com.alrevio.ifzxh.AppTestSupport.verifyAll;

import com.alrevio.ifzxh.bean.OrderDataBean;
import com.alrevio.ifzxh.utils.ApiService;
import com.alrevio.ifzxh.utils.RetrofitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lease API's rules, through the app's own request pipeline (JsonUtil, TestDemo, RetrofitHelper). */
@RunWith(RobolectricTestRunner.class)
public class LeaseServerTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own server,
     * started in setUp and stopped in tearDown.
     */
    private final LeaseServer server = new LeaseServer();
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The API comes from RetrofitHelper's shared instance. The server is started first so
        // requests have something to reach.
        api = RetrofitHelper.getInstance().getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersAndLogsInWithTheTextedCode() {
        String userId = register(server, "13800000001");
        assertTrue(server.hasAccount("13800000001"));
        assertEquals(userId, api.doLogin(sig("cellPhone", "13800000001", "passwords", PASSWORD))
                .blockingFirst().getData().getUserVo().getUserId());
        // A wrong password is refused with code "0", not an error.
        assertEquals("0", api.doLogin(sig("cellPhone", "13800000001", "passwords", "bad")).blockingFirst().getCode());
        // a login code works once
        api.noteSend(sig("cellPhone", "13800000001", "type", "6")).blockingFirst();
        // lastCode returns the code the server made for that number on the preceding noteSend. The
        // same code is accepted once and refused the second time.
        String code = server.lastCode("13800000001");
        assertEquals("200", api.doCodeLogin(sig("cellPhone", "13800000001", "passwords", PASSWORD, "ballBearing", code)).blockingFirst().getCode());
        assertEquals("0", api.doCodeLogin(sig("cellPhone", "13800000001", "passwords", PASSWORD, "ballBearing", code)).blockingFirst().getCode());
    }

    @Test
    public void refusesAWrongCodeAndATakenPhone() {
        api.noteSend(sig("cellPhone", "13800000002", "type", "0")).blockingFirst();
        // Picks a code that surely differs from the real one: "111111" if the real code happens to
        // be "000000", otherwise "000000".
        String wrong = server.lastCode("13800000002").equals("000000") ? "111111" : "000000";
        assertEquals("0", api.registerUpadte(sig("type", "0", "cellPhone", "13800000002",
                "verificationCode", wrong, "passwords", PASSWORD)).blockingFirst().getCode());
        // The failed registration leaves no account. Once the number is registered, asking again
        // for a type "0" code for it is refused.
        assertFalse(server.hasAccount("13800000002"));
        register(server, "13800000002");
        assertEquals("0", api.noteSend(sig("cellPhone", "13800000002", "type", "0")).blockingFirst().getCode());
    }

    @Test
    public void appliesOnlyOnceVerifiedThenListsOrdersTenAPage() throws Exception {
        String userId = register(server, "13800000003");
        // Applying before any step is verified is refused.
        assertEquals("0", api.doApply(sig("userId", userId, "typePrice", "1800")).blockingFirst().getCode());

        // the bank card check needs the code texted to the card's phone
        api.noteSend(sig("cellPhone", "13900000003", "type", "2")).blockingFirst();
        // A bank card check with the wrong code "x" is refused. After verifyAll, authenCheck
        // reports whetherApplyForLoans as "1".
        assertEquals("0", api.onBankCardCheck(sig("userId", userId, "username", "张三", "bankCardAccount",
                "6222020200112233445", "reservedCellPhoneNumber", "13900000003", "verificationCode", "x"))
                .blockingFirst().getCode());
        verifyAll(server, userId, "13800000003");
        assertEquals("1", api.authenCheck(sig("userId", userId)).blockingFirst().getData().getWhetherApplyForLoans());

        // Eleven applications fill two pages, with pages counted from 0: page 0 holds ten and page
        // 1 the one left over, with the amount as sent.
        for (int i = 0; i < 11; i++) {
            assertEquals("200", api.doApply(sig("userId", userId, "typePrice", "1800")).blockingFirst().getCode());
        }
        assertEquals(10, api.getOrderList2(sig("userId", userId, "currentPage", "0")).blockingFirst().getData().size());
        OrderDataBean last = api.getOrderList2(sig("userId", userId, "currentPage", "1")).blockingFirst();
        assertEquals(1, last.getData().size());
        assertEquals("1800", last.getData().get(0).getUserApplyForCreditMoney());
        assertEquals("1", api.getUserMinute(sig("userId", userId)).blockingFirst().getData().getShowCondition());
        // An unknown userId is refused with code "0".
        assertEquals("0", api.getUserMinute(sig("userId", "nobody")).blockingFirst().getCode());
    }

    @Test
    public void refusesAReferralFromANumberWithoutAccount() {
        // A referral from a number with no account is refused. Once that number is registered, the
        // same referral is accepted and recorded with the referred number.
        assertEquals("0", api.sendReferrer(sig("referrerNumber", "13800000004", "byReferrerNumber", "13800000005"))
                .blockingFirst().getCode());
        register(server, "13800000004");
        assertEquals("200", api.sendReferrer(sig("referrerNumber", "13800000004", "byReferrerNumber", "13800000005"))
                .blockingFirst().getCode());
        assertEquals("13800000005", server.referrals().get(0).get("byReferrerNumber"));
    }
}
