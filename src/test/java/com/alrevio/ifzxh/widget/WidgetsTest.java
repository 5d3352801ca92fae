/*
 * Checks that LooperTextView shows the tips it is given in turn on the main looper's clock and
 * goes back to the first after the last.
 */
package com.alrevio.ifzxh.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void looperTextViewRollsThroughTheTips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LooperTextView tips = new LooperTextView(activity, null);
        // Attached to the activity's window before the tips are set.
        activity.setContentView(tips);
        tips.setTipList(new ArrayList<>(Arrays.asList("张先生租赁成功", "李女士租赁成功")));
        assertEquals("张先生租赁成功", ((TextView) tips.getCurrentView()).getText().toString());
        // Three seconds of looper time move to the next tip; the next three seconds wrap from the
        // last tip back to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("李女士租赁成功", ((TextView) tips.getCurrentView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("张先生租赁成功", ((TextView) tips.getCurrentView()).getText().toString());
    }
}
