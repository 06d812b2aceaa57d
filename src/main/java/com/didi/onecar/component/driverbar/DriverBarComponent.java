/*
 * Builds the driver info bar by creating an OcDriverBarView and leaving the presenter to each
 * concrete subclass. bind wires the two together. The view's click and expand callbacks are
 * forwarded to presenter methods. The presenter also receives the page type and the collapse state
 * saved in shared preferences.
 */
package com.didi.onecar.component.driverbar;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.SharedPrefsHelper;
import com.didi.onecar.component.driverbar.presenter.AbsDriverBarPresenter;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.driverbar.view.impl.OcDriverBarView;

/**
 * 司机信息展示条
 */
public abstract class DriverBarComponent extends BaseComponent<IDriverBarView, AbsDriverBarPresenter> {
    /**
     * 收起和展开状态的key
     */
    public static final String EXTRA_COLLAPSE_BOOLEAN = "extra_collapse_boolean";

    public DriverBarComponent() {
        // 热补丁占位代码，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Subclasses may override this to supply a different bar view. The context comes from the
     * business context in args.
     */
    @Override
    protected IDriverBarView onCreateView(ComponentArgs args, ViewGroup container) {
        return new OcDriverBarView(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, final IDriverBarView view, final AbsDriverBarPresenter presenter) {
        // The presenter defaults to COMMON unless a subclass overrides getDriverBarViewType.
        view.setBarType(presenter.getDriverBarViewType());
        // Each view callback maps one-to-one onto a presenter method. call and iMessage are
        // deprecated on the presenter but are still reached from here.
        view.setDriverBarListener(new IDriverBarView.DriverBarListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onCallClick() {
                presenter.call();
            }

            @Override
            public void onIMEntranceClick() {
                presenter.iMessage();
            }

            @Override
            public void onDriverIconClick() {
                presenter.clickDriverIcon();
            }

            @Override
            public void onServiceTypeClick() {
                presenter.clickServerType();
            }
        });
        // Expand changes go to onStatusChange, which may schedule a delayed contact tip when the
        // bar collapses.
        view.setExpandListener(new IDriverBarView.ExpandListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onExpandChanged(boolean expand) {
                presenter.onStatusChange(expand);
            }
        });
        // args.type becomes the presenter's pageId, which driverBarCollapse checks against 1015
        // and 1020.
        presenter.setPageId(args.type);
        // The presenter's onAdd passes this flag to the view's setVisible, so the flag only
        // affects initial visibility if it is set before onAdd runs.
        presenter.setBarCollapseStatus(
                SharedPrefsHelper.isBottomBarCollapsed(args.businessContext.getContext()));
    }

    /**
     * Each concrete component supplies its own presenter.
     */
    @Override
    protected abstract AbsDriverBarPresenter onCreatePresenter(ComponentArgs args);
}
