/*
 * Drives the cart, checkout, single-purchase and offline-ticket screens against a freshly seeded
 * in-process backend. Each test checks both what the screens show and what the backend's Store
 * holds afterwards. Users log in through Stand.login, cart rows are often added directly with
 * Stand.call, and next builds each screen from the intent its opener recorded. Stand.offline and
 * Stand.online move the app's server setting between a closed port and the backend, so chosen
 * loads fail and the screens then recover.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.Api;
import stub.server.Store;

/** The cart, its checkout, buying one course and the offline course's ticket. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    private static String text(Activity a, int id) {
        return CourseDetailTest.text(a, id);
    }

    /** The screen the activity started last, built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The opener may start the screen only after a backend answer, so this waits with peek,
        // which leaves the intent in place for the call below to take.
        Stand.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on the wrong screen instead of building an activity from a mismatched intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The cart once both page-1 loads of its opening (onCreate's, then onResume's refresh) have answered. */
    private static ShoppingCartActivity cart(int rows) {
        // Only onCreate runs at first, so its load can finish before onResume's refresh begins.
        ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class).create();
        RecyclerView list = c.get().findViewById(R.id.goods_list);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // The refresh installs a new adapter; waiting for one that differs from this one, with the
        // same row count, proves the second load has answered before the test clicks rows.
        RecyclerView.Adapter<?> first = list.getAdapter();
        c.start().postCreate(null).resume().visible();
        Stand.waitFor(() -> list.getAdapter() != first && list.getAdapter().getItemCount() == rows);
        return c.get();
    }

    private static String uid(String mobile) {
        // Finds the user record whose mobile matches and returns its id.
        return Store.str(Stand.server.store().findBy("user", "mobile", mobile), "id");
    }

    @Test
    public void addsACourseToTheCartOnce() throws Exception {
        Stand.login("13800000001");
        SpkDetail1Activity a = CourseDetailTest.open(SpkDetail1Activity.class, "2").get();
        // Toasts are reset on each pass so the second wait needs a fresh success toast; the Store
        // must still hold a single cart row afterwards.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            a.findViewById(R.id.btn_add_shopping_cart).performClick();
            Stand.waitToast("添加成功");
        }
        assertEquals(1, Stand.server.store().all("cart").size());
        a.findViewById(R.id.btn_shopping_cart).performClick();
        ShoppingCartActivity cart = next(a, ShoppingCartActivity.class);
        RecyclerView list = cart.findViewById(R.id.goods_list);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("初中英语语法精讲", CourseDetailTest.rowText(cart, R.id.goods_list, 0, R.id.tv_name));
        assertEquals("视频课", CourseDetailTest.rowText(cart, R.id.goods_list, 0, R.id.tv_type));
    }

    @Test
    public void selectsTotalsAndDeletesCartRows() throws Exception {
        String token = Stand.login("13800000001");
        Stand.call("order/addCart", token, "id", "2");
        Stand.call("order/addCart", token, "id", "3");
        ShoppingCartActivity a = cart(2);
        a.findViewById(R.id.btn_js).performClick();
        // With nothing selected, checkout only shows a toast and makes no request, so the check
        // can run at once.
        assertEquals("未选中商品", ShadowToast.getTextOfLatestToast());
        CourseDetailTest.row(a, R.id.goods_list, 0).findViewById(R.id.iv_state).performClick();
        // Row 0 is course 3 at 19.90, and selecting all adds course 2 at 29.00: 19.90 + 29.00 =
        // 48.90.
        assertEquals("￥19.90", text(a, R.id.tv_all_money));
        a.findViewById(R.id.btn_qx).performClick();
        assertEquals("￥48.90", text(a, R.id.tv_all_money));

        // Switches the cart to manage mode, which shows the delete button.
        a.findViewById(R.id.tv_base_right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_del).getVisibility());
        a.findViewById(R.id.btn_qx).performClick();
        CourseDetailTest.row(a, R.id.goods_list, 1).findViewById(R.id.iv_state).performClick();
        a.findViewById(R.id.btn_del).performClick();
        Stand.waitToast("删除成功");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.goods_list)).getAdapter().getItemCount());
        // Course 3 is what remains, so only row 1 (course 2) was selected when delete ran.
        assertEquals("3", Store.str(Stand.server.store().all("cart").get(0), "course_id"));
    }

    @Test
    public void managesAndLoadsMoreOnACartWhoseOpeningLoadsFailed() throws Exception {
        Stand.call("order/addCart", Stand.login("13800000001"), "id", "2");
        Stand.offline();
        ShoppingCartActivity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Both opening page loads, onCreate's and onResume's, fail and each shows a toast.
        Stand.waitFor(() -> ShadowToast.shownToastCount() == 2);
        Stand.online();
        a.findViewById(R.id.tv_base_right).performClick();
        a.findViewById(R.id.btn_qx).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_del).getVisibility());
        // Manage mode and select-all still work on an empty list, and the total reads ￥0.
        assertEquals("￥0", text(a, R.id.tv_all_money));
        // Now that the backend is reachable again, pulling up loads the page that the failed
        // opening never filled.
        Lists.pullUp(a.findViewById(R.id.ptrl_list));
        RecyclerView list = a.findViewById(R.id.goods_list);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("初中英语语法精讲", CourseDetailTest.rowText(a, R.id.goods_list, 0, R.id.tv_name));
    }

    @Test
    public void checksOutTheSelectedRowsAndPaysFromTheBalance() throws Exception {
        String token = Stand.login("13800000001");
        Stand.call("order/addCart", token, "id", "2");
        Stand.call("order/addCart", token, "id", "6");
        ShoppingCartActivity cart = cart(2);
        cart.findViewById(R.id.btn_qx).performClick();
        // Checking out offline still opens UpOrderActivity, but its load fails.
        Stand.offline();
        cart.findViewById(R.id.btn_js).performClick();
        UpOrderActivity failed = next(cart, UpOrderActivity.class);
        Stand.online();
        failed.findViewById(R.id.btn_js).performClick();
        Stand.idle();
        cart.findViewById(R.id.btn_js).performClick();
        UpOrderActivity a = next(cart, UpOrderActivity.class);
        // Waits for the order load to answer before reading the total: 29.00 for course 2 plus
        // 30.00 for course 6 gives 59.00.
        Stand.waitFor(() -> text(a, R.id.tv_num).equals("共2件"));
        assertEquals("￥59.00", text(a, R.id.tv_all_money));
        a.findViewById(R.id.btn_js).performClick();
        Stand.waitToast("支付成功");
        // Payment starts two screens, taken here in the order they were started: the offline
        // course's ticket, then XxkDetail1Activity.
        Intent ticket = shadowOf(a).getNextStartedActivity();
        assertEquals(XxkOrderDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(XxkDetail1Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The ticket's id extra names the offline course's order in the Store.
        JsonObject offline = Stand.server.store().get("order", ticket.getStringExtra("id"));
        assertEquals("6", Store.str(offline, "course_id"));
        assertEquals("3", Store.str(offline, "pay_state"));
        assertEquals("41.00", Store.str(Stand.server.store().get("user", "1"), "balance"));
        // Exactly two of user 1's orders have status 1 and a pay_at that does not start with 2024,
        // one per checked-out course.
        assertEquals(2, Stand.server.store().filter("order", o -> Store.str(o, "user_id").equals("1") && Store.str(o, "status").equals("1")
                && !Store.str(o, "pay_at").startsWith("2024")).size());
        // Paid rows leave the cart, and the bought course's detail screen hides its bottom bar.
        assertTrue(Stand.server.store().all("cart").isEmpty());
        SpkDetail1Activity bought = CourseDetailTest.open(SpkDetail1Activity.class, "2").get();
        assertEquals(View.GONE, bought.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void buysOneCourseOnceTheBalanceIsEnough() throws Exception {
        // User 2 cannot pay at first; once the balance is set to 50.00, paying 29.00 leaves 21.00.
        Stand.login("13800000002");
        ActivityController<SpkDetail1Activity> c = CourseDetailTest.open(SpkDetail1Activity.class, "2");
        c.get().findViewById(R.id.btn_buy).performClick();
        BuyActivity a = next(c.get(), BuyActivity.class);
        assertEquals("初中英语语法精讲", text(a, R.id.tv_name));
        assertEquals("￥29.00", text(a, R.id.tv_all_money));
        a.findViewById(R.id.btn_js).performClick();
        Stand.waitToast("余额不足，请先充值");
        Stand.server.store().update("user", "2", Api.obj("balance", "50.00"));
        a.findViewById(R.id.btn_js).performClick();
        Stand.waitToast("支付成功");
        assertTrue(a.isFinishing());
        // Buying a video course finishes the screen and starts no other, unlike the offline
        // course.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("21.00", Store.str(Stand.server.store().get("user", "2"), "balance"));
        // Pausing and resuming makes the detail screen reload, and it then hides its bottom bar
        // for the bought course.
        c.pause().resume();
        Stand.waitFor(() -> c.get().findViewById(R.id.ll_bottom).getVisibility() == View.GONE);
    }

    @Test
    public void showsTheTicketOfABoughtOfflineCourse() throws Exception {
        Stand.login("13800000001");
        XxkDetail1Activity detail = CourseDetailTest.open(XxkDetail1Activity.class, "6").get();
        detail.findViewById(R.id.btn_buy1).performClick();
        BuyActivity buy = next(detail, BuyActivity.class);
        assertEquals("线下课", text(buy, R.id.tv_type));
        assertEquals("重庆市渝北区龙溪街道金龙路12号", text(buy, R.id.tv_address));
        buy.findViewById(R.id.btn_js).performClick();
        // Paying for the offline course opens its ticket screen straight away.
        XxkOrderDetailActivity a = next(buy, XxkOrderDetailActivity.class);
        Stand.waitFor(() -> text(a, R.id.tv_code).length() > 0);
        JsonObject order = Stand.server.store().get("order", a.getIntent().getStringExtra("id"));
        // The ticket's code is eight digits; it is shown as text, drawn into iv_code, and stored
        // as the code of the user's study record for course 6.
        assertTrue(Store.str(order, "veri_code").matches("\\d{8}"));
        assertEquals(Store.str(order, "veri_code"), text(a, R.id.tv_code));
        assertNotNull(((ImageView) a.findViewById(R.id.iv_code)).getDrawable());
        assertEquals("已完成", text(a, R.id.tv_state));
        assertEquals("共2节", text(a, R.id.tv_num));
        assertEquals("2024-05-18 09:30  上课", text(a, R.id.tv_time));
        assertEquals(Store.str(order, "veri_code"), Store.str(Stand.server.store().find("study_record",
                r -> Store.str(r, "user_id").equals(uid("13800000001")) && Store.str(r, "data_id").equals("6")), "code"));
    }
}
