/*
 * Exercises the order list under the home screen's left menu. When signed out, only the login
 * prompt shows. When signed in, the tests book extra orders through the stub server's HTTP
 * endpoints until the user has 21. They then check that the first page holds 20, that the
 * load-more footer brings the rest, that tabs filter by status, that a row opens the detail, and
 * that a long press deletes the order both from the list and on the server. One test checks that
 * paging after a delete still returns the order that followed the first page.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.fragment.order.OrderFragment;
import com.calterio.mfwapp.model.order.OrderModel;
import com.calterio.mfwapp.common.MfwCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Orders;

/** My orders from the left menu: the login prompt; the user's orders by tab, paged; detail; delete. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends BookingTestBase {

    /**
     * Waits because the menu click replaces the home content fragment, which may not have happened
     * when the click returns.
     */
    private static View openOrders(HomeActivity home) throws Exception {
        home.findViewById(R.id.left_order_rel).performClick();
        waitFor("my orders", () -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof OrderFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
    }

    /**
     * Unwraps the header and load-more footer, so counts and positions refer to orders only.
     */
    private static ListAdapter rows(View page) {
        return ((HeaderViewListAdapter) ((android.widget.ListView) page.findViewById(R.id.order_list)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = openOrders(home);
        // Waits because the fragment decides whether the user is signed in only after it is
        // created.
        waitFor("the login prompt", () -> page.findViewById(R.id.rel_not_login_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.order_container).getVisibility());
        page.findViewById(R.id.image_not_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterADeleteLoadMoreBringsTheOrderThatFollowedTheFirstPage() throws Exception {
        signIn("lin@example.com", "travel123");
        // 21 orders of one deal: one page of 20 and the oldest after it.
        String day = post("/sales/calendarinventory", Map.of("sales_id", "1014", "c_id", "1"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("days").getJSONObject(0).getString("c_id");
        // Trade ids are kept in booking order, so booked.get(0) is the oldest. With the newest
        // first, page one shows the other 20, and booked.get(0) is the order that follows it.
        List<String> booked = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            booked.add(post("/fit/submitorder", Map.of("oauth_token", MfwCommon.LOGIN_USER_INFO.mAccessToken,
                    "sales_id", "1014", "booker_name", "林晓", "booker_tel", "13800000001",
                    "list", "[{\"c_id\":\"" + day + "\",\"itemlist\":[{\"type\":1,\"amount\":1}]}]"))
                    .getJSONObject("data").getString("trade_id"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the version answer", () -> dialogText() != null && dialogText().contains("关闭"));
        View page = openOrders(home);
        waitFor("the first page", () -> rows(page).getCount() == 20);
        // A long press on the row's inner layout asks to delete the order; row 0 is the newest
        // one.
        rows(page).getView(0, null, null).findViewById(R.id.order_linear).performLongClick();
        tapDialog("确定");
        waitFor("the delete", () -> rows(page).getCount() == 19);
        HeaderViewListAdapter all = (HeaderViewListAdapter) ((android.widget.ListView) page.findViewById(R.id.order_list)).getAdapter();
        // The footer is the last position of the header-wrapping adapter, past the wrapped rows.
        all.getView(all.getCount() - 1, null, null).performClick();          // the load-more footer
        // Worked case: 21 on the server, 20 shown; one delete leaves 20 on the server and 19
        // shown. The next page must bring the single order not yet shown, making 20 rows again.
        waitFor("the order after the first page", () -> rows(page).getCount() == 20);
        // Position 19 is now the last row and must be the oldest order booked.
        assertEquals(booked.get(0), ((OrderModel) rows(page).getItem(19)).trade_id);
    }

    @Test
    public void ordersByTabPageOnOpenTheirDetailAndADeleteReachesTheServer() throws Exception {
        signIn("yun@example.com", "cloud456");
        // 7 orders in the data; 14 more booked make 21: one page of 20 and one more.
        String day = post("/sales/calendarinventory", Map.of("sales_id", "1014", "c_id", "1"))
                .getJSONArray("data").getJSONObject(0).getJSONArray("days").getJSONObject(0).getString("c_id");
        // The 7 seeded orders plus these 14 make 21. Each booking's status is asserted, so a
        // failed booking cannot silently lower the counts that follow.
        for (int i = 0; i < 14; i++) {
            assertEquals(1, post("/fit/submitorder", Map.of("oauth_token", MfwCommon.LOGIN_USER_INFO.mAccessToken,
                    "sales_id", "1014", "booker_name", "阿云", "booker_tel", "13800000002",
                    "list", "[{\"c_id\":\"" + day + "\",\"itemlist\":[{\"type\":1,\"amount\":1}]}]")).getInt("status"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the version answer", () -> dialogText() != null && dialogText().contains("关闭"));
        View page = openOrders(home);
        waitFor("the first page", () -> rows(page).getCount() == 20);
        OrderModel first = (OrderModel) rows(page).getItem(0);
        // The newest order is one just booked, so it is unpaid and offers the pay button.
        assertEquals("待付款", first.order_status_des);
        assertEquals("去支付", first.btn_title);
        HeaderViewListAdapter all = (HeaderViewListAdapter) ((android.widget.ListView) page.findViewById(R.id.order_list)).getAdapter();
        all.getView(all.getCount() - 1, null, null).performClick();          // the load-more footer
        waitFor("the second page", () -> rows(page).getCount() == 21);
        // The 21st row, reached only through load more, is the oldest seeded order.
        assertEquals("杭州2天1晚自由行 西湖边精品酒店", ((OrderModel) rows(page).getItem(20)).title);

        page.findViewById(R.id.order_center_rel).performClick();              // unpaid
        // Of the 21 orders, 15 are unpaid (the 14 booked plus one seeded) and 4 are paid. The
        // remaining 2 show only under the first tab.
        waitFor("the unpaid orders", () -> rows(page).getCount() == 15);
        page.findViewById(R.id.order_right_rel).performClick();               // successful
        waitFor("the paid orders", () -> rows(page).getCount() == 4);
        // Every row of the paid tab is checked for the stub's paid status, not just the first.
        for (int i = 0; i < 4; i++) assertEquals(Orders.PAID, ((OrderModel) rows(page).getItem(i)).status);
        OrderModel paid = (OrderModel) rows(page).getItem(0);
        View row = rows(page).getView(0, null, null);
        assertEquals("已付款", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        row.findViewById(R.id.order_linear).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the trade id under the key "tradeId".
        assertEquals(paid.trade_id, detail.getStringExtra("tradeId"));

        // Goes back to the unpaid tab, which reloads its 15 rows, before deleting its first order.
        page.findViewById(R.id.order_center_rel).performClick();
        waitFor("the unpaid orders", () -> rows(page).getCount() == 15);
        String gone = ((OrderModel) rows(page).getItem(0)).trade_id;
        rows(page).getView(0, null, null).findViewById(R.id.order_linear).performLongClick();
        // The long press must first ask for confirmation; nothing is deleted before the dialog's
        // button is tapped.
        assertTrue(dialogText(), dialogText().contains("确定删除订单？"));
        tapDialog("确定");
        waitFor("the delete", () -> rows(page).getCount() == 14);
        assertEquals("成功删除订单。", ShadowToast.getTextOfLatestToast());
        // A null from the stub's order store proves that the delete reached the server and was not
        // only removed from the list.
        assertNull(Orders.of(server).get(gone));
    }
}
