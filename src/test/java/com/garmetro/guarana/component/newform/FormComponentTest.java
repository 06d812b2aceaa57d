/*
 * Runs the form components on a Robolectric test page through whole flows: sending a regular-taxi
 * order, reacting to a departure in another city, and choosing a pay way while a price loads. Each
 * test fills shared singletons first: login, location, city config, FormStore and preferences. It
 * then opens a ComponentTestPage and acts through the presenter or EventBus2 events. Finally it
 * checks started activities, posted events or views. The @After method resets those singletons, so
 * state such as a shown guide or a stored PIN reaches a later page only within the same test.
 */
package com.garmetro.guarana.component.newform;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.newform.presenter.AbsFormPresenter;
import com.didi.onecar.component.newform.view.FormView2;
import com.didi.onecar.component.guaformpayment.view.PayWayEntryView;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.PreferenceStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;
import com.garmetro.guarana.component.formpayway.FormPayWayComponent;
import com.garmetro.guarana.component.newform.presenter.GuaFormPresenter;
import com.garmetro.guarana.ui.activity.pininput.PinInputActivity;
import com.garmetro.guarana.ui.activity.rgltaxiguide.RegularTaxiGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FormComponentTest {

    /**
     * Event names the listener has received, in arrival order. The first test uses their count to
     * tell when an order reached the pick-up step.
     */
    private final List<String> states = new ArrayList<String>();
    /**
     * Registered only for "state_departure_confirm" in the first test, after all setup, so only
     * events caused by the sends are counted.
     */
    private final EventBus2.EventListener2<Object> stateListener = new EventBus2.EventListener2<Object>() {
        @Override
        public void onEvent(String event, Object data) {
            states.add(event);
        }
    };

    /**
     * The form as its page hosts it: the page makes each field's view (plain views here, for the
     * fields' own components are not under test).
     */
    private static FormComponent form() {
        // The creator is set on the view after super.bind has run with it. From then on every
        // field name gets a new empty View built on the business context's Context, so no field
        // component is ever created.
        return new FormComponent() {
            @Override
            protected void bind(ComponentArgs args, FormView2 view, AbsFormPresenter presenter) {
                super.bind(args, view, presenter);
                final Context context = args.businessContext.getContext();
                view.setCompViewCreator(new FormView2.CompViewCreator() {
                    @Override
                    public View createView(ViewGroup parent, String fieldName) {
                        return new View(context);
                    }
                });
            }
        };
    }

    /**
     * Undoes what the tests change in shared singletons. Without resetting the guide-shown flag, a
     * later run would skip the guide. Without stopping location, updates would keep arriving.
     */
    @After
    public void forget() throws Exception {
        EventBus2.getInstance().unregister("state_departure_confirm", stateListener);
        FormStore.getInstance().reset();
        new PreferenceStore(RuntimeEnvironment.getApplication()).setRegularTaxiGuideShown(false);
        LocationPerformer.getInstance().stop(RuntimeEnvironment.getApplication());
        LoginTestSupport.signedOut();
    }

    @Test
    public void aRegularTaxiPaidByCardGoesToThePickUpAfterTheGuideAndThePin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginTestSupport.signedIn("11987654321");
        final List<UserInfo> fetched = new ArrayList<UserInfo>();
        // The callback only adds on success; a failure adds nothing, so waitFor cannot end through
        // it. Once it ends, LoginStore.getUserInfo has a user for the PIN step below.
        LoginStore.fetchUserInfo(new ResponseListener<UserInfo>() {
            public void onSuccess(UserInfo result) { fetched.add(result); }
            public void onFail(Throwable throwable) { }
        });
        waitFor(() -> !fetched.isEmpty());
        // The city's config, in which 99Taxi is open.
        AppTestSupport.freshLocation(app);
        // The config is requested at the same coordinates as the location fix. Waiting until
        // business 327 is open makes sure the config has loaded before the form is set up for that
        // business.
        LocationPerformer.getInstance().start(app);
        AppTestSupport.fix(app, -23.5505, -46.6333);
        MisConfigStore.getInstance().getMisConfigFromNet(-23.5505, -46.6333, -1, false,
                MisConfigStore.getInstance().createSeqId());
        waitFor(() -> BusinessHelper.isBusinessOpen(327));
        // A regular taxi (car level 1800) of 99Taxi, paid by card (128).
        FormStore.getInstance().initData("99taxi", "99taxi", 327);
        FormStore.getInstance().putExtraValue("99taxi", "1800");
        FormStore.getInstance().setBusinessType("128");
        EventBus2.getInstance().register("state_departure_confirm", stateListener);

        FormComponent component = form();
        ComponentTestPage page = ComponentTestPage.open(component, "form", 1001);
        ShadowActivity activity = shadowOf(page.getActivity());
        GuaFormPresenter form = (GuaFormPresenter) component.getPresenter();

        // With the guide flag reset, the first send opens RegularTaxiGuideActivity for a result.
        // receiveResult hands RESULT_OK back to the page's activity, which lets the flow continue.
        form.onSendBtnClick();
        Intent guide = activity.getNextStartedActivityForResult().intent;
        assertEquals(RegularTaxiGuideActivity.class.getName(), guide.getComponent().getClassName());
        activity.receiveResult(guide, Activity.RESULT_OK, null);

        // The passenger has no PIN yet: the PIN page comes next, and the pick-up step once it is set.
        Intent pin = activity.getNextStartedActivityForResult().intent;
        assertEquals(PinInputActivity.class.getName(), pin.getComponent().getClassName());
        // Zero events so far: the order has not reached the pick-up step while the PIN page is
        // still open.
        assertEquals(0, states.size());
        UserInfo user = LoginStore.getUserInfo();
        // The PIN is stored on the user before the PIN page's result is delivered, so the result
        // is handled with a PIN present. idle then runs the posted work, and that is when the
        // event arrives.
        user.setPin("123");
        LoginStore.setUserInfo(user);
        activity.receiveResult(pin, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());

        // The guide is shown once and the PIN is kept: the next order goes straight to the pick-up.
        page.close();
        FormComponent again = form();
        ComponentTestPage next = ComponentTestPage.open(again, "form", 1001);
        ((GuaFormPresenter) again.getPresenter()).onSendBtnClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the new page started no activity for a result, so both the guide and
        // the PIN were skipped. A second event then shows the send went straight to the pick-up
        // step.
        assertNull(shadowOf(next.getActivity()).getNextStartedActivityForResult());
        assertEquals(2, states.size());
    }

    @Test
    public void aDepartureInANewCityIsCheckedAtThatDeparture() throws Exception {
        FormStore.getInstance().reset();
        // Starts from freshly initialised form data, so no departure is stored when the map event
        // arrives.
        FormStore.getInstance().initData("99taxi", "99taxi", 327);
        ComponentTestPage page = ComponentTestPage.open(form(), "form", 1001);
        try {
            // The map moves the departure, before any was stored, to Rio de Janeiro.
            Address departure = new Address();
            departure.setCityId(2);
            departure.setLatitude(-22.9068);
            departure.setLongitude(-43.1729);
            // waitFor polls the last recorded /one/conf call until its lat parameter, compared as
            // a string, equals the new departure's latitude. The finally block closes the page
            // even if the wait throws.
            EventBus2.getInstance().post("departure_address_change", departure);
            waitFor(() -> {
                Call asked = StandInServer.start().lastCall("/one/conf");
                return asked != null && "-22.9068".equals(asked.param("lat"));
            });
        } finally {
            page.close();
        }
    }

    @Test
    public void aPayWayChosenWhileThePriceLoadsShowsGreyedLikeTheRow() throws Exception {
        LoginTestSupport.signedIn("11987654321");
        FormPayWayComponent component = new FormPayWayComponent();
        ComponentTestPage page = ComponentTestPage.open(component, "form_pay_way", 1001);
        try {
            ShadowActivity activity = shadowOf(page.getActivity());
            // A new price is being fetched, so the row cannot be tapped; the send button opens the
            // pay ways, and cash is chosen.
            EventBus2.getInstance().post("estimate_is_loading");
            EventBus2.getInstance().post("form_show_payments");
            Intent payWays = activity.getNextStartedActivityForResult().intent;
            PayWayModel.PayWayItem cash = new PayWayModel.PayWayItem();
            cash.tag = 1024;
            cash.label = "Cash";
            ArrayList<PayWayModel.PayWayItem> chosen = new ArrayList<PayWayModel.PayWayItem>();
            chosen.add(cash);
            // The result carries a one-item ArrayList under the "result" extra, cast to
            // Serializable so putExtra stores it as such.
            activity.receiveResult(payWays, Activity.RESULT_OK, new Intent().putExtra("result", (Serializable) chosen));

            PayWayEntryView row = (PayWayEntryView) component.getView().getView();
            // The label is the first child of the row's first child. The three checks show the row
            // took the chosen label, stayed unclickable and kept the greyed text color of the
            // loading state.
            TextView label = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
            assertEquals("Cash", label.getText().toString());
            assertEquals(false, row.isClickable());
            assertEquals(page.getActivity().getResources().getColor(R.color.oc_color_D9D9D9), label.getCurrentTextColor());
        } finally {
            page.close();
        }
    }
}
