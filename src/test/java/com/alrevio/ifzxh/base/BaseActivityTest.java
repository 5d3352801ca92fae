/*
 * Builds a bare BaseActivity and checks two helpers every screen inherits. checkPhoneNumber
 * accepts an eleven-digit number that begins with 1, and rejects ten digits, a leading 2 and a +86
 * prefix. getClientId returns the clientId saved in userInfo.
 */
package com.alrevio.ifzxh.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What every screen inherits: the phone rule and the stored push client id. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void phoneRuleAndClientIdFromPrefs() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(activity.checkPhoneNumber("13812345678"));
        assertFalse(activity.checkPhoneNumber("1381234567"));
        assertFalse(activity.checkPhoneNumber("23812345678"));
        assertFalse(activity.checkPhoneNumber("+8613812345678"));

        // The value is committed just before the call, so getClientId must read preferences when
        // called, not when the activity was created.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("clientId", "cid-9").commit();
        assertEquals("cid-9", activity.getClientId());
    }
}
