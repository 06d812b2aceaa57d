/*
 * View contract for the tips entrance: settable text and a click listener, with the root view
 * coming from ViewProvider.
 */
package com.didi.onecar.component.tipsentrance.view;

import android.view.View;

import com.didi.onecar.base.ViewProvider;

public interface TipsEntranceView extends ViewProvider {

    void setEntranceText(CharSequence text);

    void setClickListener(View.OnClickListener clickListener);

}
