/*
 * Shows one live info window at a time on map markers found by tag, and keeps that window's
 * animated view so it can be stopped later. Every show method first calls clearInfoWindows, which
 * stops and forgets the previous loading, bubble or countdown view. It then builds a view, either
 * through InfoWindowViewFactory or directly, and hands it to showInfoWindowView. That method
 * installs an adapter returning the view and shows the marker's window. Animated views report
 * changes through callbacks that call marker.showInfoWindow() again, so the displayed window
 * follows the view. The hide methods clear the tracked views before hiding a marker's window.
 */
package com.didi.onecar.component.infowindow.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.Marker;
import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.infowindow.callback.CountDownCallback;
import com.didi.onecar.component.infowindow.factory.InfoWindowViewFactory;
import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.model.CircleCountWrapper;
import com.didi.onecar.component.infowindow.model.CircleTwoSideWrapper;
import com.didi.onecar.component.infowindow.model.EtaTextModel;
import com.didi.onecar.component.infowindow.model.ExpandableCardModel;
import com.didi.onecar.component.infowindow.model.LineOptionModel;
import com.didi.onecar.component.infowindow.model.LineSwitchModel;
import com.didi.onecar.component.infowindow.model.LineToggleModel;
import com.didi.onecar.component.infowindow.model.QuadLineModel;
import com.didi.onecar.component.infowindow.model.QuadStyleModel;
import com.didi.onecar.component.infowindow.model.SpannableTextModel;
import com.didi.onecar.component.infowindow.model.TagProvider;
import com.didi.onecar.component.infowindow.model.TextBundleModel;
import com.didi.onecar.component.infowindow.model.TitledTextModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopTwoLineModel;
import com.didi.onecar.component.infowindow.widget.BubbleInfoWindowView;
import com.didi.onecar.component.infowindow.widget.CountDownController;
import com.didi.onecar.component.infowindow.widget.LoadingView;
import com.didi.onecar.util.Logger2;

import java.util.ArrayList;

/**
 * Implements InfoWindowView directly over the map. The three view fields below hold at most the
 * views started by the latest show call, and clearInfoWindows is the only place that stops them.
 */
public class InfoWindowPresenterImpl implements InfoWindowView {
    /**
     * Map taken from the business context; used to look up markers by tag and element groups by
     * id.
     */
    private Map map;
    private Context context;

    /**
     * Set only by showWaitingInfoWindow; stays non-null until clearInfoWindows stops it.
     */
    private LoadingView waitingView;
    /**
     * Set by showBubbleInfoWindow and by showInfoWindowModel for a WaitRspPopDetailModel, so
     * either bubble can later be stopped by clearInfoWindows.
     */
    private BubbleInfoWindowView bubbleView;
    /**
     * Set by the two countdown show methods; the object must also be a View, since it is cast to
     * View when attached to the marker.
     */
    private CountDownController countDownView;

