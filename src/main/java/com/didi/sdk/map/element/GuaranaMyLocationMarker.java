/*
 * Provides a MyLocationMarker variant, registered as its service provider, that uses its own
 * drawables and picks the arrow background by whether the device has an orientation sensor. The
 * base constructor calls getMapPointLocationRegularBg after assigning mContext, so the sensor
 * check already runs during construction. A no-argument instance can act as a factory: init builds
 * a new marker bound to the given context and map. Every avatar-marker refresh also asks for the
 * user's avatar.
 */
package com.didi.sdk.map.element;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.didi.common.map.Map;
import com.didi.product.br.R;
import com.didi.sdk.log.Logger;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(MyLocationMarker.class)
public class GuaranaMyLocationMarker extends MyLocationMarker {

    public GuaranaMyLocationMarker() {
    }

    public GuaranaMyLocationMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    public GuaranaMyLocationMarker init(Context context, Map map) {
        return new GuaranaMyLocationMarker(context, map);
    }

    /**
     * Asks the SensorManager on every call, with no caching. Returns false when the service is
     * missing or there is no default orientation sensor.
     */
    private boolean isSupportSensor() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        boolean result = sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
        Logger.d("GuaranaMyLocationMarker isSupportSensor init :" + result);
        return result;
    }

    @Override
    protected int getMapPointLocationRegularBg() {
        Logger.d("GuaranaMyLocationMarker isSupportSensor getRes:" + isSupportSensor());
        if (!isSupportSensor()) {
            return R.drawable.guaranamap_point_location_regular_nosensor_bg;
        } else {
            return R.drawable.guaranamap_point_location_regular_bg;
        }
    }

    @Override
    protected int getMapPointLocationRegularPic() {
        return R.drawable.guarana_map_point_location_regular_pic;
    }

    /**
     * Runs after the base class has copied position, anchor and alpha. fetchAvatar throttles
     * itself, so frequent refreshes start a fetch at most once per fetch interval.
     */
    @Override
    protected void updateAvatarMarker() {
        super.updateAvatarMarker();
        fetchAvatar(mContext);
    }

}
