/*
 * Supplies the car marker icon from two sources kept in one map: an icon loaded asynchronously
 * from a URL through Glide, and a fallback decoded from a local drawable resource. getDefaultIcon
 * always prefers the URL icon once it has loaded, and otherwise decodes and caches the resource
 * icon. When a URL load finishes, the listener is told so the caller can fetch the icon again and
 * redraw. release empties the cache and drops the listener, while the setters only change what the
 * next load or decode will use.
 */
package com.didi.onecar.component.carsliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Description: 车图标提供者,图标的加载
 */

public class CarIconHelper {

    /**
     * Cache key for the icon decoded from the local resource id.
     */
    private static final String NORMAL_ICON_KEY = "normal_icon";
    /**
     * Cache key for the icon loaded from the URL; entries under this key take priority over the
     * resource icon.
     */
    private static final String DEFAULT_KEY = "";
    private Context context;
    /**
     * Only values above zero are decoded, so -1 means no local fallback.
     */
    private int iconResId = -1;
    private String iconUrl;
    // 图标缓存
    private Map<String, BitmapDescriptor> iconCache = new HashMap<>();
    private IconChangeListener listener;

    public CarIconHelper(final Context context, int iconResId, String iconUrl, IconChangeListener listener) {
        this.context = context;
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
        this.listener = listener;
    }

    /**
     * 加载优选图标
     */
    public void loadSmoothDriverIcon() {
        Logger2.debug("getSmoothDriverIcon url: " + iconUrl);
        // With an empty URL nothing is requested, and the cache keeps whatever URL icon it already
        // held.
        if (!TextUtil.isEmpty(iconUrl)) {
            Glide.with(GlobalContext.getContext())
                    .load(iconUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                                glideAnimation) {
                            // A null or zero-size bitmap is ignored, so any earlier URL icon stays
                            // cached and the listener is not called.
                            if (resource == null || resource.getWidth() == 0 || resource.getHeight() ==
                                    0) {
                                Logger2.debug("CarBuildHelper getSmoothDriverIcon resource is invalidate");
                                return;
                            }

                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resource);
                            Log.d("", "mis icon bitmapDescriptor = " + descriptor + " bitmap = " +
                                    (descriptor == null ? null : descriptor.getBitmap()));

                            // Replaces any earlier URL icon, so the most recent successful load is
                            // the one getDefaultIcon returns.
                            iconCache.put(DEFAULT_KEY, descriptor);
                            // The callback arrives after the load completes; if release has
                            // already run, the icon is cached but nobody is notified.
                            if (listener != null) {
                                listener.onIconChanged();
                            }
                        }
                    });
        } else {
            Logger2.debug("CarBuildHelper getSmoothDriverIcon iconUrl is invalidate");
        }

    }

    /**
     * 获取默认图标
     */
    public BitmapDescriptor getDefaultIcon() {
        // A loaded URL icon short-circuits everything below it, so the resource is never decoded
        // while a URL icon exists.
        BitmapDescriptor icon = iconCache.get(DEFAULT_KEY);
        try {
            if (icon != null) {
                Logger2.info(" getSmoothDriverIcon mis icon is not null ");
                return icon;
            }
            // 首先从缓存中取
            icon = iconCache.get(NORMAL_ICON_KEY);
            if (icon == null) {
                // With no valid resource id the icon stays null and null is stored; because get
                // returns null for it, the next call tries to decode again.
                if (iconResId > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
                    icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                    Log.d("", "normal icon bitmapDescriptor = " + icon + " bitmap = " +
                            (icon == null ? null : icon.getBitmap()));
                    Logger2.debug(" getSmoothDriverIcon def icon is not null ? " + (icon != null));
                }
                iconCache.put(NORMAL_ICON_KEY, icon);

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("", "", e);
            // Dropping the resource entry after an error or out-of-memory failure makes the next
            // call retry the decode; this call returns whatever icon held when the failure
            // happened, which may be null.
            iconCache.remove(NORMAL_ICON_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "", e);
            iconCache.remove(NORMAL_ICON_KEY);
        }
        return icon;
    }

    /**
     * 图标改变的监听器
     */
    public interface IconChangeListener {
        void onIconChanged();
    }

    public void setListener(IconChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Both cached icons and the listener are dropped, so the next getDefaultIcon decodes the
     * resource again.
     */
    public void release() {
        iconCache.clear();
        listener = null;
    }

    /**
     * Used only by the next loadSmoothDriverIcon; the icon already cached is kept until that load
     * succeeds.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Does not evict the cached resource icon, so the new id is read only once that cache entry is
     * gone.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
