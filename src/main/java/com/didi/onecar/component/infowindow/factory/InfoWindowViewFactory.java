/*
 * Static builders that turn one model into one info-window widget. Each creates the widget with
 * the given context, passes the model to its setData, and returns it, or returns null when the
 * model is null. createRouteView, createWaitRspView and createTwoLineView also return null for a
 * null context; the others pass a null context on to the widget constructor. Some widget classes
 * accept several model types. For example, OneLineInfoWindow is filled from TwoLineModel,
 * LineToggleModel or SpannableTextModel, and OnServiceInfoWindow from QuadLineModel or
 * TextBundleModel.
 */
package com.didi.onecar.component.infowindow.factory;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.infowindow.model.WaitRspPopTwoLineModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;
import com.didi.onecar.component.infowindow.model.TwoLineModel;
import com.didi.onecar.component.infowindow.model.TitledTextModel;
import com.didi.onecar.component.infowindow.model.LabelPairModel;
import com.didi.onecar.component.infowindow.model.TripleLineModel;
import com.didi.onecar.component.infowindow.model.LineToggleModel;
import com.didi.onecar.component.infowindow.model.LineSwitchModel;
import com.didi.onecar.component.infowindow.model.ExpandableCardModel;
import com.didi.onecar.component.infowindow.model.SpannableTextModel;
import com.didi.onecar.component.infowindow.model.QuadStyleModel;
import com.didi.onecar.component.infowindow.model.LineOptionModel;
import com.didi.onecar.component.infowindow.model.QuadLineModel;
import com.didi.onecar.component.infowindow.model.TextBundleModel;
import com.didi.onecar.component.infowindow.model.EtaTextModel;
import com.didi.onecar.component.infowindow.widget.BubbleInfoWindowView;
import com.didi.onecar.component.infowindow.widget.CountDownView;
import com.didi.onecar.component.infowindow.widget.EtaTravelToolsView;
import com.didi.onecar.component.infowindow.widget.FindCarCountDownView;
import com.didi.onecar.component.infowindow.widget.LineOptionInfoWindow;
import com.didi.onecar.component.infowindow.widget.OnServiceInfoWindow;
import com.didi.onecar.component.infowindow.widget.OneLineInfoWindow;
import com.didi.onecar.component.infowindow.widget.QuadStyleInfoWindow;
import com.didi.onecar.component.infowindow.widget.TwoSideInfoWindow;
import com.didi.onecar.component.infowindow.widget.WaitRspInfoWindowView;

public class InfoWindowViewFactory {
    public InfoWindowViewFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The presenter calls this for an EtaTextModel; a null result there makes showInfoWindowModel
     * return false.
     */
    public static EtaTravelToolsView createRouteView(Context context, EtaTextModel model) {
        EtaTravelToolsView window = null;
        if (model == null || context == null) {
            return window;
        }

        window = new EtaTravelToolsView(context);
        window.setData(model);

        return window;
    }

    /**
     * 等待响应页的气泡
     */
    public static WaitRspInfoWindowView createWaitRspView(Context context,
                                                          WaitRspPopTwoLineModel model) {
        // Returns null for a null context or model; the presenter treats null as nothing to show
        // and returns false.
        WaitRspInfoWindowView window = null;
        if (model == null || context == null) {
            return window;
        }

        window = new WaitRspInfoWindowView(context);
        window.setData(model);

        return window;
    }

    /**
     * 气泡
     */
    public static BubbleInfoWindowView createBubbleViewFromModel(Context context, WaitRspPopDetailModel model) {
        // Only the model is checked. The presenter sets a callback on the result right away,
        // relying on a non-null model always giving a non-null view.
        BubbleInfoWindowView bubbleView = null;
        if (model == null) {
            return bubbleView;
        }

        bubbleView = new BubbleInfoWindowView(context);
        bubbleView.setData(model);
        return bubbleView;
    }

    /**
     * Checks both context and model, like createRouteView; either one null gives null.
     */
    public static OneLineInfoWindow createTwoLineView(Context context, TwoLineModel model) {
        OneLineInfoWindow widget = null;
        if (model == null || context == null) {
            return widget;
        }

        widget = new OneLineInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Builds the countdown card for showCountDownInfoWindow. Only the model data is set here; the
     * counts and callback come later through init, before start.
     */
    public static CountDownView createCardView(Context context, LabelPairModel model) {
        CountDownView widget = null;
        if (model == null) {
            return widget;
        }

        widget = new CountDownView(context);
        widget.setData(model);
        return widget;
    }

    /**
     * Same widget class as createBubbleViewFromModel, filled from a TitledTextModel. The presenter
     * does not keep this bubble in its field, so clearInfoWindows does not stop it.
     */
    public static BubbleInfoWindowView createBubbleView(Context context,
                                                        TitledTextModel model) {
        BubbleInfoWindowView bubbleView = null;
        if (model == null) {
            return bubbleView;
        }

        bubbleView = new BubbleInfoWindowView(context);
        bubbleView.setData(model);

        return bubbleView;
    }

    /**
     * 倒计时气泡
     */
    public static FindCarCountDownView createWaitingView(Context context, TripleLineModel model) {
        // Builds the countdown used by showCircleCountDownInfoWindow. There the result is held as
        // a CountDownController and given its counts through init before start.
        FindCarCountDownView widget = null;
        if (model == null) {
            return widget;
        }

        widget = new FindCarCountDownView(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Used for QuadStyleModel; a null model gives null, and no window is attached.
     */
    public static QuadStyleInfoWindow createBannerView(Context context, QuadStyleModel model) {
        QuadStyleInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new QuadStyleInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Builds a TwoSideInfoWindow from an ExpandableCardModel; createDetailView builds the same
     * widget class from a LineSwitchModel.
     */
    public static TwoSideInfoWindow createSimpleView(Context context, ExpandableCardModel model) {
        TwoSideInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new TwoSideInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Counterpart of createSimpleView for LineSwitchModel; only the model is null-checked.
     */
    public static TwoSideInfoWindow createDetailView(Context context, LineSwitchModel model) {
        TwoSideInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new TwoSideInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * One of three builders of OneLineInfoWindow, here for LineToggleModel; a null model gives
     * null.
     */
    public static OneLineInfoWindow createListView(Context context, LineToggleModel model) {
        OneLineInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new OneLineInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Used for LineOptionModel; returns null only for a null model.
     */
    public static LineOptionInfoWindow createTipView(Context context,
                                                     LineOptionModel model) {
        LineOptionInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new LineOptionInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * OneLineInfoWindow filled from a SpannableTextModel; the presenter reaches it for that model
     * type.
     */
    public static OneLineInfoWindow createImageView(Context context, SpannableTextModel model) {
        OneLineInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new OneLineInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * OnServiceInfoWindow filled from a QuadLineModel; createTitleView builds the same class from
     * a TextBundleModel.
     */
    public static OnServiceInfoWindow createTextView(Context context, QuadLineModel model) {
        OnServiceInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new OnServiceInfoWindow(context);
        widget.setData(model);

        return widget;
    }

    /**
     * Counterpart of createTextView for TextBundleModel, with the same null rule applied to the
     * model only.
     */
    public static OnServiceInfoWindow createTitleView(Context context, TextBundleModel model) {
        OnServiceInfoWindow widget = null;
        if (model == null) {
            return widget;
        }

        widget = new OnServiceInfoWindow(context);
        widget.setData(model);

        return widget;
    }
}
