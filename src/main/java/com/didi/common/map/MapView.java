/*
 * Hosts a vendor map view chosen at runtime and gives the caller one vendor-neutral Map for it.
 * init loads the vendor's IMapViewDelegate by reflection and puts its view beneath the other
 * children. It then replays the lifecycle the host has already forwarded, which lifecycleState and
 * createState record, and asks the delegate for a map delegate. When that arrives, and the vendor
 * has not been switched in the meantime, it is attached to the shared Map, the stored padding is
 * applied again, and the queued getMapAsync callbacks run once. The view also passes raw touch
 * events to listeners and keeps an optional overlay anchored to the center of the padded area.
 */
package com.didi.common.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapViewDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 与地图厂商无关的地图控件。init 按厂商建出厂商的地图控件放在最底层，并把生命周期转给它；
 * init 之前收到的生命周期在 init 时补上。厂商地图就绪后 getMap() 得到的 Map 开始工作，
 * getMapAsync 的回调在此时收到它。
 */
public class MapView extends FrameLayout {

    private static final String TAG = "MapView";

    /** 地图上的原始触摸事件 */
    public interface TouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * The states are ordered, so a >= comparison tells which lifecycle calls the host has
     * delivered. init uses this to unwind an old delegate and to replay the calls to a new one.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 3;

    /**
     * Created once in the constructor and kept across vendor switches. Only the delegate behind it
     * is attached and detached.
     */
    private final Map map;
    private MapVendor mapVendor;
    private IMapViewDelegate viewDelegate;
    private int lifecycleState = STATE_NONE;
    /**
     * The Bundle from the last onCreate, kept so that a delegate created later by init gets the
     * same saved state.
     */
    private Bundle createState;
    /**
     * Callbacks from getMapAsync that arrived before the map was ready. They are drained in the
     * ready callback and stay queued when no adapter ever becomes ready.
     */
    private final List<OnMapReadyCallBack> pendingCallbacks = new ArrayList<OnMapReadyCallBack>();
    /**
     * A copy-on-write list, so dispatchTouchEvent iterates over a snapshot and a listener added
     * during dispatch cannot cause ConcurrentModificationException.
     */
    private final List<TouchEventListener> touchEventListeners = new CopyOnWriteArrayList<TouchEventListener>();

