/*
 * Supplies this app's bill-info presenter: onCreatePresenter always returns a new
 * GuaBillInfoPresenter built from the component arguments, whatever their type.
 */
package com.garmetro.guarana.component.billinfo;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.billinfo.BillInfoComponent2;
import com.didi.onecar.component.billinfo.presenter.BillInfoPresenter;
import com.garmetro.guarana.component.billinfo.presenter.GuaBillInfoPresenter;

public class BillInfoComponent extends BillInfoComponent2 {
    @Override protected BillInfoPresenter onCreatePresenter(ComponentArgs args) {
        return new GuaBillInfoPresenter(args);
    }
}
