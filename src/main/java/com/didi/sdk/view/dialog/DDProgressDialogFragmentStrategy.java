package com.didi.sdk.view.dialog;

/**
 * The progress dialog of the app's own look; behaves as ProgressDialogFragment.
 */
public class DDProgressDialogFragmentStrategy extends ProgressDialogFragment {
}
