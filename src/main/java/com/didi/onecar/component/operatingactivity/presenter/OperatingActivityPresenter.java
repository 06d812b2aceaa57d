/*
 * Base presenter for the operating-activity container, which switches between icon, image-banner
 * and H5 modes. It reports exposures and clicks to EventTracker, then hands choices to subclasses
 * through onItemChoose and onImageItemChoose. It acts as its own view's close, item and image
 * click listener. Between onAdd and onRemove it also treats the event_evaluate_operating_close bus
 * event like a close click.
 */
package com.didi.onecar.component.operatingactivity.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.operatingactivity.model.BannerItem;
import com.didi.onecar.component.operatingactivity.model.OperatingItem;
import com.didi.onecar.component.operatingactivity.model.WebPageModel;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityIconsView;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityImagesView;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.HashMap;
import java.util.List;

public abstract class OperatingActivityPresenter extends IPresenter<IOperatingActivityContainer> implements
        IOperatingActivityContainer.CloseListener, OperatingActivityIconsView.ItemClickListener,
        OperatingActivityImagesView.ImageClickListener {

    public static final String KEY_HAS_TITLE = "key_has_title";

    /**
     * Stays true until setMode runs; while it is true, each page resume reports the icon-style
     * exposure again.
     */
    public boolean mDefaultStyleFlag = true;

    /**
     * Subscribed in onAdd and unsubscribed in onRemove, so a bus close event reaches
     * onCloseClicked only while the presenter is added.
     */
    private EventBus2.EventListener2 closeListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onEvent(String key, Object value) {
            onCloseEvent(key, (EventBus2.Event) value);
        }

        public void onCloseEvent(String key, EventBus2.Event event) {
            onCloseClicked();
        }

    };

    public OperatingActivityPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setIView(IOperatingActivityContainer iView) {
        super.setIView(iView);
        // The view starts in Icons mode without going through setMode, so no exposure is sent here
        // and mDefaultStyleFlag stays true; onPageResume sends it instead.
        mView.setMode(IOperatingActivityContainer.Mode.Icons);
        mView.setCloseListener((OperatingActivityIconsView.ItemClickListener) this);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        subscribe("event_evaluate_operating_close", closeListener);
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        if (mDefaultStyleFlag) {
            EventTracker.trackEvent("rate_sw", "optype", "1");
        }
    }

    @Override
    protected boolean onBackPressed(BackType backType) {
        // Returns false so the back press is not consumed here.
        return false;
    }

    @Override
    public void onCloseClicked() {
        // Only H5 mode sends a close event; in other modes the click is ignored here.
        if (mView.getMode() == IOperatingActivityContainer.Mode.H5) {
            EventTracker.trackEvent("rateH5_close_sw");
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribe("event_evaluate_operating_close", closeListener);
    }

    protected void setMode(IOperatingActivityContainer.Mode mode) {
        // Clearing the flag stops onPageResume from sending the default icon exposure, because
        // this method sends its own exposure once per call.
        mDefaultStyleFlag = false;
        if (mode == IOperatingActivityContainer.Mode.Icons) {
            EventTracker.trackEvent("rate_sw", "optype", "1");
        } else if (mode == IOperatingActivityContainer.Mode.Images) {
            EventTracker.trackEvent("rate_sw", "optype", "2");
        } else if (mode == IOperatingActivityContainer.Mode.H5) {
            EventTracker.trackEvent("rateH5_sw");
        }
        // The view mode changes after tracking; Icons and Images then get the matching click
        // listener, while H5 keeps the one already set.
        mView.setMode(mode);
        if (mode == IOperatingActivityContainer.Mode.Icons) {
            mView.setCloseListener((OperatingActivityIconsView.ItemClickListener) this);
        }
        if (mode == IOperatingActivityContainer.Mode.Images) {
            mView.setCloseListener((OperatingActivityImagesView.ImageClickListener) this);
        }

    }

    protected void setItems(List<OperatingItem> items) {
        if (!CollectionUtil.isEmpty(items)) {
            // Builds one comma-joined label list for the exposure event: a resource label Taxi
            // followed by a text label Bus gives Taxi,Bus once the trailing comma is cut.
            HashMap<String, Object> map = new HashMap<String, Object>();
            StringBuilder ids = new StringBuilder();
            for (OperatingItem item : items) {
                // A label with textRes 0 and null text is appended as the word null by
                // StringBuilder.
                ids.append(item.textRes != 0 ? ResourcesHelper.getString(mContext, item.textRes) : item.text).append(',');
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            map.put("type", ids.toString());
            map.put("orderId", getOid());
            EventTracker.trackEvent("rate_activity_sw", map);
        }
        // The view gets the list even when it is null or empty; only the tracking is skipped.
        mView.setItems(items);
    }

    @Override
    public void onItemClicked(OperatingItem item) {
        if (item != null) {
            // Same label rule as setItems; a missing label is reported as an empty string, and a
            // null item still reaches onItemChoose.
            CharSequence text = item.textRes != 0 ? ResourcesHelper.getString(mContext, item.textRes) : item.text;
            EventTracker.trackEvent("rate_activity_ck", "type", text != null ? text.toString() : "");
        }
        onItemChoose(item);
    }

    public void setImageList(List<BannerItem> banners) {
        if (!CollectionUtil.isEmpty(banners)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            StringBuilder ids = new StringBuilder();
            for (BannerItem banner : banners) {
                // Banner ids are joined the same way, so ids 7 and 9 give 7,9; this event carries
                // no order id.
                ids.append(banner.bannerId).append(',');
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            map.put("bannerid", ids.toString());
            EventTracker.trackEvent("rate_banner_sw", map);
        }
        mView.setImages(banners);
    }

    @Override
    public void onImageItemClicked(BannerItem item) {
        // A null item skips tracking but is still passed to onImageItemChoose.
        if (item != null) {
            EventTracker.trackEvent("rate_banner_ck", "bannerid", item.bannerId);
        }
        onImageItemChoose(item);
    }

    protected void setUrl(String url) {
        mView.loadUrl(url);
    }

    protected void addJsBridgeFunc(String func, FusionBridgeModule.Function function) {
        mView.registerFunction(func, function);
    }

    protected void openWebPage(WebPageModel model) {
        mView.load(model);
    }

    /**
     * Package-private; hides the whole container view with GONE, so it takes no layout space.
     */
    void hideView() {
        mView.getView().setVisibility(android.view.View.GONE);
    }

    protected abstract void close();

    protected abstract void onItemChoose(OperatingItem item);

    protected abstract void onImageItemChoose(BannerItem item);

    public abstract String getOid();
}
