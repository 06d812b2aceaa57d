/*
 * Builds a map-based car view and a presenter supplied by the subclass, then attaches the view to
 * the presenter, which hands it the shared passenger object. The base hooks only delegate with
 * casts, so the created view must be a SctxView and the presenter a SctxBasePresenter.
 */
package com.didi.onecar.component.sctx;

import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.sctx.presenter.SctxBasePresenter;
import com.didi.onecar.component.sctx.view.SctxMapView;
import com.didi.onecar.component.sctx.view.SctxView;

/**
 * 智能送乘基类Component
 */
public abstract class SctxComponent extends BaseComponent {

    @Override
    protected void bind(ComponentArgs args, ViewProvider iView, IPresenter iPresenter) {
        bindView(args, (SctxView)iView, (SctxBasePresenter)iPresenter);
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return createPresenter(args);
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup parent) {
        return createView(args, parent);
    }

    /**
     * Attaching is skipped when either side is null, which happens whenever createView returned
     * null.
     */
    protected void bindView(ComponentArgs args, SctxView iView, SctxBasePresenter presenter) {
        if (null != iView && null != presenter) {
            presenter.attachView(iView);
        }
    }

    /**
     * Returns null when args or its businessContext is missing, or when bizId is none of the four
     * accepted values.
     */
    protected SctxView createView(ComponentArgs args, ViewGroup parent) {
        SctxView mapView = null;
        if ( (null == args) || (null == args.businessContext)) {
            return null;
        }
        // Prefers the map carried by args and falls back to the business context's map.
        Map map = (args.getMap() != null ? args.getMap() : args.businessContext.getMap());
        if ("premium".equals(args.bizId) || "flash".equals(args.bizId) || "firstclass".equals(args.bizId) || "unitaxi".equals(
                args.bizId)) {
            mapView = new SctxMapView(args.businessContext.getContext(), map);
        }
        return mapView;
    }

    protected abstract SctxBasePresenter createPresenter(ComponentArgs args);
}
