/*
 * Formats a phone or card number as it is typed into an EditText, inserting a space after each
 * digit group and trimming input past the formatted length. The constructor picks group sizes from
 * the NumberType. setGroupSizes turns them into end positions that count the separators.
 * onTextChanged compares the new length against those ends, using the length that
 * beforeTextChanged recorded just before the edit.
 */
package com.didi.sdk.payment.view;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 电话号码格式显示
 */
public class NumberWatcher implements TextWatcher {
    private static int MAX_LENGTH = 11;
    private int[] groupSizes = {3, 4, 4,};
    private int[] groupEnds;
    private int[] defaultGroupSizes = {4, 4, 4, 4, 3};
    private EditText editText;

    /**
     * Length of the fully formatted text, digits plus separators: 13 for PHONE and 28 for
     * CARD_NUMBER.
     */
    private int totalLength;
    /**
     * Text length before the current edit; onTextChanged compares against it to tell growth from
     * deletion.
     */
    private int lastLength;
    private NumberType numberType;

    public NumberWatcher(@NonNull NumberType numberType, EditText editText) {
        this.numberType = numberType;
        this.editText = editText;
        applyDefaultGroups();
    }

    private void applyDefaultGroups() {
        if (numberType == NumberType.PHONE) {
            setGroupSizes(new int[]{3, 4, 4});
        } else if (numberType == NumberType.CARD_NUMBER) {
            setGroupSizes(new int[]{4, 4, 4, 4, 4, 3});
        }
    }

    /**
     * Each end is the running digit count plus the spaces before it, with no space counted after
     * the last group; for {3, 4, 4} the ends are 3, 8 and 13.
     */
    private void setGroupSizes(int[] newSizes) {
        groupSizes = newSizes;
        groupEnds = new int[groupSizes.length];

        int position = 0;
        int offset = 0;

        for (int i = 0; i < groupSizes.length; i++) {
            position += groupSizes[i];
            groupEnds[i] = position + offset;
            if (i < groupSizes.length - 1) {
                offset++;
            }
        }
        totalLength = groupEnds[groupEnds.length - 1];
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The TextWatcher contract calls this before onTextChanged for the same edit, so
        // onTextChanged sees the old length here.
        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();

        if (length <= totalLength) {
            for (int iGroup = 0; iGroup < groupSizes.length; iGroup++) {
                // Only a length that lands exactly on a group end changes anything; other lengths
                // pass through untouched.
                if (length == groupEnds[iGroup]) {
                    if (length > lastLength) {
                        if (length < totalLength) {
                            String numStr = editText.getText().toString();
                            numStr.replaceAll(" ", "");
                            StringBuilder sb = new StringBuilder(numStr);
                            // For PHONE, typing the third digit gives length 3, so a space goes at
                            // 3 ("123 "); reaching "123 4567" (length 8) puts one at 8.
                            if (numberType == NumberType.PHONE) {
                                if (numStr.length() >= 3 && numStr.length() < 8) {
                                    sb.insert(3, " ");
                                }

                                if (numStr.length() >= 8) {
                                    sb.insert(8, " ");
                                }
                            } else if (numberType == NumberType.CARD_NUMBER) {
                                if (numStr.length() >= 4 && numStr.length() < 9) {
                                    sb.insert(4, " ");
                                }

                                if (numStr.length() >= 9 && numStr.length() < 14) {
                                    sb.insert(9, " ");
                                }

                                if (numStr.length() >= 14 && numStr.length() < 19) {
                                    sb.insert(14, " ");
                                }

                                if (numStr.length() >= 19 && numStr.length() < 23) {
                                    sb.insert(19, " ");
                                }

                                if (numStr.length() >= 24) {
                                    sb.insert(24, " ");
                                }
                            }

                            String newStr = sb.toString();
                            // setText fires this watcher again with the new length, such as 4 for
                            // "123 ", which matches no group end, so it does not loop; the cursor
                            // then moves to the end.
                            editText.setText(newStr);
                            editText.setSelection(newStr.length());
                        }

                    } else if (lastLength <= totalLength) {
                        // Shrinking onto a group end, as when backspacing "123 " to "123", also
                        // removes the digit before the separator. An edit that inserts exactly 13
                        // characters for PHONE, or 12 otherwise, is left as is.
                        if (count != (numberType == NumberType.PHONE ? 13 : 12)) {
                            editText.getText().delete(length - 1, length);
                        }
                    }
                    break;
                }
            }
        } else {
            // Text longer than totalLength loses its last character, which caps the field.
            editText.getText().delete(length - 1, length);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public enum NumberType {
        PHONE,
        CARD_NUMBER,
    }
}
