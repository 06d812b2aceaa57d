/*
 * A Robolectric test of a full-page H5 campaign card. Loading a WebPageModel into an
 * OperatingActivityContainerView in H5_FULL_PAGE mode starts OperatingActivityWebActivity, which
 * loads the model's URL. Its fusion bridge sends "drawPrize" to the handler from the model, and
 * destroying the page fires the card's close listener once.
 */
package com.didi.onecar.component.operatingactivity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.didi.onecar.component.operatingactivity.model.WebPageModel;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.component.operatingactivity.view.impl.OperatingActivityContainerView;
import com.didi.sdk.webview.WebViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OperatingActivityWebActivityTest {

    @Test
    public void theCampaignPageCallsTheHandlersOfItsCardAndClosingItClosesTheCard() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The card is built on a plain host activity with a detached FrameLayout, so the started
        // intent can be read from the host's shadow.
        OperatingActivityContainerView card = new OperatingActivityContainerView(host, new FrameLayout(host));
        // The mode is set before load; the test expects load in this mode to start an activity
        // rather than render inside the card.
        card.setMode(IOperatingActivityContainer.Mode.H5_FULL_PAGE);
        final int[] closed = new int[1];
        card.setCloseListener(new IOperatingActivityContainer.CloseListener() {
            @Override
            public void onCloseClicked() {
                closed[0]++;
            }
        });
        WebPageModel model = new WebPageModel();
        model.webModel = new WebViewModel();
        model.webModel.url = "https://act.rides.example/lottery/index.html";
        model.handlers = new HashMap<String, WebPageModel.JsHandler>();
        model.handlers.put("drawPrize", new WebPageModel.JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) {
                // The handler doubles "tickets": three tickets answer with coupons 6, which the
                // assertion below checks.
                return new JSONObject(java.util.Collections.singletonMap("coupons", data.optInt("tickets") * 2));
            }
        });
        card.load(model);

        // The intent the card started is passed to buildActivity, so the page gets whatever the
        // card packed into it.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<OperatingActivityWebActivity> controller =
                Robolectric.buildActivity(OperatingActivityWebActivity.class, started).setup();
        OperatingActivityWebActivity page = controller.get();
        assertEquals(model.webModel.url, shadowOf(page.getWebView()).getLastLoadedUrl());
        final JSONObject[] answer = new JSONObject[1];
        // The callback's first argument is the JSON the handler returned, captured through a
        // one-element array.
        page.getFusionBridge().callNativeMethod("drawPrize", new JSONObject("{\"tickets\":3}"),
                args -> answer[0] = (JSONObject) args[0]);
        assertEquals(6, answer[0].getInt("coupons"));

        // Still 0 while the page lives; only the destroy below may count a close.
        assertEquals(0, closed[0]);
        controller.pause().stop().destroy();
        assertEquals(1, closed[0]);
        // The card is destroyed after the page, once the close count has been checked.
        card.destroy();
    }
}
