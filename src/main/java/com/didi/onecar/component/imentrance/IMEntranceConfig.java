package com.didi.onecar.component.imentrance;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * How a business's chats with its drivers are set up: the business id, the IM source id it sends
 * with, whether the floating quick-reply button shows and where the quick replies come from. A
 * config is registered once per business and looked up by its id.
 */
public class IMEntranceConfig {

    /**
     * Gives the quick replies offered in a chat of the business.
     */
    public interface QuickMessageListener {
        ArrayList<String> loadQuickMessages(String businessId);
    }

    private static final SparseArray<IMEntranceConfig> CONFIGS = new SparseArray<>();

    private final int businessId;
    private final int sourceId;
    private boolean floatQuickButtonShown;
    private QuickMessageListener quickMessageListener;

    public IMEntranceConfig(int businessId, int sourceId) {
        this.businessId = businessId;
        this.sourceId = sourceId;
    }

    public void setFloatQuickButtonShown(boolean shown) {
        this.floatQuickButtonShown = shown;
    }

    public void setQuickMessageListener(QuickMessageListener listener) {
        this.quickMessageListener = listener;
    }

    /**
     * Registers the config of its business, in place of an earlier one.
     */
    public static void register(Context context, IMEntranceConfig config) {
        synchronized (CONFIGS) {
            CONFIGS.put(config.businessId, config);
        }
    }
}
