package com.garmetro.guarana.component.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EvaluateComponentTest {

    private final List<String> loaded = new ArrayList<String>();
    private final EventBus2.EventListener2<String> loadListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String event, String type) {
            loaded.add(type);
        }
    };

    @Before
    public void listen() {
        EventBus2.getInstance().register("event_data_load_success", loadListener);
    }

    @After
    public void forget() {
        EventBus2.getInstance().unregister("event_data_load_success", loadListener);
        DDTravelOrderStore.setOrder(null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private View openCard(final int loads) throws Exception {
        EvaluateComponent component = new EvaluateComponent();
        ComponentTestPage.open(component, "evaluate", 1015);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.size() == loads;
            }
        });
        assertEquals("evaluate", loaded.get(loads - 1));
        return component.getView().getView();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderIsRatedWithTheServersLevelsAndTheRatingGivenIsShownAfter() throws Exception {
        CarOrder order = new CarOrder();
        order.oid = "gua-rate-1";
        DDTravelOrderStore.setOrder(order);

        View card = openCard(1);
        RatingBar stars = (RatingBar) card.findViewById(R.id.oc_evaluate_rating_bar);
        stars.setRating(2);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        assertEquals("Bad", text(card, R.id.oc_evaluate_level_text));
        ViewGroup tags = (ViewGroup) card.findViewById(R.id.oc_evaluate_tags);
        assertEquals("What went wrong?", ((TextView) tags.getChildAt(0)).getText().toString());
        TextView late = (TextView) ((ViewGroup) tags.getChildAt(1)).getChildAt(0);
        assertEquals("Late pick-up", late.getText().toString());
        late.performClick();
        card.findViewById(R.id.oc_evaluate_submit).performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DDTravelOrderStore.getOrder().isEvaluate == 1;
            }
        });
        assertEquals(2, DDTravelOrderStore.getOrder().evaluateModel.evaluateScore);
        assertEquals(card.getContext().getString(R.string.oc_evaluate_success), text(card, R.id.oc_evaluate_state));

        // The card of the rated order shows the rating given: its score, level and tags.
        View again = openCard(2);
        assertEquals(2, Math.round(((RatingBar) again.findViewById(R.id.oc_evaluate_rating_bar)).getRating()));
        assertEquals("Bad", text(again, R.id.oc_evaluate_level_text));
        ViewGroup given = (ViewGroup) again.findViewById(R.id.oc_evaluate_tags);
        assertEquals("Late pick-up", ((TextView) ((ViewGroup) given.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
