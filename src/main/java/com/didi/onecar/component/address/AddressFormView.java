/*
 * Inflates the address form layout into a vertical LinearLayout and keeps references to its rows,
 * texts, icons and two DiffuseView animations. The setters write straight into those views, and
 * the text setters also rebuild the talk-back description from a format string. Clicks on the
 * start row, end row and voice area all land in onClick, which forwards them to the registered
 * AddressFormCallback. setFormState, setStartIcon and setEndIcon swap which children are visible.
 * Only the end-row animation is started or stopped by the record methods.
 */
package com.didi.onecar.component.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.widgets.DiffuseView;
import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

public class AddressFormView extends LinearLayout implements View.OnClickListener, AddressForm {

    /**
     * Set by setFormAddressCallBack; while it is null, clicks are ignored.
     */
    private AddressFormCallback callback;

    private View startLayout;

    private View endLayout;

    private View voiceLayout;

    private ImageView recordSoundIcon;

    private TextView startText;

    private View divider;

    private TextView endText;

    private TextView recordTips;

    private TextView startSecondText;

    private DiffuseView startRecordAnim;

    private DiffuseView endRecordAnim;

    private ImageView startEditIcon;

    private ImageView endEditIcon;

    private Context context;

    public AddressFormView(Context context) {
        this(context, null);
    }

    public AddressFormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance is vertical and has its children
     * inflated before any setter can run.
     */
    public AddressFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Attaching to this makes the layout's views children of this form, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.oc_new_address_layout, this);

        startText = (TextView) findViewById(R.id.oc_form_address_start_txt);
        startLayout = findViewById(R.id.oc_form_address_start_layout);
        this.endLayout = findViewById(R.id.oc_form_address_end_layout);
        this.endText = (TextView) findViewById(R.id.oc_form_address_end_txt);
        this.divider = findViewById(R.id.oc_form_address_divider);
        startRecordAnim = (DiffuseView) findViewById(R.id.oc_form_address_start_record_anim);
        endRecordAnim = (DiffuseView) findViewById(R.id.oc_form_address_end_record_anim);
        this.recordTips = (TextView) findViewById(R.id.oc_form_address_record_tips);
        this.recordSoundIcon = (ImageView) findViewById(R.id.oc_form_address_record_sound);

        this.voiceLayout = findViewById(R.id.oc_form_address_record_layout);
        this.startSecondText = (TextView) findViewById(R.id.oc_form_address_start_second_txt);

