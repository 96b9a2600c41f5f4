/*
 * Covers the order screens against orders made through the server API. It lists orders by status,
 * opens an order's detail and pays, cancels and reviews there, lists tickets waiting to be
 * verified, verifies a ticket as an agent and shows the invite code and team. order creates and
 * optionally pays an order, then maps its number to the store id that the screens take as "id".
 * agent turns user 2 into an approved agent. Several tests build a screen while Stand is offline
 * so that its first load fails, then go online and pull up to load it.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** My orders, an order's detail, my tickets, verifying a ticket, my team. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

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

    /** The list of a fragment once it shows rows rows. */
    private static RecyclerView list(Fragment f, int rows) {
        // The fragment must already have a view. The adapter can still be null before the first
        // load, so both are checked while waiting.
        RecyclerView list = f.getView().findViewById(R.id.rv_list);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) Lists.row(list, pos).findViewById(id)).getText().toString();
    }

    /** Creates the user's unpaid order of the course (paid too when pay); returns its id. */
    private static String order(String token, String course, boolean pay) throws Exception {
        // Creating with one course id returns data.order_list, holding the new order number, and
        // data.price_sum.
        JsonObject d = Stand.call("order/create", token, "ids[0]", course).getAsJsonObject("data");
        String no = d.getAsJsonArray("order_list").get(0).getAsString();
        if (pay) {
            // Pays with the price_sum that create returned.
            Stand.call("order/pay", token, "order_list[0]", no, "price_sum", d.get("price_sum").getAsString());
        }
        // Screens are opened by the store's id, not by the order number.
        return Store.str(Stand.server.store().findBy("order", "order_no", no), "id");
    }

    @Test
    public void listsMyOrdersByStatus() throws Exception {
        String token = Stand.login("13800000001");
        // Three orders are made here: course 2 unpaid, course 3 cancelled and course 6 paid.
        String unpaid = order(token, "2", false);
        Stand.call("order/cancel", token, "id", order(token, "3", false));
        String offline = order(token, "6", true);
        // pos 1 selects the second tab on opening.
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        assertEquals(1, a.vp.getCurrentItem());
        // The first tab shows five rows, more than the three orders made here, so the store
        // already holds other orders of this user.
        RecyclerView all = list(a.fragments.get(0), 5);
        // Row 0 is the offline course: it shows a class time and a visible address. The unpaid
        // online order below hides the address.
        assertEquals("线下课", rowText(all, 0, R.id.tv_type));
        assertEquals("已关闭", rowText(all, 1, R.id.tv_state));
        assertEquals("2024-05-18 09:30  上课", rowText(all, 0, R.id.tv_time));
        assertEquals(View.VISIBLE, Lists.row(all, 0).findViewById(R.id.tv_address).getVisibility());
        RecyclerView toPay = list(a.fragments.get(1), 1);
        assertEquals("待付款", rowText(toPay, 0, R.id.tv_state));
        assertEquals("￥29.00", rowText(toPay, 0, R.id.tv_price));
        assertEquals(View.GONE, Lists.row(toPay, 0).findViewById(R.id.tv_address).getVisibility());
        // The third tab shows three rows, the last of them completed; the fourth tab only has to
        // load its one row.
        RecyclerView done = list(a.fragments.get(2), 3);
        assertEquals("已完成", rowText(done, 2, R.id.tv_state));
        list(a.fragments.get(3), 1);

        // The unpaid row opens OrderDetailActivity. Row 0 of the completed tab is the paid offline
        // order and opens XxkOrderDetailActivity.
        Lists.row(toPay, 0).performClick();
        assertEquals(unpaid, CartOrderTest.next(a, OrderDetailActivity.class).getIntent().getStringExtra("id"));
        Lists.row(done, 0).performClick();
        assertEquals(offline, CartOrderTest.next(a, XxkOrderDetailActivity.class).getIntent().getStringExtra("id"));
    }

    private static OrderDetailActivity detail(String id, String state) {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The state text is filled only after the detail loads, so detail waits for the expected
        // state.
        Stand.waitFor(() -> text(a, R.id.tv_state).equals(state));
        return a;
    }

    @Test
    public void paysCancelsAndReviewsAnOrder() throws Exception {
        String token = Stand.login("13800000001");
        OrderDetailActivity a = detail(order(token, "2", false), "待付款");
        // An unpaid order offers cancel but not review.
        assertEquals(View.VISIBLE, a.btnCancel.getVisibility());
        assertEquals(View.GONE, a.btnPj.getVisibility());
        assertEquals("付款方式：未付款", text(a, R.id.tv_pay_type));
        a.btnPay.performClick();
        Stand.waitToast("支付成功");
        // Paying opens course 2's detail screen. The balance falls by the ￥29.00 price to 71.00,
        // so user 1 started with 100.00.
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(SpkDetail1Activity.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("id"));
        assertEquals("71.00", Store.str(Stand.server.store().get("user", "1"), "balance"));

        OrderDetailActivity c = detail(order(token, "3", false), "待付款");
        c.btnCancel.performClick();
        Stand.waitToast("取消成功");
        Stand.waitFor(() -> text(c, R.id.tv_state).equals("已关闭"));
        // A closed order hides its whole button bar.
        assertEquals(View.GONE, c.llBtn.getVisibility());

        // Store order 3 (an id, not a course) is already completed and can be reviewed.
        OrderDetailActivity r = detail("3", "已完成");
        assertEquals("付款方式：微信支付", text(r, R.id.tv_pay_type));
        r.btnPj.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_commit).performClick();
        // Empty text is rejected with a toast and no request.
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.et_content)).setText("压轴题讲得很透，孩子做题有思路了。");
        // 17 = 7 characters + comma + 8 characters + full stop, counted against the 500 limit.
        assertEquals("17/500", ((TextView) d.findViewById(R.id.tv_num)).getText().toString());
        d.findViewById(R.id.btn_commit).performClick();
        Stand.waitToast("评价成功");
        Stand.waitFor(() -> r.btnPj.getVisibility() == View.GONE);
        // The review becomes the first entry in course 4's review list, so order 3 belongs to
        // course 4.
        ZbkDetail1Activity course4 = CourseDetailTest.open(ZbkDetail1Activity.class, "4").get();
        assertEquals("压轴题讲得很透，孩子做题有思路了。", CourseDetailTest.rowText(course4, R.id.pj_list, 0, R.id.tv_content));
    }

    @Test
    public void listsMyTicketsToBeVerified() throws Exception {
        String token = Stand.login("13800000001");
        // Two orders are paid, but only the offline course 6 is expected to show up as a ticket.
        order(token, "2", true);
        String ticket = order(token, "6", true);
        // The screen is built while offline so its first load fails; back online, the pull below
        // loads the list.
        Stand.offline();
        DhxActivity a = Robolectric.buildActivity(DhxActivity.class).setup().get();
        Fragment dhx = a.getSupportFragmentManager().findFragmentByTag("dhx");
        Stand.online();
        Lists.pullUp((PullToRefreshLayout) dhx.getView().findViewById(R.id.ptrl_list));
        RecyclerView list = list(dhx, 1);
        assertEquals("待核销", rowText(list, 0, R.id.tv_state));
        assertEquals("周末少儿创意美术班", rowText(list, 0, R.id.tv_name));
        Lists.row(list, 0).performClick();
        assertEquals(ticket, CartOrderTest.next(a, XxkOrderDetailActivity.class).getIntent().getStringExtra("id"));
    }

    /** User 2 becomes the agent of organ (applied, then approved by an admin); returns the token. */
    private static String agent(String organ) throws Exception {
        String token = Stand.login("13800000002");
        Stand.call("center/apply_supplier", token, "organ_id", organ, "contact_username", "李芳", "contact_phone",
                "13800000002", "contact_address", "重庆市渝北区金龙路12号");
        // Approval is simulated by setting the application's status to "1" directly in the store.
        Stand.server.store().find("supplier_apply", s -> Store.str(s, "user_id").equals("2")).addProperty("status", "1");
        return token;
    }

    @Test
    public void verifiesACustomersTicketOnce() throws Exception {
        // veri_code of user 1's paid order for offline course 6.
        String code = Store.str(Stand.server.store().get("order", order(Stand.login("13800000001"), "6", true)), "veri_code");
        agent("3");
        UseActivity use = Robolectric.buildActivity(UseActivity.class).setup().get();
        use.findViewById(R.id.btn_use).performClick();
        // btn_use starts the scanner, and its results are fed back with receiveResult on that same
        // intent.
        Intent scan = shadowOf(use).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // result_type 2 means the scan failed and gives the parse-failure toast. result_type 1
        // with result_string passes the decoded code on.
        shadowOf(use).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        shadowOf(use).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", code));
        // The confirm screen loads the ticket: user name, course title and the ￥30.00 amount.
        ConfirmUseActivity a = CartOrderTest.next(use, ConfirmUseActivity.class);
        Stand.waitFor(() -> text(a, R.id.tv_name).equals("张老师"));
        assertEquals("周末少儿创意美术班", text(a, R.id.tv_type));
        assertEquals("￥30.00", text(a, R.id.tv_money));
        a.btnConfirmUse.performClick();
        Stand.waitToast("核销成功");
        assertTrue(a.isFinishing());
        // Verifying sets the matching study_record's status to "1".
        assertEquals("1", Store.str(Stand.server.store().findBy("study_record", "code", code), "status"));

        // Opening the same code again through the "result" extra gives the already-used toast and
        // closes the screen.
        ConfirmUseActivity again = Robolectric.buildActivity(ConfirmUseActivity.class, new Intent().putExtra("result", code)).setup().get();
        Stand.waitToast("该核销码已使用");
        assertTrue(again.isFinishing());
        // User 1 then has no tickets left with status 0.
        assertEquals(0, Stand.call("course/getVerifications", Stand.login("13800000001"), "page", "1", "status", "0")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void invitesFriendsAndShowsMyTeam() throws Exception {
        // User 3 signs up by SMS with invite code LT5W9Q.
        Stand.call("common/sendCode", "", "phone", "13800000003", "type", "1");
        Stand.call("user/login", "", "mobile", "13800000003", "verify", Stand.server.store().smsCode("13800000003"),
                "code", "LT5W9Q", "login_type", "app");
        Stand.login("13800000001");
        MyInvCodeActivity a = Robolectric.buildActivity(MyInvCodeActivity.class).setup().get();
        Stand.waitFor(() -> text(a, R.id.tv_code).equals("邀请码：ZH8K2M"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // Reads the 400×400 QR bitmap into ARGB pixels and decodes it with ZXing. The decoded
        // address carries user 1's code as a query parameter.
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        assertEquals("https://wap.service.example/auth/phone?code=ZH8K2M", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText());
        a.findViewById(R.id.btn_share).performClick();
        Stand.waitToast("分享成功");
        // The shared link is the same address without the code.
        assertEquals("https://wap.service.example/auth/phone", ((UMWeb) ShareAction.lastShared).getUrl());

        a.findViewById(R.id.btn_my_team).performClick();
        // The team screen opens offline so its first load fails; it is pulled after going back
        // online.
        Stand.offline();
        MyInvActivity team = CartOrderTest.next(a, MyInvActivity.class);
        Stand.online();
        Lists.pullUp(team.findViewById(R.id.ptrl_list));
        RecyclerView list = team.findViewById(R.id.rv_list);
        Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = Lists.row(list, 0);
        assertEquals("李同学家长", rowText(list, 0, R.id.tv_name));
        // Each team row hides its second-level list until btn_open is tapped. The one direct
        // member then shows user 3 beneath it.
        assertEquals(View.GONE, row.findViewById(R.id.sl_two).getVisibility());
        row.findViewById(R.id.btn_open).performClick();
        Stand.waitFor(() -> Lists.row(list, 0).findViewById(R.id.sl_two).getVisibility() == View.VISIBLE);
        assertEquals("用户0003", rowText(Lists.row(list, 0).findViewById(R.id.two_list), 0, R.id.tv_name));
    }
}
