/*
 * Inflates the transfer bottom layout in the constructor, looks up its button and content text,
 * and installs one button handler that forwards to whichever ButtonClickListener is set at tap
 * time. Because the setters null-check the looked-up views, a layout without the matching id turns
 * that call into a no-op rather than a crash.
 */
package com.didi.onecar.component.transferbottom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class TransferBottomViewImpl implements TransferBottomView {

    private Context context;
    private View rootView;
    private TextView contentView;
    private Button button;
    private ButtonClickListener buttonClickListener;

    public TransferBottomViewImpl(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the root has no parent layout params until another
        // layout adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.gua_transfer_bottom_layout, null);
        button = (Button) rootView.findViewById(R.id.gua_transfer_bottom_button);
        contentView = (TextView) rootView.findViewById(R.id.gua_transfer_bottom_content);
        bindListeners();
    }

    private void bindListeners() {
        // If the button id is absent, no handler is installed and a listener set later is never
        // called.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may still be null when a tap comes before
                    // setButtonClickListener.
                    if (buttonClickListener != null) {
                        buttonClickListener.buttonClick();
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void setButtonText(String buttonText) {
        if (button != null) {
            button.setText(buttonText);
        }
    }

    @Override
    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void setVisibility2(int visible) {
        // Acts on the root returned by getView, so the whole bar, button included, is shown or
        // hidden together.
        getView().setVisibility(visible);
    }
}
