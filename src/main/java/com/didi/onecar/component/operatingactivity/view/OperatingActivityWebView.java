/*
 * Contract for showing a web page model with a close callback, plus destroy to release it when the
 * container is done.
 */
package com.didi.onecar.component.operatingactivity.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.operatingactivity.model.WebPageModel;

public interface OperatingActivityWebView extends ViewProvider{

    void setCloseListener(IOperatingActivityContainer.CloseListener closeListener);

    void load(WebPageModel model);

    void destroy();

}
