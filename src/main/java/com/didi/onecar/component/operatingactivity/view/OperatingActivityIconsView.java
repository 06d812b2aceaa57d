/*
 * Contract for operating items shown as icons: callers supply the items, change an item's label by
 * string or string resource, clear the list and receive item clicks through the setCloseListener
 * overload.
 */
package com.didi.onecar.component.operatingactivity.view;

import android.support.annotation.StringRes;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.operatingactivity.model.OperatingItem;

import java.util.List;

public interface OperatingActivityIconsView extends ViewProvider{

    interface  ItemClickListener{
        void onItemClicked(OperatingItem item);
    }

    void setItems(List<OperatingItem> items);

    void setCloseListener(ItemClickListener listener);

    void setItemText(OperatingItem item, String text);

    void setItemTextRes(OperatingItem item, @StringRes int textRes);

    void clear();
}
