/*
 * Declares what the enterprise payment form view offers its presenter: setters and getters for the
 * company, cost center, project and comment fields, a switch for the continue button, a comment
 * validity check and a word limit. Clicks and word-limit changes flow back through the three
 * listener interfaces.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.view.View;

import com.didi.onecar.base.DialogPage;

public interface PayEnterpriseFormDisplay extends DialogPage {

    public interface EnterpriseItemListener {
        void onCompanyClicked();

        void onCostCenterClicked();

        void onProjectClicked();
    }

    public interface ContinueClickListener {
        void onContinueClicked(View continueView);
    }

    void setOnEnterpriseItemClickedListener(EnterpriseItemListener listener);

    void setOnContinueClickedListener(ContinueClickListener listener);

    void setOnWordLimitStateChangedListener(WordLimitListener listener);

    void setComopany(String text);

    void setCostCenter(String text);

    void setProject(String text);

    String getComment();

    String getComopany();

    String getCostCenter();

    String getProject();

    void setButtonEnable(boolean canEnable);

    boolean isCommentValid();

    void setEditTextComment(String comment);

    void setWordLimit(int min, int count);

    public interface WordLimitListener {
        /**
         * Fired by the form view whenever its comment field reports a change in validity, carrying
         * the new validity.
         */
        void onStateChanged(boolean isLimitValid);
    }

}
