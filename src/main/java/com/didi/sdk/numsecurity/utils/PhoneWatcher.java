/*
 * Splits a phone number typed into an EditText into space-separated groups as the user types:
 * 3-4-4 for CHINA and 3-3-4 for UAS. initPhonePattern turns the group sizes into cumulative end
 * positions that count the separating spaces. onTextChanged compares the new length against those
 * positions and uses the length saved in beforeTextChanged to tell typing from deleting. When the
 * watcher is attached to this same field, its setText and delete calls re-enter onTextChanged.
 */
package com.didi.sdk.numsecurity.utils;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {

    //TODO 对其他国家的

    public enum ECountryCode {
        CHINA,
        UAS
    }

    private static int CHINA_PHONE_LENGTH = 11;
    private EditText mPhoneEditTxt;
    private int[] mPattern = {3, 4, 4};
    private int mMaxLength;
    private int[] mIntervals;
    private int mPreLength;
    private ECountryCode mCountry;

    public PhoneWatcher(@NonNull ECountryCode nationCnt, EditText phoneTxt) {
        mCountry = nationCnt;
        mPhoneEditTxt = phoneTxt;
        initParams();
    }

    private void initParams() {
        if (mCountry == ECountryCode.CHINA) {
            initPhonePattern(new int[]{3, 4, 4});
        } else if (mCountry == ECountryCode.UAS) {
            initPhonePattern(new int[]{3, 3, 4});
        }
    }

    private void initPhonePattern(int pattern[]) {
        mPattern = pattern;
        mIntervals = new int[mPattern.length];
        int intervalLen = 0;
        int splitNumCnt = 0;

        // Each group after the first adds one space. Example: {3,4,4} gives 3, 8, 13, so
        // mMaxLength is 13; {3,3,4} gives 3, 7, 12.
        for (int i = 0; i < mPattern.length; i++) {
            intervalLen += mPattern[i];
            mIntervals[i] = intervalLen + splitNumCnt;
            if (i < mPattern.length - 1) {
                splitNumCnt++;
            }
        }

        mMaxLength = mIntervals[mIntervals.length - 1];
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mPreLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        int len = sequence.length();
        //超过最大长度直接删除
        if (len > mMaxLength) {
            mPhoneEditTxt.getText().delete(len - 1, len);
            return;
        }

        for (int i = 0; i < mPattern.length; i++) {
            if (len  == mIntervals[i]) {
                // t equals mMaxLength for each of the two countries.
                int t = mCountry == ECountryCode.CHINA?13 : 12;
                // Growing to a boundary below the maximum adds a space; reaching the maximum adds
                // nothing.
                if (len > mPreLength) {
                    if (len < mMaxLength) {
                        // 在分段处插入空格
                        String str = mPhoneEditTxt.getText().toString();
                        str.replaceAll(" ", "");
                        StringBuilder strBuilder = new StringBuilder(str);
                        // Insert positions are the first two group boundaries of the
                        // current pattern.
                        if (str.length() >= mIntervals[0] && str.length() < mIntervals[1]) {
                            strBuilder.insert(mIntervals[0], " ");
                        }
                        if (str.length() >= mIntervals[1]) {
                            strBuilder.insert(mIntervals[1], " ");
                        }
                        String tmp = strBuilder.toString();
                        mPhoneEditTxt.setText(tmp);
                        mPhoneEditTxt.setSelection(tmp.length());
                        break;
                    }
                } else if (mPreLength <= mMaxLength){
                    if (count != t) {
                        mPhoneEditTxt.getText().delete(len - 1, len);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
