package com.didi.sdk.payment.wallet.view;

import static com.didi.sdk.payment.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiWalletData;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void showsTheWalletAndOpensAnEntrysPage() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiWalletData data = new DidiWalletData();
        data.token = "token-wallet";
        DidiPayApiFactory.createDidiPay().wallet(host, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        final ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // a spacer row, then the first group's entries
        WalletItemInfo balance = (WalletItemInfo) list.getAdapter().getItem(1);
        assertEquals("Balance", balance.name);

        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebViewModel model = (WebViewModel) web.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        assertEquals("https://pay.example/web_wallet/balance", model.url);
    }
}
