package com.garmetro.guarana.component.notopencity.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.notopencity.presenter.NotOpenCityPresenter2;
import com.garmetro.guarana.R;

public class NotOpenCityPresenter extends NotOpenCityPresenter2 {

    public NotOpenCityPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        // The base setup runs first, so the setTipText below replaces any text put on mView earlier.
        super.onAdd(savedInstanceState);
        mView.setTipText(mContext.getString(R.string.gua_99_not_available));
    }
}
