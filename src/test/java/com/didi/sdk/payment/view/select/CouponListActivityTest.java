/*
 * Opens the coupon picker directly, with the same extras the pay page sends, and waits for the
 * list to load from the test server. It then checks what a row tap hands back as the activity
 * result. The order is made under this test's token, so the server's two coupons belong to it.
 */
package com.didi.sdk.payment.view.select;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.entity.CouponInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestOrders;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    private CouponListActivity page;
    private ListView list;

    @Before
    public void openCoupons() throws Exception {
        PaymentTestSupport.resetServer();
        DidiPayData.Param param = new DidiPayData.Param();
        param.token = "token-coupon";
        param.order = "{\"oid\":\"" + TestOrders.make("token-coupon", "", "") + "\"}";
        // as the pay page opens it
        Intent intent = new Intent("com.didi.sdk.payment.select.coupon");
        intent.putExtra("payParam", param);
        // Marks c1 as already chosen, as when the pay page reopens the picker.
        intent.putExtra(CouponListActivity.EXTRA_SELECTED_COUPON_ID, "c1");
        page = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        list = page.getListView();
        // the "none" row and the server's two coupons
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    /**
     * Taps a row and returns the CouponInfo in the result intent. Every tap must end with
     * RESULT_OK.
     */
    private CouponInfo pick(int position) {
        list.performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return (CouponInfo) shadowOf(page).getResultIntent().getSerializableExtra(CouponListActivity.EXTRA_SELECTED_COUPON);
    }

    @Test
    public void pickingACouponHandsItBack() {
        CouponInfo coupon = pick(1);
        assertEquals("c1", coupon.couponId);
        // c1 comes back with the amount 250 that the server listed for it.
        assertEquals(250, coupon.couponAmount);
    }

    @Test
    public void theFirstRowPaysWithoutACoupon() {
        // Row 0 is the no-coupon row. It still returns RESULT_OK, but with a CouponInfo whose
        // couponId is null.
        assertNull(pick(0).couponId);
    }
}