    /**
     * An optional overlay that onLayout places so that the point given by the anchor fractions of
     * its size sits at the padded center.
     */
    private View topView;
    private float topViewAnchorU;
    private float topViewAnchorV;
    /**
     * Map padding stored here, used both to center topView and to apply it again to a delegate
     * that becomes ready later.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new Map(this);
    }

    /**
     * 用 vendor 的地图。已是该厂商时不做事；换厂商时旧的厂商地图被销毁。
     * 本构建没有该厂商的适配层时，地图不会就绪。
     */
    public void init(MapVendor vendor) {
        // Calling init again with the same vendor and a live delegate does nothing. If the earlier
        // attempt produced no delegate, the same vendor is tried again.
        if (vendor == null || (vendor == mapVendor && viewDelegate != null)) {
            return;
        }
        // The old delegate is taken down in reverse lifecycle order, only as far as the host had
        // gone. It is then detached so the Map stops forwarding to it.
        if (viewDelegate != null) {
            removeView(viewDelegate.getView());
            if (lifecycleState >= STATE_RESUMED) {
                viewDelegate.onPause();
            }
            if (lifecycleState >= STATE_STARTED) {
                viewDelegate.onStop();
            }
            if (lifecycleState >= STATE_CREATED) {
                viewDelegate.onDestroy();
            }
            map.detachDelegate();
        }
        mapVendor = vendor;
        // mapVendor is set even when loading fails, so getMapVendor reports the requested vendor
        // and not a working one.
        viewDelegate = createViewDelegate(getContext(), vendor);
        if (viewDelegate == null) {
            Log.e(TAG, "no map adapter for vendor " + vendor);
            return;
        }
        // Index 0 puts the vendor map view below every other child, including topView.
        addView(viewDelegate.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Replays only the lifecycle calls the host has already made, so a delegate created
        // mid-lifecycle catches up.
        if (lifecycleState >= STATE_CREATED) {
            viewDelegate.onCreate(createState);
        }
        if (lifecycleState >= STATE_STARTED) {
            viewDelegate.onStart();
        }
        if (lifecycleState >= STATE_RESUMED) {
            viewDelegate.onResume();
        }
        // Captured so the ready callback can tell whether this delegate has been replaced since.
        final IMapViewDelegate readyFor = viewDelegate;
        final MapVendor readyVendor = vendor;
        viewDelegate.getMapAsync(new IMapViewDelegate.OnMapDelegateReadyCallback() {
            @Override
            public void onMapDelegateReady(IMapDelegate mapDelegate) {
                // A vendor switched away from before it got ready is dropped.
                if (readyFor != viewDelegate) {
                    mapDelegate.destroy();
                    return;
                }
                map.attachDelegate(mapDelegate, readyVendor);
                // Padding set before the map was ready is only stored on this view, so it is
                // pushed to the Map here. All zeros means nothing to apply.
                if (paddingLeft != 0 || paddingTop != 0 || paddingRight != 0 || paddingBottom != 0) {
                    map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                // Callbacks run over a copy that is cleared first, so a callback that calls
                // getMapAsync cannot change the list being iterated.
                List<OnMapReadyCallBack> callbacks = new ArrayList<OnMapReadyCallBack>(pendingCallbacks);
                pendingCallbacks.clear();
                for (OnMapReadyCallBack callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /**
     * 厂商适配层按名字加载，某厂商的适配层不在包里时返回 null
     */
    private static IMapViewDelegate createViewDelegate(Context context, MapVendor vendor) {
        String className;
        // Only GOOGLE has an adapter class name; every other vendor returns null, and init then
        // logs the failure.
        switch (vendor) {
            case GOOGLE:
                className = "com.didi.common.map.adapter.googlemapadapter.MapViewDelegate";
                break;
            default:
                return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // The adapter needs a public constructor that takes a Context. A missing class or
            // constructor, or a failed cast, is caught below and gives null.
            return (IMapViewDelegate) clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "load map adapter " + className, e);
            return null;
        }
    }

    public MapVendor getMapVendor() {
        return mapVendor;
    }

    /** 始终返回同一个 Map；厂商地图就绪前它的调用不做事 */
    public Map getMap() {
        return map;
    }

    /**
     * 厂商地图就绪后回调（已就绪时立即回调）
     */
    public void getMapAsync(OnMapReadyCallBack callback) {
        if (callback == null) {
            return;
        }
        // When the map is ready, the callback runs right away on the calling thread. Otherwise it
        // waits in pendingCallbacks until the ready callback in init drains it.
        if (map.isReady()) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // The state is recorded even without a delegate, so a later init can replay it.
        createState = savedInstanceState;
        lifecycleState = STATE_CREATED;
        if (viewDelegate != null) {
            viewDelegate.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        lifecycleState = STATE_STARTED;
        if (viewDelegate != null) {
            viewDelegate.onStart();
        }
    }

    public void onResume() {
        lifecycleState = STATE_RESUMED;
        if (viewDelegate != null) {
            viewDelegate.onResume();
        }
    }

    public void onPause() {
        // Pause goes back to STARTED and stop goes back to CREATED, mirroring the order of start
        // and resume, so init's >= checks stay accurate.
        lifecycleState = STATE_STARTED;
        if (viewDelegate != null) {
            viewDelegate.onPause();
        }
    }

    public void onStop() {
        lifecycleState = STATE_CREATED;
        if (viewDelegate != null) {
            viewDelegate.onStop();
        }
    }

    public void onDestroy() {
        lifecycleState = STATE_NONE;
        if (viewDelegate != null) {
            viewDelegate.onDestroy();
        }
        // The Map is detached, but viewDelegate stays referenced.
        map.detachDelegate();
    }

    public void onLowMemory() {
        if (viewDelegate != null) {
            viewDelegate.onLowMemory();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (viewDelegate != null && outState != null) {
            viewDelegate.onSaveInstanceState(outState);
        }
    }

    void addTouchEventListener(TouchEventListener listener) {
        // Duplicate and null listeners are ignored.
        if (listener != null && !touchEventListeners.contains(listener)) {
            touchEventListeners.add(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Listeners see every event before normal dispatch, whether or not a child consumes it.
        // The return value comes only from super.
        for (TouchEventListener listener : touchEventListeners) {
            listener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    void setMapPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        // Only stores the values. The relayout reruns onLayout to center topView again inside the
        // new padding.
        requestLayout();
    }

    void setTopViewToCenter(View view, float anchorU, float anchorV) {
        // Any previous overlay is replaced, and a null view only removes the current one.
        removeTopView();
        if (view == null) {
            return;
        }
        topView = view;
        topViewAnchorU = anchorU;
        topViewAnchorV = anchorV;
        // Added after the vendor view, so it draws on top of the map.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeTopView() {
        if (topView != null) {
            removeView(topView);
            topView = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super lays out every child first, including topView at FrameLayout's default position,
        // and topView is then moved.
        super.onLayout(changed, left, top, right, bottom);
        if (topView != null) {
            // The anchor point of the top view goes to the center of the area inside the map padding.
            int centerX = paddingLeft + (right - left - paddingLeft - paddingRight) / 2;
            int centerY = paddingTop + (bottom - top - paddingTop - paddingBottom) / 2;
            int width = topView.getMeasuredWidth();
            int height = topView.getMeasuredHeight();
            // Example: a 1080 x 1920 view with paddingTop 200 and other padding 0 gives center
            // (540, 1060). A 100 x 80 topView with anchor (0.5, 1) gets left 490 and top 980, so
            // its bottom middle sits on the center.
            int viewLeft = centerX - Math.round(width * topViewAnchorU);
            int viewTop = centerY - Math.round(height * topViewAnchorV);
            topView.layout(viewLeft, viewTop, viewLeft + width, viewTop + height);
        }
    }
}
