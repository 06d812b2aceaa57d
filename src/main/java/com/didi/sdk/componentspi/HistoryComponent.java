/*
 * Registers under IHistoryComponent the history-record implementations the sidebar uses: a
 * fragment type for callers to instantiate and a ready-made record adapter.
 */
package com.didi.sdk.componentspi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.IHistoryComponent;
import com.didi.sdk.sidebar.history.HistoryRecordAdapterImpl;
import com.didi.sdk.sidebar.history.HistoryRecordFragment;
import com.didi.sdk.sidebar.history.HistoryRecordFragmentImpl;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IHistoryComponent.class)
public class HistoryComponent implements IHistoryComponent {
    public HistoryComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Class<? extends HistoryRecordFragment> getHistoryFragmentClass() {
        return HistoryRecordFragmentImpl.class;
    }

    @Override
    public HistoryRecordAdapter getHistoryAdapter() {
        return new HistoryRecordAdapterImpl();
    }
}
