/*
 * Gives the form component a GuaFormPresenter built from the arguments' business context;
 * everything else is inherited from AbsFormComponent.
 */
package com.garmetro.guarana.component.newform;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.newform.AbsFormComponent;
import com.didi.onecar.component.newform.presenter.AbsFormPresenter;
import com.garmetro.guarana.component.newform.presenter.GuaFormPresenter;

public class FormComponent extends AbsFormComponent{

    public FormComponent() {
        // Boolean.FALSE unboxes to false, so this block never runs and only keeps a reference to
        // Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected AbsFormPresenter onCreatePresenter(ComponentArgs args) {
        return new GuaFormPresenter(args.businessContext);
    }
}
