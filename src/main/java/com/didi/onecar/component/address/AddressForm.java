/*
 * Describes a two-row address form (start and end) with a voice-record area. Callers push text,
 * hints, icons and visibility into it. Taps on the start row, end row and voice area come back
 * through AddressFormCallback once it is registered with setFormAddressCallBack.
 */
package com.didi.onecar.component.address;

import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.ViewProvider;

public interface AddressForm extends ViewProvider {

    /**
     * These are the values accepted by setFormState; STATE_BOTH shows both rows.
     */
    public static final int STATE_START_ONLY = 1;

    public static final int STATE_END_ONLY = 2;

    public static final int STATE_BOTH = 3;

    void setEndHint(String hintText);

    void showRecordLayout();

    void hideRecordLayout();

    public interface AddressFormCallback {
        void onStartClick();

        void onEndClick();

        void onVoiceClick();
    }

    public void setFormAddressCallBack(AddressFormCallback callback);

    View getVoiceLayout();

    TextView getEndAddressView();

    void setStartAddress(String address);

    /**
     * Unlike setStartAddress, the caller chooses the text colour here.
     */
    void setStartAddressWithColor(String address, int color);

    String getStartAddress();

    void setStartHint(String hint);

    void setEndAddress(String address);

    void setEndAddress(CharSequence address);

    /**
     * 设置表单方式：
     *
     * @param state :STATE_START_ONLY,STATE_END_ONLY,STATE_BOTH
     */
    void setFormState(int state);

    void setStartIcon(int drawableId);

    void setEndIcon(int drawableId);

    void setStartSecondText(String text, int color);

    void setStartSecondTxt(String s);

    View getStartLayout();

    void startRecordAnim();

    void stopRecordAnim();

    void setRecordSoundIcon(int resId);

    void updateRecordTips(boolean isRecording, boolean show);
}