        startEditIcon = (ImageView) findViewById(R.id.oc_form_address_start_edit);
        endEditIcon = (ImageView) findViewById(R.id.oc_form_address_end_edit);
        // Registering the three rows routes their taps to onClick.
        startLayout.setOnClickListener(this);
        this.endLayout.setOnClickListener(this);
        this.voiceLayout.setOnClickListener(this);
    }

    @Override
    public void setEndHint(String hintText) {
        this.endText.setHint(hintText);
        // The talk-back description is built from the hint; setEndAddress(String) later replaces
        // it with the address.
        this.endText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_end_address), hintText));
    }

    @Override
    public void showRecordLayout() {
        // The end-row animation is stopped before the visibility change, so showing or hiding the
        // voice area always leaves that animation stopped.
        endRecordAnim.stop();
        this.voiceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecordLayout() {
        endRecordAnim.stop();
        this.voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void startRecordAnim() {
        endRecordAnim.start();
    }

    @Override
    public void stopRecordAnim() {
        endRecordAnim.stop();
    }

    @Override
    public void setRecordSoundIcon(int resId) {
        recordSoundIcon.setImageResource(resId);
    }

    @Override
    public void updateRecordTips(boolean isRecording, boolean showTip) {
        // With showTip false the tip is hidden whatever isRecording is; otherwise the text is the
        // stop prompt while recording and the loading prompt when not.
        if (showTip) {
            if (isRecording) {
                recordTips.setText(R.string.oc_form_address_end_voice_stop);
            } else {
                recordTips.setText(R.string.oc_form_address_end_voice_loading);
            }
            recordTips.setVisibility(VISIBLE);
        } else {
            recordTips.setVisibility(GONE);
        }
    }

    @Override
    public View getVoiceLayout() {
        return voiceLayout;
    }

    @Override
    public void setFormAddressCallBack(AddressFormCallback callback) {
        this.callback = callback;
    }

    @Override
    public TextView getEndAddressView() {
        return endText;
    }

    @Override
    public void setStartAddress(String address) {
        // The default grey colour is read from resources on each call.
        setStartAddressWithColor(address, ResourcesHelper.getColor(context, R.color.oc_color_666666));
    }

    @Override
    public void setStartAddressWithColor(String address, int color) {
        startText.setText(address);
        startText.setTextColor(color);
        // The address is inserted into the talk-back template so accessibility reads the new
        // value.
        startText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_start_address), address));
    }

    @Override
    public String getStartAddress() {
        // Returns the shown text, not the hint, so it is empty when only a hint is showing.
        return startText.getText().toString();
    }

    @Override
    public void setStartHint(String hint) {
        startText.setHint(hint);
    }

    @Override
    public void setEndAddress(String address) {
        endText.setText(address);
        endText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_end_address), address));
        // Long plain addresses are cut at their end, and the talk-back description is updated too.
        endText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setEndAddress(CharSequence address) {
        endText.setText(address);
        // The CharSequence overload cuts long text at its start instead, keeping the tail visible,
        // and leaves the content description as it was.
        endText.setEllipsize(TextUtils.TruncateAt.START);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any other id, or a null callback, does nothing.
        int viewId = v.getId();
        if (viewId == R.id.oc_form_address_start_layout) {
            if (callback != null) {
                callback.onStartClick();
            }

        } else if (viewId == R.id.oc_form_address_end_layout) {
            if (callback != null) {
                callback.onEndClick();
            }

        } else if (viewId == R.id.oc_form_address_record_layout) {
            if (callback != null) {
                callback.onVoiceClick();
            }

        }

    }

    @Override
    public void setFormState(int state) {
        // Only STATE_BOTH shows the divider between the rows; a value other than the three
        // constants leaves visibility unchanged.
        if (state == STATE_BOTH) {
            startLayout.setVisibility(VISIBLE);
            endLayout.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else if (state == STATE_END_ONLY) {
            startLayout.setVisibility(GONE);
            endLayout.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        } else if (state == STATE_START_ONLY) {
            startLayout.setVisibility(VISIBLE);
            endLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
        }

    }

    @Override
    public void setStartIcon(int drawableId) {
        // A drawableId of 0 or below means no icon: the edit icon is hidden and the record
        // animation view is shown in its place, so setStartIcon(0) shows the animation.
        if (drawableId <= 0) {
            startEditIcon.setVisibility(GONE);
            startRecordAnim.setVisibility(VISIBLE);
        } else {
            startEditIcon.setImageResource(drawableId);
            startEditIcon.setVisibility(VISIBLE);
            startRecordAnim.setVisibility(GONE);
        }
    }

    @Override
    public void setEndIcon(int drawableId) {
        // Same rule as setStartIcon, for the end row; this animation is the one that
        // startRecordAnim and stopRecordAnim drive.
        if (drawableId <= 0) {
            endEditIcon.setVisibility(GONE);
            endRecordAnim.setVisibility(VISIBLE);
        } else {
            endEditIcon.setImageResource(drawableId);
            endEditIcon.setVisibility(VISIBLE);
            endRecordAnim.setVisibility(GONE);
        }
    }

    @Override
    public void setStartSecondTxt(String tip) {
        // Passing -1 makes setStartSecondText fall back to the default grey.
        setStartSecondText(tip, -1);
    }


    @Override
    public View getStartLayout() {
        return startLayout;
    }

    @Override
    public void setStartSecondText(String text, int color) {
        // Empty or null text hides the line; the previous colour and text stay in the view.
        if (TextUtils.isEmpty(text)) {
            startSecondText.setVisibility(GONE);
        } else {
            // Here color is a colour resource id, unlike setStartAddressWithColor, which takes a
            // colour value; 0 or below selects the default grey.
            if (color <= 0) {
                startSecondText.setTextColor(context.getResources().getColor(R.color.oc_color_666666));
            } else {
                startSecondText.setTextColor(context.getResources().getColor(color));
            }
            startSecondText.setText(text);
            startSecondText.setVisibility(VISIBLE);
        }
    }
}
