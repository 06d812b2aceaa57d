package com.didi.onecar.component.billinfo.view;

import com.didi.onecar.base.ViewProvider;

/**
 * <p> Description: View Interface
 */

public interface BillInfoViewInterface extends ViewProvider{

    void setMessage(CharSequence message);

    void setTitle(String title);

    /**
     * The bill's one-line summary (the amount paid); shown as the message.
     */
    void setBriefInfo(String info);

}
