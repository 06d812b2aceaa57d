/*
 * Runs the sensor trace monitor once and reads what it wrote to its database: one
 * sensor-description blob in TABLE_DES and one sample batch in TABLE_DATA, both Wire-encoded
 * protobuf messages. It then starts the monitor again and expects no second description row.
 */
package com.telvevan.common.tracesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceSensorMonitorTest {

    @Test
    public void aTraceStoresTheSensorsAndItsSamplesWithTheLastPosition() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A sticky battery-changed broadcast with level 80 is sent before starting, so any read of
        // the battery state finds one.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // Registering a gyroscope gives the monitor one sensor to describe, and the description's
        // first entry must be of that type.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        TraceSensorMonitor monitor = TraceSensorMonitor.getInstance(application);
        monitor.setUID("uid-1");
        monitor.setOrderID("order-9");
        monitor.start();
        // stop takes longitude then latitude: -46.63, -23.55 becomes the GPS fix of the last
        // sample, with lat -23.55.
        monitor.stop(-46.63, -23.55);
        // The write is not finished when stop returns, so the test polls up to 500 times, 10 ms
        // apart, for the data table to get a row.
        for (int i = 0; i < 500 && blobs(application, DBHandler.TABLE_DATA).isEmpty(); i++) {
            Thread.sleep(10);
        }

        List<byte[]> descriptions = blobs(application, DBHandler.TABLE_DES);
        assertEquals(1, descriptions.size());
        LocInfoProtoBuf.SensorDesInfo des = new Wire().parseFrom(descriptions.get(0), LocInfoProtoBuf.SensorDesInfo.class);
        assertEquals("order-9", des.order_id);
        assertEquals(Integer.valueOf(Sensor.TYPE_GYROSCOPE), des.sensor_des_list.get(0).type);

        List<byte[]> batches = blobs(application, DBHandler.TABLE_DATA);
        assertEquals(1, batches.size());
        LocInfoProtoBuf.SensorDataInfo data = new Wire().parseFrom(batches.get(0), LocInfoProtoBuf.SensorDataInfo.class);
        assertEquals("uid-1", data.uid);
        // The last sample in the batch must carry info_type 32 and the stop position.
        LocInfoProtoBuf.SensorDataInfo.SensorData last = data.sensor_data_list.get(data.sensor_data_list.size() - 1);
        assertEquals(Integer.valueOf(32), last.info_type);
        assertEquals(-23.55f, last.gps.lat, 0.001f);

        // a successful trace today: the next start is skipped
        monitor.start();
        // Idling lets any posted start work run before the description count is checked again, and
        // it must still be one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, blobs(application, DBHandler.TABLE_DES).size());
    }

    /**
     * Reads the "data" column of a table in _id order, so index 0 is the oldest row. The cursor is
     * closed after the loop.
     */
    private static List<byte[]> blobs(Context context, String table) {
        List<byte[]> blobs = new ArrayList<>();
        Cursor cursor = DBHandler.getInstance(context).getReadableDatabase()
                .query(table, new String[]{"data"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            blobs.add(cursor.getBlob(0));
        }
        cursor.close();
        return blobs;
    }
}
