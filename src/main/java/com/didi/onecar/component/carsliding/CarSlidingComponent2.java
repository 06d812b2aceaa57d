/*
 * Base for car-sliding components, which build their view and presenter only when the subclass
 * accepts the current business. init runs initForBusiness first and, if it returns true, creates
 * the map-backed view and then the presenter, links the two when both exist, and calls bind. If
 * the business is declined, nothing is created and getView and getPresenter return null.
 */
package com.didi.onecar.component.carsliding;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.onecar.component.carsliding2.CarSlidingContract;
import com.didi.onecar.component.carsliding.view.impl.CarSlidingViewImpl;

/**
 * <p>Description:根据业务处理
 * </p>
 */

public abstract class CarSlidingComponent2 implements IComponent<CarSlidingContract, CarSlidingPresenter> {
    private CarSlidingContract view;

    private CarSlidingPresenter presenter;

    protected abstract boolean initForBusiness(ComponentArgs args);

    protected abstract CarSlidingPresenter onCreatePresenter(ComponentArgs args);

    /**
     * Final, so the order check, view, presenter, link and bind cannot be changed by subclasses;
     * they customise it only through the hooks it calls.
     */
    @Override
    public final void init(ComponentArgs args, ViewGroup parentView){
        if(initForBusiness(args)){
            view = onCreateView(args, parentView);
            presenter = onCreatePresenter(args);
            // The presenter receives the view only when both were created; bind is still called
            // with whichever of them is null.
            if(presenter!=null && view!=null){
                presenter.setIView(view);
            }
            bind(args, view, presenter);
        }
    }

    protected void bind(ComponentArgs args, CarSlidingContract view, CarSlidingPresenter presenter) {

    }

    protected CarSlidingContract onCreateView(ComponentArgs args, ViewGroup containerView){
        Context context = args.businessContext.getContext();
        // The map passed in the arguments wins; the business context's map is used only when the
        // arguments carry none.
        Map map = args.getMap()!=null?args.getMap():args.businessContext.getMap();
        return new CarSlidingViewImpl(context, map);
    }

    @Override
    public CarSlidingContract getView() {
        return view;
    }

    @Override
    public CarSlidingPresenter getPresenter() {
        return presenter;
    }

}
