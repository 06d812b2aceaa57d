/*
 * Dialog fragment that shows a message and asks for an email address. The caller must set the
 * content and the send listener before it is shown, because onCreateView reads both fields when it
 * builds the view. Cancel simply dismisses, send runs the caller's listener, and getEmail reads
 * the input field, so it works only once the view exists.
 */
package com.didi.sdk.sidebar.history;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.product.br.R;

public class InvoiceFragmentDialog extends DialogFragment {

    private EditText emailInput;

    private TextView contentText;

    /**
     * Kept so that content set before the view exists can be applied in onCreateView.
     */
    private Spanned content;

    private Button submitButton;

    private Button cancelButton;

    private View.OnClickListener rightClickListener;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Feature 1 is the platform's no-title feature, matching the no-title style set in
            // onCreate.
            dialog.requestWindowFeature(1);
            // A transparent window background lets the inflated layout draw its own frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.guarana_invoice_dlg, null);
        contentText = (TextView) view.findViewById(R.id.content);
        emailInput = (EditText) view.findViewById(R.id.email);
        // Input is capped at 128 characters.
        emailInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        contentText.setText(content);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        submitButton = (Button) view.findViewById(R.id.send);
        // The listener is read when the view is built, so setting it afterwards does not reach an
        // existing button.
        submitButton.setOnClickListener(rightClickListener);
        return view;
    }

    /**
     * Parses the HTML every time, and updates the text view right away if it has already been
     * created.
     */
    public void setContent(String content) {
        this.content = Html.fromHtml(content);
        if(contentText != null) {
            contentText.setText(this.content);
        }
    }

    public String getEmail() {
        return emailInput.getText().toString();
    }

    public void setRightOnclickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }
}
