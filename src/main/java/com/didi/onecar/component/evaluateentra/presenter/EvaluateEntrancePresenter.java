/*
 * Abstract presenter for the evaluation entrance: it drives an EvaluateEntranceViewInterface and,
 * by implementing View.OnClickListener, receives clicks on the entrance once the component has
 * bound it to the view.
 */
package com.didi.onecar.component.evaluateentra.presenter;

import android.content.Context;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.evaluateentra.view.EvaluateEntranceViewInterface;

public abstract class EvaluateEntrancePresenter extends IPresenter<EvaluateEntranceViewInterface>
    implements View.OnClickListener {

    public EvaluateEntrancePresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
