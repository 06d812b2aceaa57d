/*
 * A fragment base that sets up shared state when the class loads, records its sid as the global
 * biz id, and builds components through ComponentManager2. newComponent only creates a component
 * from the fragment's context, sid, name and dependId. initComponent then binds a component: it
 * picks a component key, builds ComponentArgs for the slot, adds optional extras plus the hosting
 * activity and this fragment, and finally calls the component's own init with the container.
 */
package com.didi.onecar.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.registry.ComponentManager2;

public abstract class AbsBizFragment extends BaseBizFragment {

    static {
        // A static initializer runs when the class is first loaded, so this happens before any
        // instance exists.
        BaseInitializer.init();
    }

    public AbsBizFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onSIDPopulated(String sid) {
        // The sid becomes the global biz id on each call of this hook from the parent class.
        GlobalContext.setBizId(sid);
    }

    protected <T extends IComponent> T newComponent(String componentName, int dependId) {
        // Passes dependId through unchanged; the component returned is not initialised here.
        return ComponentManager2.getInstance().createComponent(getContext(), getSid(), componentName, dependId);
    }

    protected <T extends IComponent> void initComponent(
            T component, String componentName, ViewGroup container, int slotId) {
        initComponent(component, componentName, container, slotId, null);
    }

    protected <T extends IComponent> void initComponent(
            T component, String componentName, ViewGroup container, int slotId, Bundle data) {
        // A null or empty key from the manager falls back to the sid, e.g. a key of "" becomes
        // getSid().
        String componentKey = ComponentManager2.getInstance().getComponentKey(getContext(), getSid());
        if(TextUtils.isEmpty(componentKey)){
            componentKey = getSid();
        }
        ComponentArgs args = ComponentArgs.create(getBusinessContext(), componentKey, slotId)
                .checkBizId(componentName);
        // Bundle.putAll copies the caller's extras into args.extras; with a null bundle the args
        // keep only what create and checkBizId gave them.
        if (data != null) {
            args.extras.putAll(data);
        }
        // Activity and fragment are set before init, so the component can read them during its own
        // setup.
        args.setActivity(getActivity()).setFragment(this);
        component.init(args, container);
    }
}
