package com.didi.sdk.view.actionsheet;

/**
 * The action sheet's contract: the list of item texts it gets (argument KEY_LIST_ITEM_ARRAY)
 * and the callback that hears the item chosen.
 */
public class ActionSheet {
    public static final String KEY_LIST_ITEM_ARRAY = "com.didi.sdk.action.KEY_LIST_ITEM_ARRAY";

    public interface ActionSheetCallback {
        void onItemSelected(int index, String item);
    }
}
