/*
 * Presents a marker group as a map element by forwarding each group operation to the delegate
 * passed to the constructor. Each forwarding call catches MapNotExistApiException and passes it to
 * MapExceptionHandler.handleMapNotExistApiException. If that handler returns, methods with a
 * result fall back to a fixed value: null for the id and the id list, 0 for the z-index, true for
 * visibility and false for every other boolean query. The options accessors throw directly instead
 * of forwarding, and the boundary points and underlying element are always null. The delegate
 * reference is the only state.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMarkerGroupDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * @function 创建marker组，集合管理
 */

public final class MarkerGroup implements IMapElement {
    /**
     * Does all the real work for the group. It is assigned only in the constructor, so a null
     * delegate makes every forwarding method throw NullPointerException, which the catch blocks
     * here do not intercept.
     */
    private IMarkerGroupDelegate delegate;

    //构造方法,容器传入 Impl
    public MarkerGroup(IMarkerGroupDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @function 不支持这个接口
     * @param options
     */
    @Override
    public void setOptions(IMapElementOptions options) {
        // Thrown unconditionally and not routed through MapExceptionHandler, so the exception
        // always reaches the caller. Groups are changed through the add, remove and update
        // methods, not through options.
        throw new MapNotExistApiException();
    }

    /**
     * @function 不支持这个接口
     * @return
     */
    @Override
    public IMapElementOptions getOptions() {
        // Like setOptions, this always throws to the caller instead of returning a value.
        throw new MapNotExistApiException();
    }

    /**
     * @function 返回MarkerGroupId
     * @return
     */
    @Override
    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Reached only when the delegate failed and the handler returned without throwing, so a
        // null id means the API was unavailable.
        return null;
    }

    /**
     * @function 设置 ZIndex
     * @param zIndex
     */
    @Override
    public void setZIndex(int zIndex) {
        try {
            delegate.setZIndex(zIndex);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 获得 ZIndex
     * @return
     */
    @Override
    public int getZIndex() {
        try {
            return delegate.getZIndex();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Fallback when the delegate failed and the handler returned. A caller cannot tell it
        // apart from a real z-index of 0.
        return 0;
    }

    /**
     * @function 设置可见性
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 获得可见性
     * @return
     */
    @Override
    public boolean isVisible() {
        try {
            return delegate.isVisible();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // The visibility fallback is true, unlike the false fallback of isClickable and the other
        // queries. A failed check therefore reads as visible.
        return true;
    }

    /**
     * @function 获得点击性
     * @return
     */
    @Override
    public boolean isClickable() {
        try {
            return delegate.isClickable();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }


    @Override
    public List<LatLng> getBounderPoints() {
        // Always null, never an empty list, so callers must null-check before iterating.
        return null;
    }

    /**
     * @function 通过 Id 添加 Marker
     * @param id
     */
    public void addMarkerById(String id) {
        try {
            // Membership is decided entirely by the delegate. An unknown or duplicate id is
            // handled there, not here.
            delegate.addMarkerById(id);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 添加 Marker
     * @param layer
     */
    public void addMarker(Marker layer) {
        try {
            delegate.addMarker(layer);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 添加 MarkerList
     * @param layer
     */
    public void addMarkerList(List<Marker> layer) {
        try {
            // The list is handed over as given. Null or duplicate entries are left to the
            // delegate.
            delegate.addMarkerList(layer);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 移除 Marker
     * @param layer
     */
    public boolean removeMarker(Marker layer) {
        try {
            // The delegate's result says whether the marker was removed. False here also covers a
            // failure that was handled, so callers cannot tell an absent marker from an
            // unavailable API.
            return delegate.removeMarker(layer);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     * @function 通过 markerId 移除 Marker
     * @param markerId
     */
    public boolean removeMarkerById(String markerId) {
        try {
            return delegate.removeMarkerById(markerId);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     * @function 获得 MarkerIdList
     * @return
     */
    public List<String> getMarkerIdList() {
        try {
            return delegate.getMarkerIdList();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Null on failure rather than an empty list. Callers should check before iterating.
        return null;
    }

    /**
     * @function 判断是否存在该 Marker
     * @param layer
     * @return
     */
    public boolean containMarker(Marker layer) {
        try {
            return delegate.containMarker(layer);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // For example, if the delegate throws and the handler returns, containMarker reports false
        // even if the marker was added earlier.
        return false;
    }

    /**
     * @function 通过 markerId 判断是否存在该 Marker
     * @param markerId
     * @return
     */
    public boolean containMarkerById(String markerId) {
        try {
            return delegate.containMarkerById(markerId);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     * @function 更新 Marker 数据
     * @param target Marker
     * @param options MarkerData
     * @return
     */
    public boolean updateMarkerOptions(Marker target, MarkerOptions options) {
        try {
            // True or false comes from the delegate. The fallback false also follows a handled
            // failure.
            return delegate.updateMarkerOptions(target, options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     * @function 通过 id 更新 Marker 数据
     * @param markerId target Marker
     * @param options MarkerData
     * @return
     */
    public boolean updateMarkerOptionsById(String markerId, MarkerOptions options) {
        try {
            return delegate.updateMarkerOptionsById(markerId, options);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     * @function 同 setOnTapMapInfowindowHidden，过滤 MarkerGroup，
     * @param isOnTapMapInfo
     */
    public void setMarkerGroupOnTapMapInfowindowHidden(boolean isOnTapMapInfo) {
        try {
            // Applies the hide-on-map-tap rule to the info windows of this group only, as the
            // Javadoc describes.
            delegate.setMarkerGroupOnTapMapInfowindowHidden(isOnTapMapInfo);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * @function 同 setOnTapMapBubblesHidden，过滤 MarkerGroup
     * @param isOnTapMapBubbles
     */
    public void setMarkerGroupOnTapMapBubblesHidden(boolean isOnTapMapBubbles) {
        try {
            delegate.setMarkerGroupOnTapMapBubblesHidden(isOnTapMapBubbles);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     *
     * @function 同 setOnTapMapBubblesHidden，过滤 Marker
     * @param target
     * @param isOnTapMapBubbles
     * @return
     */
    public boolean setMarkerOnTapMapBubblesHidden(Marker target, boolean isOnTapMapBubbles) {
        try {
            // Sets the bubble rule for one marker. The return value comes from the delegate and is
            // false after a handled failure.
            return delegate.setMarkerOnTapMapBubblesHidden(target, isOnTapMapBubbles);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    /**
     *
     * @function 同 setOnTapMapBubblesHiddenById，过滤 Marker
     * @param markerId
     * @param isOnTapMapBubbles
     * @return
     */
    public boolean setOnTapMapBubblesHiddenById(String markerId, boolean isOnTapMapBubbles) {
        try {
            return delegate.setOnTapMapBubblesHiddenById(markerId, isOnTapMapBubbles);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return false;
    }

    @Override
    public Object getElement() {
        // Returns null instead of asking the delegate, whereas MaskLayer.getElement forwards to
        // its delegate.
        return null;
    }
}
