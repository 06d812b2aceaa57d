/*
 * Implements the guide screen as a LinearLayout. initView inflates a layout into this view and
 * binds a pager with a page indicator, a title and subtitle, an agreement checkbox with its text,
 * and an action button. Content setters and isChecked act only after initView has set the inflated
 * flag; before that they do nothing or return false. The listener setters only store references,
 * so they may be called at any time. User input flows back out through the four GuideView
 * listeners, and a lazily created progress dialog fragment can be shown over the host activity.
 */
package com.didi.onecar.component.guide.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.widgets.AutoScrollViewPager;
import com.didi.onecar.widgets.HorizonPagination;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.garmetro.guarana.R;

public class GuideLayout extends LinearLayout implements View.OnClickListener, GuideView, AutoScrollViewPager.OnPageSelectListener {
    private AutoScrollViewPager viewPager;
    private HorizonPagination pagination;
    private TextView titleView;
    private TextView subTitleView;
    private Button button;
    private CheckBox checkBox;
    private View agreementLayout;
    private TextView agreementTextView;
    private CheckChangeListener checkChangeListener;
    private ButtonClickListener buttonClickListener;
    private PageSelectListener pageSelectListener;
    private AgreementClickListener agreementClickListener;
    private ProgressDialogFragment progressDialog;
    /**
     * Set by initView once the child views are bound, and read by the methods below that must not
     * touch views before then.
     */
    private boolean inflated;

    public GuideLayout(Context context) {
        super(context);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void initView() {
        inflateLayout();
        inflated = true;
    }

    private void inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oc_home_guide_layout, this, true);
        bindViews(view);
    }

    @Override
    public void setGuideViewVisibility(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void bindViews(View view) {
        checkBox = view.findViewById(R.id.oc_home_page_agreement_checkbox);
        // Forwards each checkbox change to the listener, if one is set, including changes made
        // through setChecked that alter the state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckChanged(isChecked);
                }
            }
        });
        agreementTextView = view.findViewById(R.id.oc_home_page__agreement_tv);
        titleView = view.findViewById(R.id.oc_home_page_title);
        subTitleView = view.findViewById(R.id.oc_home_page_subtitle);
        agreementLayout = view.findViewById(R.id.oc_home_page_agreement_layout);
        button = view.findViewById(R.id.oc_home_page_guide_btn);
        agreementTextView.setOnClickListener(this);
        button.setOnClickListener(this);
        viewPager = view.findViewById(R.id.pacific_guide_viewpager);
        viewPager.setOnPageSelectListener(this);
        pagination = view.findViewById(R.id.horizon_pagination);
        pagination.setIndicatorDrawables(R.drawable.oc_home_guide_pagination_selected, R.drawable.oc_home_guide_pagination_unselected);
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is told first, then the indicator moves to the same position.
        if (inflated) {
            if (pageSelectListener != null) {
                pageSelectListener.onPageSelected(position);
            }
            pagination.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the agreement text and the button register this click listener. The button passes
        // the checkbox state at the moment of the click.
        if (agreementTextView == v && agreementClickListener != null) {
            agreementClickListener.onAgreementClick();
        } else if (button == v && buttonClickListener != null) {
            buttonClickListener.onButtonClick(checkBox.isChecked());
        }
    }

    @Override
    public void setTitle(String title) {
        if (inflated) {
            // An empty title hides the view instead of showing blank text.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (inflated) {
            if (TextUtils.isEmpty(subTitle)) {
                subTitleView.setVisibility(GONE);
            } else {
                subTitleView.setText(subTitle);
            }
        }
    }

    @Override
    public void setBtnText(String text) {
        // An empty text keeps the button's current text from the layout.
        if (inflated && !TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    @Override
    public void setCheckBoxText(String text) {
        // Checkbox text and agreement text share one container, so an empty value from either
        // setter hides the whole agreement row, checkbox included.
        if (inflated) {
            if (TextUtils.isEmpty(text)) {
                agreementLayout.setVisibility(GONE);
            } else {
                checkBox.setText(text);
            }
        }
    }

    @Override
    public void setAgreementText(String text) {
        if (inflated) {
            if (TextUtils.isEmpty(text)) {
                agreementLayout.setVisibility(GONE);
            } else {
                agreementTextView.setText(text);
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The indicator count is read from adapter.getCount() at this call; for example, an
        // adapter with 3 pages gives 3 indicators.
        if (inflated && adapter != null) {
            viewPager.setAdapter(adapter);
            pagination.setPageCount(adapter.getCount());
        }
    }

    @Override
    public void setOnCheckChangeListener(CheckChangeListener listener) {
        checkChangeListener = listener;
    }

    @Override
    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public void setOnPageSelectListener(PageSelectListener listener) {
        pageSelectListener = listener;
    }

    @Override
    public void setOnAgreementClickListener(AgreementClickListener listener) {
        agreementClickListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (inflated) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void setButtonClickable(boolean clickable) {
        button.setClickable(clickable);
    }

    @Override
    public void showProgress(String content) {
        // The dialog fragment is created once and reused, and the isAdded check stops it being
        // shown twice while already added. The context must be a FragmentActivity, because its
        // support FragmentManager hosts the dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        if (!progressDialog.isAdded()) {
            progressDialog.setContent(content, false);
            FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            progressDialog.show(manager, "");
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity has saved its state.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isChecked() {
        // Reports false before initView instead of reading the unbound checkbox.
        return inflated && checkBox.isChecked();
    }
}
