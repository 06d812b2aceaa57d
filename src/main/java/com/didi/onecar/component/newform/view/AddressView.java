/*
 * Builds a two-row address widget with a start row and an end row. Every constructor inflates one
 * layout into the widget and binds its children to fields. Callers then pick which rows show,
 * through setAddressStyle or the form_show XML attribute. They can swap each row's marker icon
 * with a recording animation and set texts, hints and talk-back descriptions.
 * setStartAddressWithColor and the String overload of setEndAddress keep the last text, which
 * getLastStart, getLastEnd and getStartForUse read back. The tips view is bound from the layout;
 * once it is hidden it is detached and its field set to null, so later showTips calls return
 * early.
 */
package com.didi.onecar.component.newform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.tips.TipsView;
import com.garmetro.guarana.R;

public class AddressView extends LinearLayout {

    /**
     * Values of the form_show XML attribute read in initView; MODE_ALL (0) is the default and
     * keeps both rows.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_START = 1;

    /**
     * Styles for setAddressStyle. initView also compares the attribute mode against STYLE_END and
     * STYLE_ALL, so modes and styles share the numbers 0, 1 and 2.
     */
    private static final int STYLE_ALL = 0;
    private static final int STYLE_START = 1;
    private static final int STYLE_END = 2;

    private View startLayout;
    private View endLayout;

    private TextView startText;
    private TextView secondStartText;
    private TextView endText;
    /**
     * These hold the last text given to setStartAddressWithColor and to the String setEndAddress,
     * and stay null until then. The CharSequence setEndAddress does not update lastEnd.
     */
    private String lastStart;
    private String lastEnd;
    /**
     * 正在录音的动画View;
     */
    private View startRecordAnim;
    private View endRecordAnim;
    /**
     * 标记View
     */
    private ImageView startIcon;
    /**
     * This is the end row's icon, bound to the end icon id. showEndIcon and showEndRecordAnim
     * switch it against endRecordAnim.
     */
    private ImageView startIconSecond;
    private View divider;
    private View bottomLine;
    private Context context;

    private TipsView tipsView;

    /**
     * Each branch sets every view it touches, so the result does not depend on the previous style.
     * For example, STYLE_START (1) hides the divider, the bottom line and the end row. Any other
     * value changes nothing.
     */
    public void setAddressStyle(int style) {
        if (style == STYLE_ALL) {
            divider.setVisibility(VISIBLE);
            bottomLine.setVisibility(VISIBLE);
            startLayout.setVisibility(VISIBLE);
            endLayout.setVisibility(VISIBLE);
        } else if (STYLE_END == style) {
            bottomLine.setVisibility(GONE);
            startLayout.setVisibility(GONE);
            endLayout.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        } else if (STYLE_START == style) {
            divider.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
            endLayout.setVisibility(GONE);
            startLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A row's icon and its recording animation exclude each other: showing one hides the other.
     */
    public void showStartIcon(int resId) {
        startRecordAnim.setVisibility(GONE);
        startIcon.setVisibility(VISIBLE);
        startIcon.setImageResource(resId);
    }

    public void showEndIcon(int resId) {
        endRecordAnim.setVisibility(GONE);
        startIconSecond.setVisibility(View.VISIBLE);
        startIconSecond.setImageResource(resId);
    }

    public void showStartRecordAnim() {
        startRecordAnim.setVisibility(VISIBLE);
        startIcon.setVisibility(GONE);
    }

    public void showEndRecordAnim() {
        endRecordAnim.setVisibility(VISIBLE);
        startIconSecond.setVisibility(GONE);
    }

    public void setSecondStartTxt(String secondStartTxt) {
        // A null or empty text hides the second start line instead of leaving a blank line.
        if (TextUtils.isEmpty(secondStartTxt)) {
            secondStartText.setVisibility(GONE);
        } else {
            secondStartText.setVisibility(VISIBLE);
            secondStartText.setText(secondStartTxt);
        }
    }

    /**
     * Each shorter constructor chains to the three-argument one, which runs initView. The guarded
     * block never runs, because Boolean.FALSE unboxes to false.
     */
    public AddressView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.context = context;
        // Inflating with this as the root attaches the children here, so this must come before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.oc_form_address_view, this);
        startText = (TextView) findViewById(R.id.oc_form_address_start_txt);
        startLayout = findViewById(R.id.oc_form_address_start_layout);
        endLayout = findViewById(R.id.oc_form_address_end_layout);
        endText = (TextView) findViewById(R.id.oc_form_address_end_txt);
        divider = findViewById(R.id.oc_form_address_divider);
        bottomLine = findViewById(R.id.oc_form_address_bottom_line);
        secondStartText = (TextView) findViewById(R.id.oc_form_address_start_second_txt);
        startIcon = (ImageView) findViewById(R.id.oc_form_address_start_icon);
        startIconSecond = (ImageView) findViewById(R.id.oc_form_address_end_icon);
        startRecordAnim = findViewById(R.id.oc_form_address_start_record_anim);
        endRecordAnim = findViewById(R.id.oc_form_address_end_record_anim);

        // attrs is null when the view is built in code; the layout's own visibility then stays as
        // it is.
        if (attrs != null) {
            // 从layout文件中读取form_show属性的值，初始化为0
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormAddressView);
            // The mode falls back to MODE_ALL when the attribute is absent.
            int mode = a.getInt(R.styleable.FormAddressView_form_show, MODE_ALL);
            if (MODE_START == mode) {
                divider.setVisibility(GONE);
                endLayout.setVisibility(GONE);
                startLayout.setVisibility(VISIBLE);
            } else if (mode == STYLE_END) {
                divider.setVisibility(GONE);
                startLayout.setVisibility(GONE);
                endLayout.setVisibility(VISIBLE);
            }
            // 通过属性判断是否显示 所有
            if (mode != STYLE_ALL) {
                bottomLine.setVisibility(GONE);
            }

            // The TypedArray is returned to the pool here and must not be read afterwards.
            a.recycle();
        }

        tipsView = (TipsView) findViewById(R.id.oc_form_address_tips);
        tipsView.setSingleLine(true);
    }

