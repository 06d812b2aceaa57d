/*
 * Formats an EditText's input as it is typed into the grouped form "123.456.789-09". Group sizes
 * 3, 3, 3 and 2 give separator-aware end positions of 3, 7, 11 and 14. beforeTextChanged records
 * the old length, and onTextChanged compares it with the new one. Growing to 3, 7 or 11 appends
 * the next separator, shrinking onto a group end also drops the character before it, and text
 * longer than 14 characters loses its last character.
 */
package com.didi.sdk.payment.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.hotpatch.Hack;

/**
 * 分组文本监听器
 * 作用是在分组的位置插入分隔符
 */
public class GroupedNumberWatcher implements TextWatcher {
    private EditText editText;
    private int[] groupSizes;
    /**
     * The text length at which each group ends, counting the separators before it; the last entry
     * is the full formatted length.
     */
    private int[] groupEnds;
    private int totalLength;
    /**
     * The length before the current change, written by beforeTextChanged and read by onTextChanged
     * to tell typing from deleting.
     */
    private int lastLength;

    public GroupedNumberWatcher(EditText ed){
        editText = ed;
        groupSizes = new int[]{3, 4, 4};
        resetGroups();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 设置分组: the CPF's groups, "123.456.789-09"
     */
    private void resetGroups() {
        int[] sizes = new int[]{3, 3, 3, 2};
        setGroupSizes(sizes);
    }

    /**
     * 设置分组
     *
     * @param sizes 分组数组
     */
    private void setGroupSizes(int[] sizes) {
        groupSizes = sizes;
        groupEnds = new int[groupSizes.length];
        // acc sums the digits and adjust counts the separators before group i, so {3,3,3,2} yields
        // 3, 6+1=7, 9+2=11 and 11+3=14.
        int acc = 0, adjust = 0;
        for (int i = 0; i < groupSizes.length; ++i) {
            acc += groupSizes[i];
            groupEnds[i] = acc + adjust;
            if (i < groupSizes.length - 1) {
                adjust += 1;
            }
        }
        totalLength = groupEnds[groupEnds.length - 1];
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
       lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int currentLength = s.length();
        if (currentLength <= totalLength) {
            for (int i = 0; i < groupSizes.length; ++i) {
                if (currentLength == groupEnds[i]) {
                    // Growing onto 3, 7 or 11 rewrites the text with the next separator and puts
                    // the cursor at the end; reaching 14 needs nothing more.
                    if (currentLength > lastLength) {
                        if (currentLength < totalLength) {
                            String convertString = editText.getText().toString();
                            convertString.replaceAll(" ", "");
                            StringBuilder builder = new StringBuilder(convertString);
                            // The length ranges pick one separator: "123" (3) becomes "123.",
                            // "123.456" (7) becomes "123.456." and "123.456.789" (11) becomes
                            // "123.456.789-".
                            if(convertString.length() >= 3 && convertString.length() <  7){
                                builder.insert(3, ".");
                            }
                            if(convertString.length() >= 7 && convertString.length() <  11){
                                builder.insert(7, ".");
                            }
                            if(convertString.length() >= 11){
                                builder.insert(11, "-");
                            }
                            convertString = builder.toString();
                            editText.setText(convertString);
                            editText.setSelection(convertString.length());
                        }
                    } else {
                        // Shrinking onto a group end, for example backspacing "123." to "123",
                        // also deletes the character before it, giving "12". A change that
                        // inserted exactly 12 characters is left as is.
                        if(lastLength <= totalLength){
                            if(count != 12){
                                editText.getText().delete(currentLength - 1, currentLength);
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            // When the text is longer than the 14-character format, its last character is removed.
            editText.getText().delete(currentLength - 1, currentLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
