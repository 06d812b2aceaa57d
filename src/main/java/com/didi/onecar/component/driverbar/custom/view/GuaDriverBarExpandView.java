/*
 * Renders the full driver bar: driver photo, name, plate, car type and operations text, plus IM
 * and phone containers and a DriverLoadingView for loading and error states. updateDriverInfo
 * hands the info to the base class, then inflates a car info ViewStub on its first call, choosing
 * a one-line or two-line layout by comparing measured text widths against the screen width. Clicks
 * on the photo and the service type view, and taps on the IM entrance, are forwarded to the
 * inherited driverBarListener. Loading, error and reset work by showing, hiding and driving the
 * loading view.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.imentrance.view.IMEntranceView;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.map.mapbusiness.departure.util.DimenUtil;
import com.didi.sdk.util.SystemUtil;
import com.garmetro.guarana.R;

public class GuaDriverBarExpandView extends AbstractDriverBarView implements View.OnClickListener,
        DriverBarExtendedView, IMEntranceView.IMEntranceClickListener {
    private static final int MAX_ID = 10000;

    private DriverIconImageView driverIconView;
    private TextView driverNameView;
    private TextView platNumberView;
    private TextView carInfoView;
    private TextView operationsView;
    private LinearLayout payWayLayout;
    private DriverLoadingView loadingView;
    /**
     * Maps four integer keys to the first four entries of the gua_driver_pay_methods string array,
     * filled in findViews.
     */
    private SparseArray payMethodNames;

    /**
     * Stub for the car info row; it is replaced by its inflated layout on the first
     * updateDriverInfo call, after which its getParent returns null.
     */
    private ViewStub carInfoStub;


    public GuaDriverBarExpandView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public GuaDriverBarExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public GuaDriverBarExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void initViews() {
        findViews();
    }

    private void findViews() {
        inflate(getContext(), R.layout.gua_driver_bar_expand_layout, this);

        driverIconView = (DriverIconImageView) findViewById(R.id.gua_driver_bar_circle_image);
        driverNameView = (TextView) findViewById(R.id.gua_driver_bar_drivername);
        payWayLayout = (LinearLayout) findViewById(R.id.gua_driver_bar_pay_way_layout);
        carInfoStub = (ViewStub) findViewById(R.id.gua_driver_bar_carinfo_viewstub);
        platNumberView = (TextView) findViewById(R.id.gua_driver_bar_plat_number);
        loadingView = (DriverLoadingView) findViewById(R.id.gua_driver_bar_expansion_loading_view);

        // The array must hold at least four entries, or the indexed reads below throw
        // ArrayIndexOutOfBoundsException.
        String[] payMethodStrs = getContext().getResources().getStringArray(R.array.gua_driver_pay_methods);
        payMethodNames = new SparseArray();
        if (payMethodStrs != null) {
            payMethodNames.put(128, payMethodStrs[0]);
            payMethodNames.put(256, payMethodStrs[1]);
            payMethodNames.put(1024, payMethodStrs[2]);
            payMethodNames.put(2048, payMethodStrs[3]);
        }
    }

    @Override
    protected ViewGroup getIMContainer() {
        return (ViewGroup) findViewById(R.id.gua_driver_bar_im_container);
    }

    @Override
    protected ViewGroup getPhoneContainer() {
        return (ViewGroup) findViewById(R.id.gua_driver_bar_phone_container);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both ids are checked independently, and each forwarding is skipped when no listener is
        // set.
        if (id == R.id.gua_driver_bar_circle_image) {
            if (driverBarListener != null) {
                driverBarListener.onDriverIconClick();
            }

        }

        if(id == R.id.driver_bar_car_service_type) {
            if (driverBarListener != null) {
                driverBarListener.onServiceTypeClick();
            }
        }
    }

    @Override
    public void updateDriverInfo(DriverInfo info) {
        super.bindDriverInfo(info);


        // Only the first call picks the layout; later calls keep that one-line or two-line choice
        // even if the text widths change.
        if (carInfoStub.getParent() == null) {
            // The stub was inflated by an earlier call, so the car info views already exist.
        } else if (needsTwoLines(info)) {
            RelativeLayout.LayoutParams stubLp = (RelativeLayout.LayoutParams) carInfoStub.getLayoutParams();
            // The two-line layout gets a 2dp top margin, against 14dp for the one-line layout
            // below, converted to pixels for this display.
            stubLp.topMargin = DimenUtil.dip2px(getContext(), 2.0F);
            carInfoStub.setLayoutParams(stubLp);
            carInfoStub.setLayoutResource(R.layout.gua_driver_bar_expand_cartype_two_line_layout);
            carInfoStub.inflate();
        } else {
            RelativeLayout.LayoutParams stubLp = (RelativeLayout.LayoutParams) carInfoStub.getLayoutParams();
            stubLp.topMargin = DimenUtil.dip2px(getContext(), 14.0F);
            carInfoStub.setLayoutParams(stubLp);
            carInfoStub.setLayoutResource(R.layout.gua_driver_bar_expand_cartype_one_line_layout);
            carInfoStub.inflate();
        }

        // These views live in the inflated stub layout, so they can only be looked up after the
        // inflation above, and both stub layouts must define these ids for the calls below to
        // work.
        carInfoView = (TextView) findViewById(R.id.gua_driver_bar_car_info);
        operationsView =(TextView) findViewById(R.id.gua_driver_bar_operations);

        driverNameView.setText(info.driverName);

        // Unlike the collapsed bar, an empty plate hides the plate view instead of falling back to
        // the driver name, since the name has its own view.
        if(TextUtils.isEmpty(info.platName)) {
            platNumberView.setVisibility(View.GONE);
        }
        else {
            platNumberView.setVisibility(View.VISIBLE);
            platNumberView.setText(info.platName);
            platNumberView.setContentDescription(getResources().getString(R.string.oc_driver_voice_car) + info.platName);
        }

        if(TextUtils.isEmpty(info.carType)) {
            carInfoView.setVisibility(View.GONE);
        }else{
            carInfoView.setVisibility(View.VISIBLE);
            carInfoView.setText(info.carType);
            carInfoView.setContentDescription(getResources().getString(R.string.oc_driver_voice_car_type) + info.carType);
        }
        if (StringUtils.isEmpty(info.operations)) {
            operationsView.setVisibility(GONE);
        } else {
            operationsView.setVisibility(VISIBLE);
            operationsView.setText(info.operations);
        }
        // The listener is only attached when the inherited driverIconClickable flag is set, and
        // once attached it stays across later calls.
        if (driverIconClickable) {
            driverIconView.setOnClickListener(this);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DisplayUtil.dip2px(getContext(), 6.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

    }

    @Override
    public void setIMVisible(int visible) {
        // imContainer and phoneContainer are inherited fields; the value is passed straight to
        // setVisibility.
        imContainer.setVisibility(visible);
    }

    @Override
    public void setOrderCountVisible(int orderCountVisible) {

    }

    @Override
    public void onIMEntranceClicked() {
        if (driverBarListener != null) {
            driverBarListener.onIMEntranceClick();
        }
    }

    @Override
    public void setCallViewVisible(int visible) {
        phoneContainer.setVisibility(visible);
    }

    @Override
    public void setStarViewVisible(int visible) {

    }

    @Override
    public void setDriverIcon(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap falls back to the base class's default driver icon resource.
            driverIconView.setImageResource(getDefaultDriverIconId());
        } else {
            driverIconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showAction(String text, IDriverBarView.ActionCallback callback) {
        loadingView.setVisibility(VISIBLE);
        loadingView.showErrorText(text);
        loadingView.setReloadListener(callback);
    }

    @Override
    public void resetView() {
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }

    @Override
    public void setExpandable(boolean expandable) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    @Override
    public void setExpandClickable(boolean clickable) {
        // The icon is clickable only when both the requested state and driverIconClickable are
        // true; the IM and order entrances follow the requested state alone and are skipped when
        // absent.
        driverIconView.setClickable(clickable && driverIconClickable);

        if (imEntrance != null) {
            imEntrance.setClickable(clickable);
        }
        if (orderEntrance != null) {
            orderEntrance.setEntranceClickable(clickable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    @Override
    public void setOrderText(String orderText) {
        // Order tips are anchored on the phone container, and isActivityDestroyed hides them again
        // from the same anchor.
        showTips(phoneContainer,orderText);
    }

    @Override
    public void isActivityDestroyed() {
        hideTips(phoneContainer);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns true only when operations text exists and its width at 14sp plus the car type width
     * at 11sp exceeds the screen width minus 20dp. For example, on a 1080px-wide screen at density
     * 3 the threshold is 1080 - 60 = 1020px, so widths of 600px and 500px (1100px) choose two
     * lines while 600px and 400px (1000px) keep one.
     */
    private boolean needsTwoLines(DriverInfo info) {
        boolean needsTwoLines = false;

        // When operations is empty nothing is measured and the one-line layout is chosen.
        if (!StringUtils.isEmpty(info.operations)) {
            int operationsWidth = StringUtils.getTextWidth(getContext(), info.operations, getContext().getResources().getDimensionPixelSize(R.dimen.ms_14sp));
            int carTypeWidth = StringUtils.getTextWidth(getContext(), info.carType, getContext().getResources().getDimensionPixelSize(R.dimen._11sp));

            int thresholdWidth = SystemUtil.getScreenWidth() - DimenUtil.dip2px(getContext(), 20.0F);
            if (operationsWidth + carTypeWidth > thresholdWidth) {
                needsTwoLines = true;
            }
        }

        return needsTwoLines;
    }
}
