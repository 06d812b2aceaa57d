/*
 * Builds its presenter through the subclass hook createPresenter and always pairs it with a
 * MapLinePresenter2 as the view. init creates both from the ComponentArgs, with the view bound to
 * the business context's map, then links them.
 */
package com.didi.onecar.component.mapline;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.component.mapline.core.MapLinePresenter2;
import com.didi.onecar.component.mapline.core.MapLineView;
import com.didi.sdk.app.BusinessContext;

public abstract class MapLineComponent2 implements IComponent<MapLineView, MapLinePresenter> {

    private MapLinePresenter presenter;
    private MapLineView view;

    /**
     * May return null; init then leaves the view without a presenter link.
     */
    protected abstract MapLinePresenter createPresenter(Context context, BusinessContext businessContext, String bizId, int scene);

    /**
     * Final, so every subclass gets a MapLinePresenter2 built from the given context and map.
     */
    public final MapLineView createView(BusinessContext businessContext, Context context, Map map) {
        return new MapLinePresenter2(context, map);
    }

    @Override
    public void init(ComponentArgs args, ViewGroup container) {
        BusinessContext businessContext = args.businessContext;
        Context context = businessContext.getContext();

        presenter = createPresenter(context, businessContext, args.bizId, args.type);
        view = createView(businessContext, context, businessContext.getMap());

        // Linking happens only when both exist, so a null presenter never receives the view.
        if (presenter != null && view != null) {
            presenter.setIView(view);
        }
    }

    @Override
    public MapLinePresenter getPresenter() {
        return presenter;
    }

    @Override
    public MapLineView getView() {
        return view;
    }
}
