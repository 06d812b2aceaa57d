/*
 * Builds a departure component by creating its view and presenter, letting a subclass wire them
 * together through bind, and then handing the view to the presenter.
 */
package com.didi.onecar.component.departure;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.component.departure.presenter.DeparturePresenter;
import com.didi.onecar.component.departure.view.DepartureView;
import com.didi.onecar.component.departure.view.impl.DepartureViewImpl;
import com.didi.sdk.util.SidConverter;

/**
 * Subclasses supply the presenter and the binding; the view is created here unless createView is
 * overridden.
 */
public abstract class DepartureComponent2 implements IComponent<DepartureView, DeparturePresenter> {
    private DepartureView view;
    private DeparturePresenter presenter;

    @Override
    public void init(ComponentArgs args, ViewGroup parent) {
        // 创建View，Presenter
        view = createView(args);
        presenter = createPresenter(args);

        // Bind
        bind(args, view, presenter);

        // 给Presenter设置View
        if (presenter != null && view != null) {
            // This is skipped when either side is null, so the presenter can be left without a
            // view.
            presenter.setIView(view);
        }
    }

    @Override
    public DepartureView getView() {
        return view;
    }

    @Override
    public DeparturePresenter getPresenter() {
        return presenter;
    }

    /**
     * The default view is built from the business context's Android context and map.
     */
    protected DepartureView createView(ComponentArgs args) {
        String bizId = args.bizId;
        Context context = args.businessContext.getContext();
        Map map = args.businessContext.getMap();
        // The string business id is converted to the integer type that the view constructor takes.
        int sidBizType = SidConverter.bizStr2Int(bizId);
        return new DepartureViewImpl(context, map, sidBizType);
    }

    public abstract DeparturePresenter createPresenter(ComponentArgs args);

    public abstract void bind(ComponentArgs args, DepartureView view, DeparturePresenter presenter);
}
