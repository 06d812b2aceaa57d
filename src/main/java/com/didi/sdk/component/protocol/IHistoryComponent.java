/*
 * Contract supplying a history record adapter and the fragment class that hosts history records.
 */
package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.history.HistoryRecordFragment;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;

public interface IHistoryComponent {

    HistoryRecordAdapter getHistoryAdapter();

    Class<? extends HistoryRecordFragment> getHistoryFragmentClass();
}