    public InfoWindowPresenterImpl(ComponentArgs args, ViewGroup container) {
        context = args.businessContext.getContext();
        map = args.businessContext.getMap();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View getView() {
        // No view of its own is returned; content is placed in marker info windows through
        // adapters instead.
        return null;
    }

    @Override
    public boolean showCommonInfoWindow(TagProvider model) {
        Logger2.debug("xqz showCommonInfoWindow model:" + model);
        // Resolves the marker from the model's tag, then defers to showInfoWindowModel, which
        // returns false when no marker is found. A null model throws here, because getTag is
        // called before that method's null check.
        return showInfoWindowModel(InfoWindowBuilder.getMarker(model.getTag(), map), model);
    }

    @Override
    public boolean showInfoWindowModel(final Marker marker, TagProvider model) {
        // Both arguments are required; with either one null, nothing is cleared and false is
        // returned.
        if (marker == null || model == null) {
            return false;
        }

        // The previous tracked view is stopped even if no view gets built below for this model.
        clearInfoWindows();

        // The first matching type wins. For example, an EtaTextModel is built by createRouteView
        // and a TitledTextModel by createBubbleView. A model of none of these types leaves widget
        // null, so the method returns false.
        View widget = null;
        if (model instanceof EtaTextModel) {
            widget = InfoWindowViewFactory.createRouteView(context, (EtaTextModel) model);
        } else if (model instanceof ExpandableCardModel) {
            widget = InfoWindowViewFactory.createSimpleView(context, (ExpandableCardModel) model);
        } else if (model instanceof LineSwitchModel) {
            widget = InfoWindowViewFactory.createDetailView(context, (LineSwitchModel) model);
        } else if (model instanceof QuadLineModel) {
            widget = InfoWindowViewFactory.createTextView(context, (QuadLineModel) model);
        } else if (model instanceof TitledTextModel) {
            TitledTextModel textModel = (TitledTextModel) model;
            widget = InfoWindowViewFactory.createBubbleView(context, textModel);
        } else if (model instanceof LineToggleModel) {
            LineToggleModel pairModel = (LineToggleModel) model;
            widget = InfoWindowViewFactory.createListView(context, pairModel);
        } else if (model instanceof SpannableTextModel) {
            widget = InfoWindowViewFactory.createImageView(context, (SpannableTextModel) model);
        } else if (model instanceof TextBundleModel) {
            widget = InfoWindowViewFactory.createTitleView(context, (TextBundleModel) model);
        } else if (model instanceof LineOptionModel) {
            widget = InfoWindowViewFactory.createTipView(context, (LineOptionModel) model);
        } else if (model instanceof QuadStyleModel) {
            widget = InfoWindowViewFactory.createBannerView(context, (QuadStyleModel) model);
        } else if (model instanceof WaitRspPopTwoLineModel) {
            widget = InfoWindowViewFactory.createWaitRspView(context, (WaitRspPopTwoLineModel) model);
        } else if (model instanceof WaitRspPopDetailModel) {
            // This bubble is kept in the field so clearInfoWindows can stop it. Its update
            // callback re-shows the marker's window whenever the bubble reports a change.
            bubbleView = InfoWindowViewFactory.createBubbleViewFromModel(context, (WaitRspPopDetailModel) model);
            bubbleView.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onUpdate() {
                    if (marker != null) {
                        marker.showInfoWindow();
                    }
                }
            });
            widget = bubbleView;
        }
        // createRouteView returns null when context is null; in that case nothing is attached and
        // false is returned.
        if (widget != null) {
            return showInfoWindowView(marker, widget);
        }

