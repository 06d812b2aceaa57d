/*
 * Hosts a list of sub-component views under an optional title card, plus a slot in the root
 * container where a loading or failure view replaces any earlier one. Sub-components go on screen
 * in two steps: addComponents asks the ComponentViewCreator for each named view and records it,
 * then showAllComponents or showComponents adds recorded views to the inner component container.
 * So setCompViewCreator has to come before addComponents, and a show call after it. The close
 * icon, when present, forwards to a listener field that can be set at any time.
 */
package com.didi.onecar.component.evaluateoperatingcontainer.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentViewCreator;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.widgets.CardTitleView;
import com.didi.onecar.widgets.LoadingStateView;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateOperatingContainerView implements EvaluateOperatingContainerViewInterface {
    private static final String TAG = "EvaluateOperatingContainer";
    private Context context;
    /**
     * Fixed at construction; when false the title card is removed from the layout and every
     * title-related setter does nothing.
     */
    private boolean withTitle;

    private LinearLayout rootView;
    private ScrollView scrollView;
    /**
     * Null until setCloseListener is called; the title card's close callback checks it each time.
     */
    private CardTitleView.OnCloseListener closeListener;
    private CardTitleView titleView;
    private FrameLayout rootContainer;
    private LinearLayout componentContainer;

    private ComponentViewCreator compViewCreator;

    /**
     * Recorded sub-component views in the order addComponents received them; nothing here removes
     * entries.
     */
    private List<ContainerItem> items;

    @Override
    public void setCompViewCreator(ComponentViewCreator compViewCreator) {
        this.compViewCreator = compViewCreator;
    }

    /**
     * Pairs a component name with its view so showComponents can filter by name.
     */
    class ContainerItem {
        public String componentName;
        public View componentView;

        public ContainerItem(String componentName, View componentView) {
            this.componentName = componentName;
            this.componentView = componentView;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public EvaluateOperatingContainerView(Context context, boolean withTitle, ViewGroup container) {
        this.context = context;
        this.withTitle = withTitle;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(R.layout.oc_evaluate_operating_container, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.oc_evaluate_operating_scroller);
        titleView = (CardTitleView) rootView.findViewById(R.id.oc_evaluate_operating_title);
        if (!this.withTitle) {
            // Without a title the root's background is made transparent as well, leaving only the
            // content.
            rootView.setBackgroundResource(R.color.transparent);
            rootView.removeView(titleView);
        } else {
            // The close icon reads the field at close time, so a listener set after construction
            // is still used.
            titleView.setCloseIconListener(new CardTitleView.OnCloseListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClose() {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }
        rootContainer = (FrameLayout) rootView.findViewById(R.id.oc_evaluate_operating_root_container);
        componentContainer = (LinearLayout) rootView.findViewById(R.id.oc_evaluate_operating_component_container);
        items = new ArrayList<ContainerItem>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        if (withTitle && !TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
    }

    /**
     * Null views are skipped.
     */
    private void addComponentView(View componentView) {
        if (componentView != null) {
            componentContainer.addView(componentView);
        }
    }

    @Override
    public void showLoading(LoadingStateView loadingView) {
        // The slot wraps its width, is centered, and takes its height from a fixed dimension
        // resource.
        FrameLayout.LayoutParams rootContainerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        context.getResources().getDimensionPixelSize(R.dimen.oc_evaluate_operating_container_default_height)
                );
        rootContainerParams.gravity = Gravity.CENTER;

        // Removes every child after index 0 before adding the new view, so an earlier loading or
        // failure view is replaced, e.g. children [A, loading] become [A] and then [A, failure].
        while (rootContainer.getChildCount() > 1) {
            rootContainer.removeViewAt(1);
        }

        rootContainer.addView(loadingView, rootContainerParams);
    }

    @Override
    public void showFailState(FailStateView failStateView) {
        FrameLayout.LayoutParams rootContainerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        context.getResources().getDimensionPixelSize(R.dimen.oc_evaluate_operating_container_default_height)
                );
        rootContainerParams.gravity = Gravity.CENTER;

        // Same clearing as in showLoading, so only one state view sits after index 0.
        while (rootContainer.getChildCount() > 1) {
            rootContainer.removeViewAt(1);
        }

        rootContainer.addView(failStateView, rootContainerParams);
    }

    @Override
    public void clearContent() {
        // Removes the same children that showLoading and showFailState add, leaving only the child
        // at index 0.
        while (rootContainer.getChildCount() > 1) {
            rootContainer.removeViewAt(1);
        }
    }

    @Override
    public void setCloseListener(CardTitleView.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void setClosable(boolean closable) {
        // Ignored without a title, since the title card is then detached.
        if (withTitle) {
            titleView.setClosable(closable);
        }
    }

    @Override
    public void addComponents(String[] components) {
        if (components == null || components.length == 0) {
            return;
        }
        for (String compName : components) {
            // compViewCreator is used without a null check, so it must be set before this call; a
            // null result skips that name.
            ViewProvider componentView = compViewCreator.createCompView(componentContainer, compName);
            if (componentView != null) {
                addItem(compName, componentView.getView());
            }
        }
    }

    private void addItem(String componentName, View componentView) {
        if (componentView != null) {
            items.add(new ContainerItem(componentName, componentView));
        }
    }

    @Override
    public void refreshLayout(int marginTopPx) {
        scrollView.requestLayout();
    }

    @Override
    public void resetTranslation() {
        // Sets the root's vertical translation back to 0, undoing any offset applied to it
        // elsewhere.
        ViewCompat.setTranslationY(rootView, 0);
    }

    @Override
    public void showAllComponents() {
        // Adds every recorded view in recording order; Android rejects adding a view that already
        // has a parent, so a second call without removing them first fails.
        for (ContainerItem item : items) {
            addComponentView(item.componentView);
        }
    }

    @Override
    public void showComponents(List<String> componentTypeList) {
        for (ContainerItem item : items) {
            // Filters by name but keeps recording order, not list order: with items [a, b, c] and
            // list [c, a], a is added before c, and a name listed twice is still added once.
            if (componentTypeList.contains(item.componentName)) {
                addComponentView(item.componentView);
            }
        }
    }
}
