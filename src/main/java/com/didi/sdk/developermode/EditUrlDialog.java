/*
 * Shows a dialog where the user enters a source string and its replacement, and on confirm records
 * the pair in two places: the UserUrlMapping, which remembers every target entered per source, and
 * the UrlMappingCache, which keeps one active target per source. The source field completes from
 * the mapping's keys. When the source field loses focus, the destination field's suggestions are
 * refilled with that source's known targets. After a successful save the caller's dismiss listener
 * is invoked directly.
 */
package com.didi.sdk.developermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 编辑URL映射的对话框
 */
class EditUrlDialog implements DialogInterface.OnClickListener, View.OnFocusChangeListener {
    private UrlMappingCache cache;
    private UserUrlMapping userMapping;
    private AlertDialog dialog;
    private AutoCompleteTextView srcInput;
    private AutoCompleteTextView destInput;
    private DialogInterface.OnDismissListener dismissListener;
    private final ArrayAdapter<String> destAdapter;
    /**
     * Backing list of destAdapter. ArrayAdapter reads this same list, so onFocusChange refills it
     * in place instead of building a new adapter.
     */
    private List<String> suggestions = new ArrayList<>(5);

    EditUrlDialog(Activity context, UrlMappingCache cache, UserUrlMapping userMapping, DialogInterface.OnDismissListener dismissListener) {
        this.dialog = new DebugAlertDialog(context);
        this.dialog.setTitle("添加/修改");
        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.alert_ok), this);
        // A null listener still lets the button close the dialog, because AlertDialog buttons
        // dismiss it by default.
        this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
        View body = context.getLayoutInflater().inflate(R.layout.dia_netdebug, null);
        this.dialog.setView(body);
        // show() must come before the findViewById calls below, because AlertDialog installs its
        // content, including the inflated body, only when first shown.
        this.dialog.show();

        this.dismissListener = dismissListener;
        this.cache = cache;
        this.userMapping = userMapping;

        this.srcInput = (AutoCompleteTextView) this.dialog.findViewById(R.id.src);
        this.destInput = (AutoCompleteTextView) this.dialog.findViewById(R.id.dest);

        // The keys are copied into an array once, so sources added later do not appear in this
        // dialog's completions.
        String[] keysArray = userMapping.getKeys().toArray(new String[0]);
        this.srcInput.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, keysArray));
        this.srcInput.setOnFocusChangeListener(this);

        this.destAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.suggestions);
        this.destInput.setAdapter(this.destAdapter);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String src = this.srcInput.getText().toString().trim();
        String dest = this.destInput.getText().toString().trim();
        // If either field is blank, nothing is stored and the listener is not called, although the
        // button still closes the dialog.
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dest)) {
            this.userMapping.addMapping(src, dest);
            // The cache holds one target per source, so this replaces any earlier active target,
            // while the user mapping only adds dest to the known set.
            this.cache.put(src, dest);

            if (this.dismissListener != null) {
                // Called directly after saving, since no dismiss listener is registered on the
                // dialog itself.
                this.dismissListener.onDismiss(this.dialog);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reacts only when the source field loses focus, that is, after a source has been typed or
        // picked.
        if (v != null && v.getId() == R.id.src && !hasFocus) {
            String src = this.srcInput.getText().toString().trim();
            // getTargets returns null for an unknown source. The list is then simply left cleared,
            // so targets of the previous source are not offered.
            Set<String> destSet = this.userMapping.getTargets(src);
            if (this.destAdapter != null) {
                this.destAdapter.notifyDataSetInvalidated();

                this.suggestions.clear();
                if (destSet != null && !destSet.isEmpty()) {
                    this.suggestions.addAll(destSet);
                }
                this.destAdapter.notifyDataSetChanged();
            }
        }
    }
}
