/*
 * Robolectric tests for the wallet screen with its balance, points and earnings histories,
 * exchange-code redemption, recharge, the points mall and withdrawal. Each test logs in, prepares
 * state either through Stand.call with the user's token or by writing user fields straight into
 * the store with set, then builds the screen and checks both what it shows and what the store
 * holds afterwards. The rows, text and user helpers come from UserCentreTest, and Stand is started
 * before and stopped after every test.
 */
package com.jalvotec.nwb.activity;

import static com.jalvotec.nwb.activity.UserCentreTest.rows;
import static com.jalvotec.nwb.activity.UserCentreTest.text;
import static com.jalvotec.nwb.activity.UserCentreTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.server.Api;
import stub.server.Store;

/** The wallet, redeeming a code, recharge, the points mall and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs Stand.start before each test, ahead of any activity being built.
     */
    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    /**
     * Runs Stand.stop after each test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    private static void set(String mobile, String field, String value) {
        // Looks up the user's id by mobile number, then writes one field on that user row.
        Stand.server.store().update("user", Store.str(user(mobile), "id"), Api.obj(field, value));
    }

    /**
     * Builds the wallet and waits until the balance text equals the given string and all three
     * history adapters exist, so every history has loaded.
     */
    private static MyWallActivity wallet(String balance) {
        MyWallActivity a = Robolectric.buildActivity(MyWallActivity.class).setup().get();
        Stand.waitFor(() -> text(a, R.id.tv_money).equals(balance) && a.yueAdapter != null && a.jfAdapter != null && a.syAdapter != null);
        return a;
    }

    @Test
    public void showsTheWalletWithItsThreeHistories() throws Exception {
        String token = Stand.login("13922220001");
        // Prepares all three histories before the screen opens: a sign-in gives points, the code
        // adds 20.00 to the balance, profit is set to 50.00, and a withdrawal request of 30 is
        // made.
        Stand.call("center/sign", token);
        Stand.call("pay/convert", token, "code", "NWB3H6RP8C");
        set("13922220001", "profit", "50.00");
        Stand.call("user/addPropose", token, "money", "30", "openid", "o1", "unionid", "u1", "login_type", "app");
        // The point total is read back from the store after signing rather than hard-coded.
        String points = Store.str(user("13922220001"), "integral");

        MyWallActivity a = wallet("20.00");
        assertEquals(points, text(a, R.id.tv_jf));
        assertEquals("20.00", text(a, R.id.tv_all_money));
        assertEquals(Collections.singletonList("+20.00"), rows(a.yueList, R.id.tv_num));
        assertEquals("兑换码兑换", rows(a.yueList, R.id.tv_title).get(0));
        // rb_2 hides the balance panel and shows the points panel with its single gain.
        a.findViewById(R.id.rb_2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_yue2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_jf2).getVisibility());
        assertEquals(Collections.singletonList("+" + points), rows(a.jfList, R.id.tv_num));
        // rb_3 shows the earnings panel, where the withdrawal request appears as −30.00.
        a.findViewById(R.id.rb_3).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sy1).getVisibility());
        assertEquals(Collections.singletonList("-30.00"), rows(a.syList, R.id.tv_num));
    }

    @Test
    public void aHistoryLoadsByPullingUpAfterTheWalletFailedToOpen() throws Exception {
        // The code is redeemed before the wallet opens, so the balance history has one row to
        // load.
        Stand.call("pay/convert", Stand.login("13922220004"), "code", "NWB3H6RP8C");
        // Building offline makes the wallet's first load fail; the pull-up on ptrl_list1 must then
        // load the balance history.
        Stand.offline();
        MyWallActivity a = Robolectric.buildActivity(MyWallActivity.class).setup().get();
        Stand.online();
        Lists.pullUp(a.findViewById(R.id.ptrl_list1));
        Stand.waitFor(() -> a.yueAdapter != null);
        assertEquals(Collections.singletonList("+20.00"), rows(a.yueList, R.id.tv_num));
    }

    /**
     * Opens the redeem dialog, types the code and presses commit; the dialog is returned so the
     * caller can check whether it stayed open.
     */
    private static Dialog redeem(MyWallActivity a, String code) {
        a.findViewById(R.id.btn_dh).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_code)).setText(code);
        d.findViewById(R.id.btn_commit).performClick();
        return d;
    }

    @Test
    public void redeemsAnExchangeCodeOnce() throws Exception {
        Stand.login("13922220002");
        MyWallActivity a = wallet("0.00");
        // A blank code keeps the dialog open and shows a toast, so a lone space counts as empty
        // input.
        assertTrue(redeem(a, " ").isShowing());
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());

        // The same code padded with spaces is accepted, and the balance then becomes 50.00.
        redeem(a, " NWB5T9WD3L ");
        Stand.waitToast("兑换成功");
        Stand.waitFor(() -> text(a, R.id.tv_money).equals("50.00"));
        Stand.waitFor(() -> rows(a.yueList, R.id.tv_num).equals(Collections.singletonList("+50.00")));

        // Redeeming the code again is refused, and the stored balance stays 50.00.
        redeem(a, "NWB5T9WD3L");
        Stand.waitToast("兑换码已使用");
        assertEquals("50.00", Store.str(user("13922220002"), "balance"));
    }

    @Test
    public void rechargeMakesAnOrderButStaysUnpaid() throws Exception {
        Stand.login("13922220003");
        CZActivity a = Robolectric.buildActivity(CZActivity.class).setup().get();
        a.findViewById(R.id.btn_cz).performClick();
        // An empty amount is stopped by a local check and its toast appears at once.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_xieyi).performClick();
        // The agreement link opens a screen with id "4".
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        ((TextView) a.findViewById(R.id.et_money)).setText("50");
        // With 50 entered, the server creates an order, but payment needs WeChat, which is not
        // installed under Robolectric, so a toast says so.
        a.findViewById(R.id.btn_cz).performClick();
        Stand.waitToast("请先安装微信");
        JsonObject order = Stand.server.store().all("recharge").get(0);
        // The order's money is stored with two decimals, status 0, and a non-empty prepay_id.
        assertEquals("50.00", Store.str(order, "money"));
        assertEquals("0", Store.str(order, "status"));
        assertTrue(Store.str(order, "prepay_id").length() > 0);
        assertEquals("0.00", Store.str(user("13922220003"), "balance"));
        // No balance_log row exists for any user other than user 1, so nothing was credited to
        // this user.
        assertTrue(Stand.server.store().filter("balance_log", r -> !Store.str(r, "user_id").equals("1")).isEmpty());
    }

    @Test
    public void redeemsGoodsForPoints() throws Exception {
        Stand.login("13922220004");
        JfShopActivity shop = Robolectric.buildActivity(JfShopActivity.class).setup().get();
        Stand.waitFor(() -> shop.adapter != null);
        // The second item costs 300 points.
        assertEquals("300积分", rows(shop.findViewById(R.id.rv_list), R.id.tv_price).get(1));
        ((android.view.ViewGroup) shop.findViewById(R.id.rv_list)).getChildAt(1).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        // The num extra passed on from the mall list is 50, the item's stock before any exchange.
        assertEquals(50, intent.getIntExtra("num", 0));

        ExchangeActivity a = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.et_name)).setText("赵敏");
        ((TextView) a.findViewById(R.id.et_phone)).setText("1392222");
        ((TextView) a.findViewById(R.id.et_address)).setText("渝北区新南路166号");
        a.findViewById(R.id.btn_exchange).performClick();
        // The seven-digit phone number is rejected with a recipient-phone toast before any request
        // is sent.
        assertEquals("请输入收件人电话", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_phone)).setText("13922220004");
        a.findViewById(R.id.btn_exchange).performClick();
        // Without enough points the server refuses, a dialog shows the failure message, and
        // pressing OK finishes the screen.
        Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("积分不足，兑换失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());

        set("13922220004", "integral", "700");
        // With integral set to 700, btn_add raises the quantity to 2, so 2 × 300 = 600 points are
        // spent: 700 becomes 100, stock 50 becomes 48, and the order records quantity 2.
        ExchangeActivity b = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        b.findViewById(R.id.btn_add).performClick();
        ((TextView) b.findViewById(R.id.et_name)).setText("赵敏");
        ((TextView) b.findViewById(R.id.et_phone)).setText("13922220004");
        ((TextView) b.findViewById(R.id.et_address)).setText("渝北区新南路166号");
        assertEquals("2", text(b, R.id.et_num));
        b.findViewById(R.id.btn_exchange).performClick();
        Stand.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().startsWith("兑换成功"));
        assertEquals("100", Store.str(user("13922220004"), "integral"));
        assertEquals("48", Store.str(Stand.server.store().get("mall_goods", "2"), "num"));
        assertEquals("2", Store.str(Stand.server.store().all("mall_order").get(0), "quantity"));

        // Eight more goods are inserted, and the mall is then built offline so its first load
        // fails before the pull-ups run.
        for (int i = 0; i < 8; i++) {
            Stand.server.store().insert("mall_goods", Api.obj("title", "文具" + i, "img", "goods/book.png", "integral", "10", "num", "5"));
        }
        Stand.offline();
        JfShopActivity more = Robolectric.buildActivity(JfShopActivity.class).setup().get();
        Stand.online();
        Lists.pullUp(more.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> more.adapter != null);
        Lists.pullUpAfterAFailure(more.findViewById(R.id.ptrl_list), 11);
    }

    @Test
    public void withdrawsEarningsToWeChat() throws Exception {
        Stand.login("13922220005");
        set("13922220005", "profit", "100.00");
        PostalActivity a = Robolectric.buildActivity(PostalActivity.class).setup().get();
        // The tip shows the 100.00 profit that was just set, together with the 10.00 minimum for a
        // withdrawal.
        Stand.waitFor(() -> text(a, R.id.tv_tip).equals("可提现金额 ¥ 100.00(满¥10.00可提现)"));
        a.findViewById(R.id.btn_commit).performClick();
        // An empty amount is stopped by a local check with its toast.
        assertEquals("请输人提现金额", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_xieyi).performClick();
        // The agreement link opens FWBDetailActivity.
        assertEquals(FWBDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btn_pay_type).performClick();
        // Tapping the payment type starts WeChat authorization, and the label changes once
        // authorization returns.
        Stand.waitFor(() -> text(a, R.id.tv_type).equals("已授权：微信用户"));
        ((TextView) a.findViewById(R.id.et_money)).setText("30");
        a.findViewById(R.id.btn_commit).performClick();
        // A successful withdrawal finishes the screen, so the test waits on isFinishing.
        Stand.waitFor(a::isFinishing);
        // 100.00 − 30.00 leaves 70.00 profit.
        assertEquals("70.00", Store.str(user("13922220005"), "profit"));
        JsonObject w = Stand.server.store().all("withdrawal").get(0);
        // The withdrawal row stores the openid returned by the authorization step together with
        // the amount of 30.00.
        assertEquals("stand-in-openid", Store.str(w, "openid"));
        assertEquals("30.00", Store.str(w, "money"));
    }
}
