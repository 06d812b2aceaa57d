/*
 * Forwards show and hide events to the AllServicesFunction implementations that the inherited
 * loadDelegates reports through its listener. The delegate list is filled during construction, so
 * onShow and onHide only reach delegates reported by then, in the order they were added.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.delegate.AllServicesFunction;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.spi.AbstractDelegateManager;

import java.util.LinkedList;

/**
 * @see AbstractDelegateManager
 */
public class AllServicesDelegateHelper extends AbstractDelegateManager<AllServicesFunction> {
    private static Logger logger = LoggerFactory.getLogger("AllServicesDelegateHelper");
    private LinkedList<AllServicesFunction> delegates = new LinkedList<AllServicesFunction>();

    public AllServicesDelegateHelper() {
        // Registration runs in the constructor, so the list is ready before any show or hide call.
        loadDelegates(AllServicesFunction.class, new DelegateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onDelegate(String id, Object object) {
                // The cast throws ClassCastException if a reported object does not implement
                // AllServicesFunction.
                addDelegate(id, (AllServicesFunction) object);
            }

            public void addDelegate(String id, AllServicesFunction delegate) {
                // Duplicates are kept, so a delegate reported twice is notified twice.
                delegates.add(delegate);
                logger.debug("onDelegate id = " + id);
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void onShow() {
        // With no delegates, onShow only logs a debug message.
        if (delegates.isEmpty()) {
            logger.debug("onShow delegates is null");
        } else {
            for (AllServicesFunction delegate : delegates) {
                delegate.onShow();
            }
        }
    }

    public void onHide() {
        // With no delegates, onHide only logs a debug message.
        if (delegates.isEmpty()) {
            logger.debug("onHide delegates is null");
        } else {
            for (AllServicesFunction delegate : delegates) {
                delegate.onHide();
            }
        }
    }

}