        return false;
    }

    @Override
    public void showCountDownInfoWindow(CircleCountWrapper wrapper) {
        // wrapper itself must be non-null, since getTag is called on it. An empty tag returns
        // before anything is cleared.
        if (TextUtils.isEmpty(wrapper.getTag())) {
            return;
        }
        // A missing marker or model also returns early, leaving the current window and its tracked
        // view untouched.
        final Marker marker = InfoWindowBuilder.getMarker(wrapper.getTag(), map);
        if (marker == null || wrapper.getModel() == null) {
            return;
        }

        clearInfoWindows();
        // createCardView returns null only for a null model, which was ruled out above, so
        // countDownView is non-null here.
        countDownView = InfoWindowViewFactory.createCardView(context, wrapper.getModel());
        // init runs before start, so the counts and callback are in place when counting begins.
        // Each tick forwards to the wrapper's callback and then re-shows the marker's window so
        // the changed count is displayed.
        countDownView.init(wrapper.getCount(), wrapper.getInitCount(), 1, new CountDownCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onCountDownFinish() {
                if (wrapper != null && wrapper.getCallback() != null) {
                    wrapper.getCallback().onCountDownFinish();
                }
            }

            @Override
            public void onCountDownTick(long midSeconds) {
                if (wrapper != null && wrapper.getCallback() != null) {
                    wrapper.getCallback().onCountDownTick(midSeconds);
                }
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        });
        // The countdown starts before the view is attached. The result of showInfoWindowView is
        // ignored because the marker is already known to be non-null.
        countDownView.start();
        showInfoWindowView(marker, (View) countDownView);
    }

    @Override
    public void showCircleCountDownInfoWindow(final CircleTwoSideWrapper wrapper) {
        Logger2.debug("xqz showCircleCountDownInfoWindow marker " + wrapper);
        if (TextUtils.isEmpty(wrapper.getTag())) {
            return;
        }
        // Same flow as showCountDownInfoWindow, but the countdown view comes from
        // createWaitingView.
        final Marker marker = InfoWindowBuilder.getMarker(wrapper.getTag(), map);
        if (marker == null || wrapper.getModel() == null) {
            return;
        }

        clearInfoWindows();
        countDownView = InfoWindowViewFactory.createWaitingView(context, wrapper.getModel());
        // Ticks notify the wrapper's callback first and then re-show the window. Finishing only
        // notifies the callback; the window stays shown and the view stays tracked.
        countDownView.init(wrapper.getCount(), wrapper.getInitCount(), 1, new CountDownCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onCountDownFinish() {
                if (wrapper != null && wrapper.getCallback() != null) {
                    wrapper.getCallback().onCountDownFinish();
                }
            }

            @Override
            public void onCountDownTick(long midSeconds) {
                if (wrapper != null && wrapper.getCallback() != null) {
                    wrapper.getCallback().onCountDownTick(midSeconds);
                }
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        });
        countDownView.start();
        showInfoWindowView(marker, (View) countDownView);
    }

    @Override
    public void showBubbleInfoWindow(String markerId) {
        // Shows a new bubble, with no model data set, for the marker found by this id. Empty ids
        // and unknown markers return without clearing anything.
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        final Marker marker = InfoWindowBuilder.getMarker(markerId, map);
        if (marker == null) {
            return;
        }

        clearInfoWindows();
        bubbleView = new BubbleInfoWindowView(context);
        bubbleView.setAutoUpdate(true);
        // Each onUpdate re-shows the marker's window; marker was checked non-null above, so no
        // check is repeated here.
        bubbleView.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onUpdate() {
                marker.showInfoWindow();
            }
        });
        showInfoWindowView(marker, bubbleView);
    }

    @Override
    public void showWaitingInfoWindow(String markerId) {
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        final Marker marker = InfoWindowBuilder.getMarker(markerId, map);
        if (marker == null) {
            return;
        }

        clearInfoWindows();
        // A new loading view replaces the one just stopped. It is started before being attached,
        // and each update re-shows the window.
        waitingView = new LoadingView(context);
        waitingView.setUpdateCallback(new LoadingView.UpdateCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onUpdate() {
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        });
        waitingView.start();
        showInfoWindowView(marker, waitingView);
    }

    @Override
    public boolean showInfoWindowView(Marker marker, @NonNull final View view) {
        // Only a null marker gives false; otherwise the view is installed and shown, and true is
        // returned.
        if (marker == null) {
            return false;
        }

        // The adapter replaces any earlier one on this marker and captures view. Later
        // showInfoWindow calls on this marker, such as those from the update callbacks, therefore
        // display this same view object.
        marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public View[] getInfoWindow(Marker marker, Position position) {
                // The whole window is this single view for any marker and position; the adapter's
                // marker parameter shadows the method's own.
                return new View[]{view};
            }

            @Override
            public View getInfoContents(Marker marker, Position position) {
                // No separate contents view is supplied; the full window comes from getInfoWindow.
                return null;
            }
        });
        marker.showInfoWindow();

        return true;
    }

    @Override
    public void showMarkerInfoWindow(String markerId) {
        // Re-shows the marker's window with whatever adapter it already has. Unlike the other
        // id-based methods, there is no empty-id check and tracked views are not cleared.
        Marker marker = InfoWindowBuilder.getMarker(markerId, map);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    @Override
    public void hideMarkerInfoWindow(String markerId) {
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        // Tracked views are stopped even when no marker matches the id.
        clearInfoWindows();

        Marker marker = InfoWindowBuilder.getMarker(markerId, map);
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void setInfoWindowClickListener(String markerId, final Map.OnInfoWindowClickListener listener) {
        // Every Marker in the element group under this id gets the listener, and other element
        // types are skipped. For example, a group holding one marker and one other element sets
        // the listener once. A null group does nothing.
        ArrayList<IMapElement> markers = map.getElementGroup(markerId);
        if (markers != null) {
            for (IMapElement element : markers) {
                if (element instanceof Marker) {
                    ((Marker) element).setOnInfoWindowClickListener(listener);
                }
            }
        }
    }

    @Override
    public boolean hasMarkers(String markerId) {
        ArrayList<IMapElement> markers = map.getElementGroup(markerId);
        // Counts any element in the group, not only markers, so a group of two non-marker elements
        // still gives true. A null or empty group gives false.
        return markers != null && markers.size() > 0;
    }

    /**
     * Stops each tracked view that exists and nulls its field, so a repeated call stops nothing
     * twice. It does not hide any marker's window; callers do that separately.
     */
    private void clearInfoWindows() {
        if (waitingView != null) {
            waitingView.stop();
            waitingView = null;
        }
        if (bubbleView != null) {
            bubbleView.stop();
            bubbleView = null;
        }
        if (countDownView != null) {
            countDownView.stop(false);
            countDownView = null;
        }
    }

    @Override
    public void hideInfoWindow(Marker infoWindowMarker) {
        if (infoWindowMarker != null) {
            // A null marker returns without stopping the tracked views; otherwise views are
            // stopped before the window is hidden.
            clearInfoWindows();
            infoWindowMarker.hideInfoWindow();
        }
    }
}
