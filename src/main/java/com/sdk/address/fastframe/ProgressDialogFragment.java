package com.sdk.address.fastframe;

/**
 * The address pages' progress dialog: the fastframe one (content, cancellable, cancel listener).
 */
public class ProgressDialogFragment extends com.didi.sdk.fastframe.view.dialog.ProgressDialogFragment {
}
