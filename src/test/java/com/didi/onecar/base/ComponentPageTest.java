/*
 * Builds a small page out of two components to check how AbsNormalFragment, ComponentManager2,
 * PresenterGroup and EventBus2 work together. Components are registered by name and created by the
 * page through newComponent and initComponent. Their presenters become children of the page's top
 * PresenterGroup, which passes page lifecycle, back presses, activity results and dialog clicks
 * down to them. The counter and the button never reference each other: the button publishes an
 * event, and the counter's subscription updates its text. Every step appends to the shared static
 * LOG, so the test reads call order from one list.
 */
package com.didi.onecar.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.registry.ComponentManager2;
import com.didi.sdk.home.model.BusinessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentPageTest {

    /**
     * It is static and outlives a single test, so the test clears it before building the page.
     */
    static final List<String> LOG = new ArrayList<String>();

    /** A page made of a counter and a button component, as the business's pages are made. */
    public static class TestPage extends AbsNormalFragment {
        /**
         * Kept so the test can reach the group and both components after the fragment has built
         * its view.
         */
        PresenterGroup top;
        ButtonComponent button;
        CounterComponent counter;

        @Override
        protected PresenterGroup onCreateTopPresenter() {
            top = new PresenterGroup<Object>(getContext(), getArguments()) {
                @Override
                protected void onAdd(Bundle arguments) {
                    // Logs the business id from the page's arguments; this is how the test checks
                    // that those arguments reach the top group's onAdd.
                    LOG.add("page added for " + arguments.getString(BusinessInfo.BUNDLE_KEY_BUSINESS_ID));
                }
            };
            return top;
        }

        @Override
        protected View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getContext());
            // The counter's view is added to root by hand. The button's view never is, since
            // ButtonComponent creates none.
            counter = newComponent("test_counter", 1001);
            initComponent(counter, "test_counter", root, 1001);
            root.addView(counter.getView().getView());
            // Adding a presenter to the group is what lets it receive the page's lifecycle, back
            // presses, results and dialog clicks.
            top.addChild(counter.getPresenter());
            button = newComponent("test_button", 1001);
            initComponent(button, "test_button", root, 1001);
            top.addChild(button.getPresenter());
            return root;
        }
    }

    public static class CounterView implements ViewProvider {
        final TextView text;

        CounterView(Context context) {
            text = new TextView(context);
        }

        @Override
        public View getView() {
            return text;
        }
    }

    public static class CounterPresenter extends IPresenter<CounterView> {
        int count;
        /**
         * The listener is held in a field so the same instance can be passed to unsubscribe in
         * onRemove.
         */
        final EventBus2.EventListener2<Integer> listener = new EventBus2.EventListener2<Integer>() {
            @Override
            public void onEvent(String event, Integer by) {
                // Adds the published amount, so two clicks publishing 1 each show '2'.
                count += by;
                mView.text.setText(String.valueOf(count));
            }
        };

        public CounterPresenter(Context context) {
            super(context);
        }

        @Override
        protected void onAdd(Bundle arguments) {
            LOG.add("counter added");
            subscribe("test_count", listener);
        }

        @Override
        protected void onPagePause() {
            LOG.add("counter paused");
        }

        @Override
        protected void onRemove() {
            LOG.add("counter removed");
            // Without this, a click after the page is removed would still change the text; the
            // final '2' assertion checks that it does not.
            unsubscribe("test_count", listener);
        }
    }

    public static class CounterComponent extends BaseComponent<CounterView, CounterPresenter> {
        @Override
        protected CounterView onCreateView(ComponentArgs args, ViewGroup parent) {
            return new CounterView(parent.getContext());
        }

        @Override
        protected CounterPresenter onCreatePresenter(ComponentArgs args) {
            // The log shows this runs before the top group's onAdd: presenters are created while
            // the view is built, and onAdd comes afterwards.
            LOG.add("counter made for " + args.bizId);
            return new CounterPresenter(args.getActivity());
        }

        @Override
        protected void bind(ComponentArgs args, CounterView view, CounterPresenter presenter) {
        }
    }

    public static class ButtonPresenter extends IPresenter<ViewProvider> {
        public ButtonPresenter(Context context) {
            super(context);
        }

        void click() {
            // The counter learns of the click only through this event, not through any direct
            // reference.
            doPublish("test_count", 1);
        }

        @Override
        protected boolean onBackPressed(BackType type) {
            LOG.add("back " + type);
            // Claims only the hardware back key; returning false for any other type leaves it
            // unhandled.
            return type == BackType.BackKey;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            LOG.add("result " + requestCode + "/" + resultCode);
        }

        @Override
        protected void onDialogAction(int dialogId, int action) {
            LOG.add("dialog " + dialogId + "/" + action);
        }
    }

    public static class ButtonComponent extends ComponentBase {
        @Override
        protected ViewProvider onCreateView(ComponentArgs args, ViewGroup parent) {
            // This component only has a presenter, so the page adds no view for it.
            return null;
        }

        @Override
        protected IPresenter onCreatePresenter(ComponentArgs args) {
            return new ButtonPresenter(args.getActivity());
        }

        @Override
        protected void bind(ComponentArgs args, ViewProvider view, IPresenter presenter) {
        }
    }

    @Test
    public void aPageBuildsItsComponentsAndPassesTheirEventsAndLifecycle() {
        // The names the page passes to newComponent must be registered before the page is created.
        ComponentManager2.getInstance().registerNamed("test_counter", "test_counter_common", CounterComponent.class);
        ComponentManager2.getInstance().registerNamed("test_button", "test_button_common", ButtonComponent.class);
        LOG.clear();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        TestPage page = new TestPage();
        Bundle args = new Bundle();
        args.putString(BusinessInfo.BUNDLE_KEY_BUSINESS_ID, "guarana");
        page.setArguments(args);
        // commitNow runs the transaction at once, so the view, components and presenters all exist
        // when LOG is read next.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("[counter made for guarana, page added for guarana, counter added]", LOG.toString());
        TextView counter = (TextView) page.counter.getView().getView();
        // An identity check: the counter's TextView sits directly in the page's root view.
        assertTrue(counter.getParent() == page.getView());

        ButtonPresenter button = (ButtonPresenter) page.button.getPresenter();
        button.click();
        button.click();
        // Two clicks, each publishing 1, reach the counter's listener and leave its text at 2.
        assertEquals("2", counter.getText().toString());

        // the back key is taken by the button; the title bar's back arrow by nobody
        assertTrue(page.top.dispatchBackPressed(IPresenter.BackType.BackKey));
        assertFalse(page.top.dispatchBackPressed(IPresenter.BackType.TopLeft));

        // a result for the code the button started its activity with comes back to it
        page.onActivityResult(button.requestCodeForHost(7), 1, null);
        page.onActivityResult(7, 1, null);
        // a dialog's button reaches the presenters
        page.onDialogClicked(5, 2);

        // Pausing first runs onPagePause before removal, so 'counter paused' comes ahead of
        // 'counter removed'.
        host.pause();
        host.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // After removal the counter has unsubscribed, so this publish reaches no listener and the
        // text stays 2.
        button.click();
        assertEquals("2", counter.getText().toString());
        // The first three entries are the creation lines already checked, so only the rest is
        // compared here.
        assertEquals("[back BackKey, back TopLeft, result 7/1, dialog 5/2, counter paused, counter removed]",
                LOG.subList(3, LOG.size()).toString());
    }
}
