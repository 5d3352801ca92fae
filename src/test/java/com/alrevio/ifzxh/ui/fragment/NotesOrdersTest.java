/*
 * Drives MainActivity's notices and orders tabs under Robolectric against a LeaseServer that each
 * test starts and stops. Setup data goes straight to the server through api(), and the UI is then
 * checked. The first test expects two unread notices on the badge, opens the notices list, and
 * checks that reading it clears the count. The second test creates twelve orders and checks paging
 * by ten: load-more by dragging to the end, the footer while a page loads, a reload when the tab
 * is selected again, a load-more that fails on the network, and pull-to-refresh. The helpers find
 * the list inside a wrapper view, force a layout so rows can be read, and build finger drags.
 */
package com.alrevio.ifzxh.ui.fragment;

import static com.alrevio.ifzxh.AppTestSupport.api;
import static com.alrevio.ifzxh.AppTestSupport.logIn;
import static com.alrevio.ifzxh.AppTestSupport.sig;
import static com.alrevio.ifzxh.AppTestSupport.verifyAll;
import static com.alrevio.ifzxh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.alrevio.ifzxh.ui.activity.NotesActivity;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notices and orders tabs of MainActivity against the lease server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NotesOrdersTest {
    /**
     * One server per test instance; setUp starts it and tearDown stops it around every test.
     */
    private final LeaseServer server = new LeaseServer();

    @Before
    public void setUp() throws Exception {
        // Clears AppTestSupport's session before each test so an earlier test's login does not
        // carry into this one.
        AppTestSupport.resetSession();
        server.start();
        // Granted up front so no permission request stands between the activity's launch and the
        // tabs under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void badgeShowsUnreadCountAndOpeningTheListReadsThem() throws Exception {
        String userId = logIn(server, "13800000021");            // registration and real name: a notice each
        Map<String, String> card = new HashMap<>();
        card.put("id_name", "张三");
        card.put("id_number", "11010519491231002X");
        // The real-name commit must answer "200" before the activity starts, or the badge would
        // count one notice instead of two.
        assertEquals("200", api().AuthCommit(sig("userId", userId, "name", "张三",
                "exigencyPersonCellPhone", "13700000000", "data", card)).blockingFirst().getCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tb_main);
        // Tab 1 holds the notices entry; selecting it asks the server for the unread count.
        tabs.getTabAt(1).select();
        // Runs the work already posted on the main thread; the server's answer comes later, hence
        // the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        View badge = main.findViewById(R.id.ll_show_note_number);
        // The badge stays hidden until the count arrives, so waiting on its visibility is waiting
        // on the request.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_note_number)).getText().toString());

        main.findViewById(R.id.ll_note).performClick();
        // Robolectric only records the start intent, so NotesActivity is built from that intent on
        // the next line.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), next.getComponent().getClassName());
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, next).setup().get();
        RecyclerView list = recycler(notes.findViewById(R.id.erv_notes));
        // Two rows means both notices have loaded; the later notice is listed first.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("实名认证已通过", row(list, 0, R.id.tv_notelist_content));
        assertEquals("注册成功，欢迎使用手机租赁", row(list, 1, R.id.tv_notelist_content));
        // Asked of the server directly: loading the list has marked every notice read, so the
        // unread count is "0".
        assertEquals("0", api().getNotes(sig("userId", userId)).blockingFirst().getData().getInformationCount());

        // back on the tab the count is asked again: at "0" the badge is hidden
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void ordersPageByTenRefreshReloadsAndLoadMoreStopsAtAShortPage() throws Exception {
        String userId = logIn(server, "13800000022");
        verifyAll(server, userId, "13800000022");
        for (int i = 0; i < 12; i++) apply(userId, 1000 + i);   // the server lists the newest first
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tb_main)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Drags go to the wrapper view rather than the inner RecyclerView, so both its scrolling
        // and its pull-to-refresh see them.
        View erv = main.findViewById(R.id.erv_orders);
        RecyclerView list = recycler(erv);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // page 0 (1011..1002) in the server's order, newest first
        assertEquals("1011", row(list, 0, R.id.tv_order_price));
        // an order of status 已放款 is labelled by its application time
        assertEquals("申请租赁时间：", row(list, 0, R.id.tv_order_type));

        // Each drag moves the content up by 0.8 of the view's height. Up to five drags, stopping
        // as soon as the count leaves 10, that is once page 1 has arrived.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) drag(erv, 0.9f, 0.1f); // to the end
        // Page 1 holds only the two oldest orders (1001 and 1000), and the footer must be gone
        // before rows are read.
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && !loading(list));
        assertEquals("1000", row(list, 11, R.id.tv_order_price));
        // A short drag down and then a long drag up reach the end again, so the list asks for the
        // next page once more.
        drag(erv, 0.1f, 0.5f);
        drag(erv, 0.6f, 0f);                                     // at the end again: the next page is asked
        // A footer right after the drag shows that a request went out.
        assertTrue(loading(list));
        waitUntil(() -> !loading(list));                         // and past the short page nothing comes
        assertEquals(12, list.getAdapter().getItemCount());

        // away to another tab and back: the first page again
        TabLayout tabs = main.findViewById(R.id.tb_main);
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        // Selecting the tab again reloads page 0, so the 12 rows become 10.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && !loading(list));
        assertEquals("1011", row(list, 0, R.id.tv_order_price));

        // a load-more that fails on the network leaves no footer, and the next one asks the same page
        server.stop();
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) drag(erv, 0.9f, 0.1f);
        // With the server down the request fails; the footer must still go away rather than stay.
        waitUntil(() -> !loading(list));
        // The server keeps its orders across stop and start, as the 12 rows checked below show.
        server.start();
        drag(erv, 0.1f, 0.5f);
        // The retried load-more asks for page 1 again, because 1000 appears at row 11 and not a
        // gap or a repeat.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) drag(erv, 0.9f, 0.1f);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 && !loading(list));
        assertEquals("1000", row(list, 11, R.id.tv_order_price));

        // A newer thirteenth order, made on the server only; just a refresh can bring it in.
        apply(userId, 1012);
        // 11.9 view heights downward first scrolls the list back to its top, and the rest of the
        // drag pulls past it, which starts a refresh.
        drag(erv, 0.1f, 12f);                                    // back to the top and pull: page 0 again
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The refreshed page 0 now starts at 1012 and runs down to 1003.
        assertEquals("1012", row(list, 0, R.id.tv_order_price));
    }

    /**
     * typePrice becomes the value the row shows in tv_order_price. The "200" check stops the test
     * at a failed setup rather than at a confusing list count.
     */
    private void apply(String userId, int price) {
        assertEquals("200", api().doApply(sig("userId", userId, "typePrice", String.valueOf(price)))
                .blockingFirst().getCode());
    }

    /**
     * Depth-first search with v itself checked first, returning the first RecyclerView found or
     * null. Needed because erv_notes and erv_orders are wrappers around the list.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Runs posted work, then measures and lays out the list at its current bounds, so holders for
     * a newly scrolled position exist without a real frame.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Without the layout after scrolling, findViewHolderForAdapterPosition can return null for a
     * row that was off screen.
     */
    private static String row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The list's footer row is showing (a page is loading or no more). */
    private static boolean loading(RecyclerView list) {
        // Any state other than FOOTER_NONE counts, so a "no more" footer also reads as loading.
        return ((CommonAdapter<?, ?>) list.getAdapter()).getFooterState() != CommonAdapter.FOOTER_NONE;
    }

    /** A finger drag on the view between two heights (in view heights from its top), as a user scrolls or pulls. */
    private static void drag(View v, float from, float to) {
        // from and to are fractions of the view height, and values above 1 reach past its bottom.
        // For example, drag(erv, 0.1f, 12f) on a 1000-pixel view runs from y 100 to y 12000.
        float fromY = from * v.getHeight(), toY = to * v.getHeight();
        // All events share down time t. Moves are 16 ms apart, and UP follows at t + 400, 80 ms
        // after the last move at t + 320.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Twenty evenly spaced moves; move i lies at fromY + (toY - fromY) * i / 20. For example,
        // 900 to 100 gives 860, 820, and so on down to 100.
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
