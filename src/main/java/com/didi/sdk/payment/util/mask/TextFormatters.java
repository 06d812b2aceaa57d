/*
 * Builds TextWatchers that apply a character mask to an EditText as the user types. In the mask,
 * '#' takes the next typed character and any other character is inserted literally; the typed text
 * is first stripped of dots, dashes, slashes, parentheses and spaces. Because the watcher calls
 * setText on its own field, isRunning makes it skip the nested callback, and that pass stores the
 * stripped text as oldText to compare with the next edit.
 */
package com.didi.sdk.payment.util.mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.hotpatch.Hack;

public abstract class TextFormatters {

    public TextFormatters() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 去除所有分割字符.
     */
    private static String stripSeparators(String txt) {
        txt = txt.replaceAll("[.]", "");
        txt = txt.replaceAll("[-]", "");
        txt = txt.replaceAll("[/]", "");
        txt = txt.replaceAll("[(]", "");
        txt = txt.replaceAll("[)]", "");
        txt = txt.replaceAll("[ ]", "");
        return txt;
    }

    public static TextWatcher createWatcher(final String mask, final EditText et) {
        return new TextWatcher() {
            boolean isRunning;
            String oldText = "";

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // we ignore this
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String originText = TextFormatters.stripSeparators(s.toString());
                String maskedText = "";

                if (!isRunning) {
                    isRunning = true;

                    int k = 0;
                    for (int i = 0; i < mask.length(); i++) {
                        // On a deletion the stripped text is no longer than before, so literals
                        // are skipped too: with mask "##/##", typing 1, 2, 3 shows "12/" then
                        // "12/3", and deleting the 3 leaves "12".
                        if (mask.charAt(i) == '#' || originText.length() <= oldText.length()) {
                            try {
                                // Running past the typed characters throws, which ends the loop.
                                maskedText += originText.charAt(k++);
                            } catch (Exception e) {
                                break;
                            }

                        } else {
                            maskedText += mask.charAt(i);
                        }
                    }

                    et.setText(maskedText);
                    // Keeps the cursor at the end of the rewritten text.
                    et.setSelection(maskedText.length());
                } else {
                    oldText = originText;
                    isRunning = false;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // we ignore this
            }
        };
    }
}
