/*
 * A contract for a form view provider. The caller supplies each field's view through a
 * CompViewCreator and hears about the send button and height changes through listeners. It also
 * drives the form's model, loading state, keyboard, send button and content.
 */
package com.didi.onecar.component.newform.view;

import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.newform.FormConfig;
import com.didi.onecar.component.newform.FormFieldNames;

public interface FormView2 extends ViewProvider {

    /**
     * The creator gets the container and a field name and returns the view for that field.
     */
    void setCompViewCreator(CompViewCreator creator);

    void setFormViewCallBack(SendBtnListener listener);

    void setTitle(String title);
    public void setSendBtnEnabled(boolean retur);
    void setSendBtnText(String text);
    void setSendDecText(String text);
    boolean hasText(String topic);
    void clearInput();
    void setFormModel(FormFieldNames fields);
    /**
     * This is setFormModel with a flag asking for the model change to be animated.
     */
    void setFormModelAnimated(FormFieldNames fields, boolean animated);
    void showLoading();
    void hideLoading();
    void resetForm();
    void clearContent();
    void submitForm();
    void showSendBtn();
    int getContentHeight();
    void setFormConfig(FormConfig config);

    View getSendBtn();
    void hideKeyboard();
    void showKeyboard();
    void refreshView();
    void setOnHeightChangeListener(HeightChangeListener listener);
    void release();

    /**
     * A plain holder that pairs a text with a view; its fields are public and unchecked.
     */
    public static class FormData {
        public String text;
        public View view;

        public FormData() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public interface CompViewCreator {

        public View createView(ViewGroup viewGroup, String fieldName);
    }

    public interface SendBtnListener {
        public void onSendBtnClick();
    }

    public interface HeightChangeListener {
        /**
         * The listener receives a single int, named preHeight.
         */
        public void onHeightChanged(int preHeight);
    }
}
