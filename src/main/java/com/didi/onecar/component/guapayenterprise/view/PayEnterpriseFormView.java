/*
 * Implements the enterprise payment form as a full-size RelativeLayout inflated from one layout: a
 * title bar, company, cost center and project rows, a word-limited comment box and a continue
 * button. Row taps, continue taps and comment validity changes are caught by internal handlers and
 * forwarded to whichever listener the presenter has set. The presenter pushes text in and reads it
 * back through the setters and getters. Back presses go to the presenter given at construction.
 * The dialog, toast, back-visibility and title methods of DialogPage are empty here.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.ToastHandler;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.component.guapayenterprise.widget.WordLimitEditText;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

public class PayEnterpriseFormView extends RelativeLayout implements PayEnterpriseFormDisplay {
    private CommonTitleBar titleBar;
    private TextView continueButton;
    private RelativeLayout companyItem;
    private RelativeLayout costCenterItem;
    private RelativeLayout projectItem;

    private TextView companyText;
    private TextView costCenterText;
    private TextView projectText;

    private WordLimitEditText commentEdit;

    /**
     * Listener fields start null and may be set at any time. The handlers bound in bindListeners
     * read them on each event, so taps that happen before a listener is set are simply dropped.
     */
    private EnterpriseItemListener itemListener;
    private ContinueClickListener continueListener;
    private WordLimitListener wordLimitListener;
    /**
     * Only the two-argument constructor sets this. With the other constructors it stays null and
     * the title-bar back arrow does nothing.
     */
    private PresenterGroup presenter;

    public PayEnterpriseFormView(Context context, PresenterGroup presenter) {
        super(context);
        this.presenter = presenter;
        initViews();
    }

    public PayEnterpriseFormView(Context context) {
        super(context);
        initViews();
    }

    public PayEnterpriseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Fills the parent in both directions. The layout is inflated with this view as its root,
        // so every findViewById below searches the inflated children.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.gua_pay_enterprise_view, this);
        titleBar = (CommonTitleBar) findViewById(R.id.gua_pay_enterprise_title);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setTitle(R.string.gua_form_pay_way_title);
        titleBar.setRightVisible(View.GONE);

        continueButton = (TextView) findViewById(R.id.gua_pay_enterprise_continue_button);
        companyItem = (RelativeLayout) findViewById(R.id.gua_pay_enterprise_company_item);
        costCenterItem = (RelativeLayout) findViewById(R.id.gua_pay_enterprise_cost_center_item);
        projectItem = (RelativeLayout) findViewById(R.id.gua_pay_enterprise_project_item);

        companyText = (TextView) findViewById(R.id.gua_pay_enterprise_company);
        costCenterText = (TextView) findViewById(R.id.gua_pay_enterprise_cost_center);
        projectText = (TextView) findViewById(R.id.gua_pay_enterprise_project);

        commentEdit = (WordLimitEditText) findViewById(R.id.gua_pay_enterprise_comment);

        // Must run after all the lookups above, because each handler is attached to a view found
        // there.
        bindListeners();
    }

    private void bindListeners() {
        titleBar.setLeftBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Tags the press as coming from the top-left title-bar button before handing
                    // it to the presenter group.
                    presenter.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });

        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueListener != null) {
                    continueListener.onContinueClicked(v);
                }
            }
        });

        companyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCompanyClicked();
                }
            }
        });

        costCenterItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCostCenterClicked();
                }
            }
        });

        projectItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onProjectClicked();
                }
            }
        });

        // Validity changes from the comment box pass through unchanged to the WordLimitListener
        // set by the presenter.
        commentEdit.setStateChangedListener(new WordLimitListener() {
            @Override
            public void onStateChanged(boolean isValid) {
                if (wordLimitListener != null) {
                    wordLimitListener.onStateChanged(isValid);
                }
            }
        });
    }

    @Override
    public void setOnEnterpriseItemClickedListener(EnterpriseItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void setOnContinueClickedListener(ContinueClickListener listener) {
        this.continueListener = listener;
    }

    @Override
    public void setOnWordLimitStateChangedListener(WordLimitListener listener) {
        this.wordLimitListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Dialog requests are ignored because this form shows no dialogs of its own, and
     * isDialogShowing below answers false in every case.
     */
    @Override
    public void showDialog(DialogInfo2 dialogInfo2) {

    }

    @Override
    public void dismissDialog(int dialogId) {

    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void onDialogClicked(int dialogId, int clickId) {

    }

    @Override
    public void showToast(ToastHandler.ToastInfo toastBuilderInter) {

    }

    @Override
    public void setBackVisible(boolean visible) {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * These setters write straight to the row text views. The getters below return whatever those
     * rows currently display, so the value the presenter sets is the value it later reads back.
     */
    @Override
    public void setComopany(String text) {
        companyText.setText(text);
    }

    @Override
    public void setCostCenter(String text) {
        costCenterText.setText(text);
    }

    @Override
    public void setProject(String text) {
        projectText.setText(text);
    }

    @Override
    public void setEditTextComment(String comment) {
        if (commentEdit != null) {
            commentEdit.setText(comment);
        }
    }

    @Override
    public String getComopany() {
        return companyText.getText().toString();
    }

    @Override
    public String getCostCenter() {
        return costCenterText.getText().toString();
    }

    @Override
    public String getProject() {
        return projectText.getText().toString();
    }

    /**
     * The comment comes from WordLimitEditText's own getText, which already returns a String.
     */
    @Override
    public String getComment() {
        return commentEdit.getText();
    }

    /**
     * A disabled button receives no clicks, so onContinueClicked is not fired while this is false.
     */
    @Override
    public void setButtonEnable(boolean canEnable) {
        continueButton.setEnabled(canEnable);
    }

    @Override
    public boolean isCommentValid() {
        return commentEdit.isValid();
    }

    /**
     * Passes min and count unchanged to the comment field, which then decides isCommentValid and
     * fires the state changes forwarded in bindListeners.
     */
    @Override
    public void setWordLimit(int min, int count) {
        commentEdit.setWordLimit(min, count);
    }
}
