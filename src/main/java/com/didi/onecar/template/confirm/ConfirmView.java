/*
 * View contract for the confirm page: relayout requests and business context updates.
 */
package com.didi.onecar.template.confirm;

import com.didi.onecar.base.DialogPage;
import com.didi.sdk.app.BusinessContext;

public interface ConfirmView extends DialogPage {
    void refreshLayout();
    void updateBusinessContext(BusinessContext businessContext);
}