    public void setEndHint(String endHint) {
        endText.setHint(endHint);
        endText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_end_address), endHint));
    }

    public void setStartHint(String startHint) {
        // A null or empty hint falls back to the default start hint resource.
        if (TextUtils.isEmpty(startHint)) {
            startText.setHint(R.string.oc_form_address_start_hint);
        } else {
            startText.setHint(startHint);
        }

    }

    public void setStartAddress(String startAddress) {
        // The start text uses the default grey color resource unless the caller goes through
        // setStartAddressWithColor.
        setStartAddressWithColor(startAddress, ResourcesHelper.getColor(context, R.color.oc_color_666666));
    }

    public void setStartAddressWithColor(String startAddress, int color) {
        lastStart = startAddress;

        startText.setText(startAddress);
        startText.setTextColor(color);
        startText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_start_address), startAddress));
    }

    public void showTips(String tips, View.OnClickListener tipsClickListener, View.OnClickListener closeClickListener) {
        // The method returns without showing anything when the tips view has been released, is
        // detached, or the tips text is empty.
        if (tipsView == null || tipsView.getParent() == null || TextUtils.isEmpty(tips)) {
            return;
        }

        tipsView.setVisibility(VISIBLE);
        tipsView.setTips(tips);
        tipsView.setPos(0, 2);
        tipsView.setOnClickListener(tipsClickListener);
        tipsView.setCloseListener(closeClickListener);
        tipsView.showEnterAnim();
    }

    /**
     * hideTipsView and dismissTips act the same way. Only a showing tips view is detached and
     * dropped; after that, showTips returns early and isTipsShowing returns false. A tips view
     * that is merely invisible is kept.
     */
    public void hideTipsView() {
        if (isTipsShowing()) {
            tipsView.detachFromContainer();
            tipsView = null;
        }
    }

    public void dismissTips() {
        if (isTipsShowing()) {
            tipsView.detachFromContainer();
            tipsView = null;
        }
    }

    public boolean isTipsShowing() {
        // The view counts as showing only when it still exists, has a parent and is VISIBLE.
        return tipsView != null && tipsView.getParent() != null && tipsView.getVisibility() == VISIBLE;
    }

    public void setEndAddress(String endAddress) {
        lastEnd = endAddress;
        endText.setText(endAddress);
        endText.setContentDescription(String.format(ResourcesHelper.getString(context, R.string.talk_back_end_address), endAddress));
        endText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * This styled-text variant leaves lastEnd and the talk-back description unchanged. It
     * ellipsizes at the start, so the end of a long text stays visible.
     */
    public void setEndAddress(CharSequence endAddress) {
        endText.setText(endAddress);
        endText.setEllipsize(TextUtils.TruncateAt.START);
    }

    public String getLastStart() {
        return lastStart;
    }

    public String getLastEnd() {
        return lastEnd;
    }

    public TextView getStartTextView() {
        return startText;
    }

    public TextView getEndTextView() {
        return endText;
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * When no start text was set, or it is empty, this returns the placeholder string resource
     * instead of null.
     */
    public String getStartForUse() {
        if (TextUtils.isEmpty(lastStart)) {
            return ResourcesHelper.getString(getContext(), R.string.oc_form_address_null);
        } else {
            return lastStart;
        }
    }

    public View getstartLayout() {
        return startLayout;
    }
}
