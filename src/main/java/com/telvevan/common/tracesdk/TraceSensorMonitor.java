/*
 * Captures a time-limited run of phone sensor readings and passive location fixes, packs them into
 * protobuf records, and writes them in batches to a local database. start() checks battery level,
 * whether the device has a gyroscope, and when the last run happened. If none of these blocks the
 * run, it creates a dedicated handler thread, and on that thread the listeners are registered and
 * a 100 ms sampling task begins. The listeners keep overwriting "latest value" fields. Each tick
 * copies those fields into one record, and roughly once per second it also attaches a new
 * acceptable fix. A run ends either when the duration runs out or when stop() posts
 * finishCollecting. Both paths flush the buffer, store the result in shared preferences, report a
 * status event, and tear everything down. The stored time and success flag decide whether the next
 * start() is allowed to run.
 */
package com.telvevan.common.tracesdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorDataInfo;
import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorDesInfo;
import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorGpsInfo;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One lazily created instance per process holds all capture state; the sampling task, the sensor
 * callbacks and the teardown all run on the collect thread, so most fields are not guarded by
 * locks.
 */
public class TraceSensorMonitor {
    /**
     * Status codes passed to reportTraceStatus; SKIPPED means start() refused to run because at
     * least one of its four gate flags was set.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = 1;
    private static final int STATUS_SKIPPED = 2;

    /**
     * Battery level below which start() skips the run; getBatteryThreshold may replace it with a
     * remote toggle parameter.
     */
    private static final int DEFAULT_BATTERY_THRESHOLD = 50;//默认电池阈值

    private static volatile TraceSensorMonitor instance;

    private static final String PREFS_NAME = "trace_sdk_pref";//SP名称

    /**
     * A fix at or below this speed (m/s) is accepted regardless of timing; faster fixes are
     * rate-limited by LOCATION_INTERVAL_MS.
     */
    private static final float LOW_SPEED_LIMIT = 10f;//GPS速度阈值
    /**
     * Fixes whose reported accuracy is this many metres or worse are rejected outright.
     */
    private static final float ACCURACY_LIMIT = 25f;//GPS精度阈值
    private static final long LOCATION_INTERVAL_MS = 3000L;//高速时GPS更新的最小间隔

    private static final String SDK_VERSION = "2.3.6.35";

    /**
     * Created fresh in registerListeners, appended once per tick by recordSample, and cleared only
     * after a successful database write in flushSensorData.
     */
    private List<SensorDataInfo.SensorData> sensorDataList;//传感器数据存储缓存List

    private Sensor accelerometerSensor;//加速度传感器---------------ACCELEROME_SENSOR
    private Sensor gyroscopeSensor;//陀螺仪传感器---------------TYPE_GYROSCOPE_SENSOR
    private Sensor magneticSensor;//磁力传感器-------------------MAGNETIC_FIELD_SENSOR
    private Sensor pressureSensor;//压力传感器-------------------PRESSURE_SENSOR
    private Sensor lightSensor;//环境光线传感器-------------------LIGHT_SENSOR
    private Sensor temperatureSensor;//温度传感器--------------TEMPERATURE
    private Sensor distanceSensor;//距离传感器----------------------PROXIMITY_SENSOR
    private Sensor gravitySensor;//重力传感器----------------------GRAVITY_SENSOR
    private Sensor rotationVectorSensor;//旋转矢量传感器-----------ROTATION_VECTOR

    /**
     * Set on each tick by sampleTask from GPS state and fix freshness, and set to 32 by
     * addFinalGpsRecord.
     */
    private int infoType;                  //采集数据类型
    private long dataTimestamp;            //本次采样时间戳
    private float[] accelerometerValues;   //X、Y、Z轴方向加速度值
    private float[] gyroscopeValues;       //陀螺仪传感器
    /**
     * Microseconds between the latest gyroscope event and the one before it, computed in
     * onSensorChanged.
     */
    private int gyroDt;                    //记录当前采样和上个采样的时间差
    /**
     * Kept in microseconds so it can be subtracted directly from event.timestamp / 1000.
     */
    private long lastGyroTimestamp;        //上次陀螺仪采样时间(us), 与event.timestamp比较
    private float[] magneticValues;        //磁力
    private float pressureValue;           //压力
    private float lightValue;              //光线
    /**
     * Stored as hundredths of the sensor reading, e.g. 23.456 becomes 2345.
     */
    private int temperatureValue;          //温度
    private int distanceValue;             //距离
    private float[] gravityValues;         //重力
    private float[] rotationVectorValues;  //旋转矢量

    private float gpsLongitude;            //采集GPS数据--经度(lon)
    private float gpsLatitude;             //采集GPS数据--纬度(lat)
    private float gpsAltitude;             //采集GPS数据--高度
    private float gpsAccuracy;             //采集GPS数据--精度(单位米)
    private float gpsSpeed;               //采集GPS数据--速度(单位米/秒)
    private int satelliteCount;            //采集GPS数据--卫星数
    private int usedInFixCount;            //采集GPS数据--用在位置修正的卫星数

    //一条采集数据组包结构
    //      采集信息类型
    //            gyScope_X, gyScope_Y, gyScope_Z, gyroDt          (gyroscope)
    //            arr_x_aixs, acc_y_axis, acc_z_axis               (accelerometer)
    //            mag_x_axis, mag_y_axis, mag_z_axis               (magnetic field)
    //            pressure                                         (pressure)
    //            light                                            (light)
    //            temperature                                      (temperature)
    //            distance                                         (distance)
    //            gravity_x, gravity_y, grainity_z                 (gravity)
    //            rotation_vecotr_x, rotation_vector_y, rotation_vector_z (rotation_vector)
    //if（有Gps）
    //   lon lat altitude accuracy speed sate_num usedInFixCount

    private HandlerThread collectThread;  //这个线程和SensorEventListener绑定
    /**
     * A non-null handler marks a session as set up: start() returns early, stop() can post work,
     * and sampleTask keeps rescheduling; unregisterListeners sets it back to null.
     */
    private volatile Handler handler;     //数据由handler分发

    /**
     * Ticks where sampleCounter % SAMPLE_CYCLE == 1 are location ticks; the counter is reset to 1
     * on those ticks, so one happens every 10 ticks.
     */
    private int sampleCounter = 1;        //每隔SAMPLE_CYCLE次采集1次LocationListener的Gps数据
    /**
     * True only during a location tick that consumed a new fix; recordSample attaches GPS data
     * only when it is true.
     */
    private volatile boolean gpsUpdated = false;           //记录这次记录的gps是否是新的
    /**
     * Set by the location listener, cleared by the next location tick, so each accepted fix is
     * attached at most once.
     */
    private volatile boolean gpsLocationChanged = false;   //LocationListener读取到新的GPS位置
    private volatile boolean gpsEnabled = false;           //标记当前GPS开关是否开启
    /**
     * Becomes true once any record carries GPS data; at timeout it decides between saving the run
     * as a success or deleting its data as a failure.
     */
    private volatile boolean hasData = false;              //本次采集是否记录了GPS数据
    private volatile boolean running = false;              //标记当前采集是否正在运行

    /**
     * With one record per 100 ms tick, 100 records trigger a write about every 10 seconds.
     */
    private final int DEFAULT_FLUSH_COUNT = 100;       //写数据库的阈值 单位条
    private final int SAMPLE_CYCLE = 10;               //Location的采样周期
    private final int MAX_RECORDS = 100;

    /**
     * 480000 ms is 8 minutes, which comes to roughly 4800 ticks at 100 ms each.
     */
    private final long DEFAULT_TRACE_DURATION = 480000L;    //采样时长，默认8分钟
    /**
     * After a failed run, start() skips any new run that begins within this 12 hour window.
     */
    private long TRACE_INTERVAL_MS = 43200000L; // 12 * 3600 * 1000   //12小时
    /**
     * Time of the last accepted fix; isAcceptableLocation uses it to rate-limit fast-moving fixes.
     */
    private long lastLocationTime = 0;  // GPS最后更新时间
    private long traceStartTime = 0;    // 采样开始时间
    private long traceDuration = DEFAULT_TRACE_DURATION;   // 采样时长

    private Context context;
    private SensorManager sensorManager;//传感器管理器
    private LocationManager locationManager;//位置管理器

    private String uid = "";            //上报数据唯一标记
    private String orderId = "";        //订单ID
    private int flushCount = DEFAULT_FLUSH_COUNT;      //阈值counter

    private boolean lowBattery = false;
    private boolean noGyroscope = false;
    private boolean tracedToday = false;
    private boolean recentlyTraced = false;
    private int batteryThreshold = DEFAULT_BATTERY_THRESHOLD;

    /**
     * With a null context, every system service field stays null and start() cannot work; the
     * application context is kept so a passed Activity is not held.
     */
    private TraceSensorMonitor(Context context) {
        if (null == context) {
            return;
        }
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);

        // The GPS flag is refreshed again on every location tick and by provider enable/disable
        // callbacks.
        gpsEnabled = isGpsEnabled();
        batteryThreshold = getBatteryThreshold();
    }

    /**
     * Double-checked locking on the volatile field; only the context from the very first call is
     * used, and later arguments are ignored.
     */
    public static TraceSensorMonitor getInstance(Context context) {
        if (null == instance) {
            synchronized (TraceSensorMonitor.class) {
                if (null == instance) {
                    instance = new TraceSensorMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * sampleTask checks elapsed time against this on every tick, so a change affects a run that is
     * already in progress.
     */
    public void setTraceDuration(long duration) {
        traceDuration = duration;
    }
    /**
     * Read when building the description record and each batch, so it must be set before start()
     * to appear in them.
     */
    public void setUID(String uid) {
        this.uid = uid;
    }
    /**
     * Included only in the sensor description record, not in the sensor data batches.
     */
    public void setOrderID(String orderID) {
        this.orderId = orderID;
    }
    /**
     * The outer null check avoids taking the lock when a session already exists; the check inside
     * the lock stops two callers from both creating a thread.
     */
    public void start() {
        if (null != handler) {
            return;
        }
        synchronized (this) {
            if (null == handler) {
                //级别 lowBattery 检查电量条件
                Intent intent = context.getApplicationContext().registerReceiver(
                        null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // The sticky battery broadcast is read without a receiver; if the "level" extra is
                // missing it defaults to 0, so lowBattery is true whenever the threshold is
                // positive.
                int power = intent.getIntExtra("level", 0);
                lowBattery = (power < batteryThreshold);

                //noGyroscope 检查当前设备是否有陀螺仪传感器
                noGyroscope = (null == sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));

                //采样开始时间
                traceStartTime = System.currentTimeMillis();
                //上一次最后一次采样时间
                boolean lastSucc = getLastTraceSuccess();
                long lastTs = getLastTraceTime();

                long timegap = 0L;
                // After a successful run, a new run is blocked for the rest of that calendar day,
                // e.g. last run 20240101 and now 20240101 gives tracedToday.
                if (lastSucc) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    String lastDate = dateFormat.format(lastTs);
                    String currDate = dateFormat.format(traceStartTime);
                    tracedToday = (lastDate.equals(currDate));
                } else {
                    // After a failed run, or when nothing is stored (lastTs 0 gives a huge gap),
                    // the gap is compared to 12 h; a failure 5 h ago gives 18000000 < 43200000, so
                    // the run is skipped.
                    timegap = traceStartTime - lastTs;
                    recentlyTraced = (timegap < TRACE_INTERVAL_MS);
                }
                // When skipping, no thread is created and handler stays null, so a later start()
                // call can try again.
                if (lowBattery || noGyroscope || tracedToday || recentlyTraced) {
                    reportTraceStatus(STATUS_SKIPPED, power);
                    return;
                }
                // Every later capture step runs on this thread's looper: the sensor callbacks, the
                // sampling task and finishCollecting.
                collectThread = new HandlerThread("COLLECT_SENSOR");
                collectThread.start();
                handler = new Handler(collectThread.getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startCollecting();
                    }
                });
            }
        }
    }

    /**
     * Runs on the collect thread; the running flag stops a second session from registering the
     * listeners twice.
     */
    private void startCollecting() {
        if (running) {
            return;
        }
        running = true;
        hasData = false;
        //保存传感器描述信息
        saveSensorDescription();
        //注册监听动作
        registerListeners();
    }

    /**
     * The position passed by the caller becomes the final record; the work is posted so it runs in
     * order with sampleTask on the collect thread. If no session exists, nothing happens.
     */
    public void stop(final double longitude, final double latitude) {
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishCollecting(longitude, latitude);
                }
            });
        }
    }

    /**
     * Does nothing when the session has already ended on timeout. Otherwise it always saves the
     * run as a success, without checking hasData.
     */
    private void finishCollecting(final double lon, final double lat) {
        if (running) {
            // Added before the flush so the final position is included in the last batch written.
            addFinalGpsRecord((float) lon, (float) lat);
            flushSensorData();
            saveTraceResult(traceStartTime, true);

            // Must come last, because it quits the thread this method is running on and clears
            // handler.
            unregisterListeners();
        }
    }

    /*
     * 在DB中存储传感器硬件描述信息
     */
    private void saveSensorDescription() {
        // One description record per run lists every sensor the device reports, with its static
        // properties, under the current uid and orderId.
        SensorDesInfo.Builder sensorDesInfoBuilder = new SensorDesInfo.Builder();
        sensorDesInfoBuilder.uid(uid);
        sensorDesInfoBuilder.order_id(orderId);
        long timeStamp = System.currentTimeMillis();
        sensorDesInfoBuilder.timestamp(timeStamp);
        List<SensorDesInfo.SensorDes> sensorDesList = new ArrayList<>();
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            SensorDesInfo.SensorDes.Builder sensorDesBuilder = new SensorDesInfo.SensorDes.Builder();
            sensorDesBuilder.setName(sensor.getName())
            .setVendor(sensor.getVendor())
            .setVersion(sensor.getVersion())
            .setType(sensor.getType())
            .setMax_range(sensor.getMaximumRange())
            .setResolution(sensor.getResolution())
            .setPower(sensor.getPower())
            .setMin_delay((float) sensor.getMinDelay());
            sensorDesList.add(sensorDesBuilder.build());
        }
        sensorDesInfoBuilder.sensor_des_list(sensorDesList);

        // Serialization or database errors are swallowed, so a missing description never stops
        // sampling.
        try {
            byte[] bytes = sensorDesInfoBuilder.build().toByteArray();
            //描述数据按条存储写入
            DBHandler dbHandler = DBHandler.getInstance(context);
            dbHandler.saveSensorDesInfo(bytes);
        } catch (Exception ex) {
 	    	/* Nothing */
        }
    }


    //注册、监听 传感器
    private void registerListeners() {
        // Any exception thrown while registering is swallowed, so sampling can go on with
        // whichever listeners did register.
        try {
            // Arrays are replaced with zeros, so until a sensor reports, or if it is absent, its
            // fields are recorded as 0.
            gravityValues = new float[3];
            accelerometerValues = new float[3];
            gyroscopeValues = new float[3];
            magneticValues = new float[3];
            rotationVectorValues = new float[3];


            sensorDataList = new ArrayList<>();

            // Starting point for the first gyroscope gap, in microseconds.
            lastGyroTimestamp = System.currentTimeMillis() * 1000;   // 采样时间->微秒

            // 开始周期采样
            handler.post(sampleTask);

            // The passive provider only gets fixes that other requests produce (at least 1000 ms
            // apart, 0 m minimum distance); if location access throws, the run continues without
            // GPS and will likely end as a failure.
            try {
                // 监听位置更新
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                        1000, 0, locationListener);
                // 监听GPS卫星状态
                locationManager.addGpsStatusListener(gpsStatusListener);
            }catch (Throwable t) {
                t.printStackTrace();
            }

            // 获取各传感器
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // getDefaultSensor returns null when the device has no sensor of that type; each
            // registration below is guarded by that check.
            gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            distanceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

            //判断传感器是否存在
            if (null != accelerometerSensor) {
                // Passing the handler makes sensor callbacks arrive on the collect thread, the
                // same thread that reads the value arrays in recordSample.
                sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            // The gyroscope uses an explicit 80000 µs period (12.5 Hz) instead of
            // SENSOR_DELAY_NORMAL.
            if (null != gyroscopeSensor) {
                // 采样周期80000微秒
                sensorManager.registerListener(sensorListener, gyroscopeSensor, 80000, handler);
            }
            if (null != magneticSensor) {
                sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != pressureSensor) {
                sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != lightSensor) {
                sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != temperatureSensor) {
                sensorManager.registerListener(sensorListener, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != distanceSensor) {
                sensorManager.registerListener(sensorListener, distanceSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != gravitySensor) {
                sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
            if (null != rotationVectorSensor) {
                sensorManager.registerListener(sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
        } catch (Throwable t) {
            // 忽略注册过程中的异常
        }
    }

    /**
     * Runs on the collect thread. It removes every listener, resets the counter, cancels any
     * pending tick, and quits the looper so the thread ends.
     */
    private void unregisterListeners() {
        sensorManager.unregisterListener(sensorListener);
        try {
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(gpsStatusListener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Resetting to 1 makes the next session's first tick a location tick.
        sampleCounter = 1;
        // 清除采样任务
        if (null != handler) {
            // Removes a tick that is already queued, so a stop() before the timeout does not leave
            // sampleTask rescheduling itself.
            handler.removeCallbacks(sampleTask);
        }
        // quit() discards any messages still pending on the looper; collectThread must be non-null
        // here, which holds because only an active session reaches this method.
        collectThread.quit();
        collectThread = null;

        running = false;
        // Clearing handler lets a later start() begin a new session.
        handler = null;
    }

    /*
     * 在DB，传感器数据缓冲--批量存储
     */
    private void flushSensorData() {
        // The batch timestamp is the time of the latest tick, not the time of the write.
        SensorDataInfo.Builder sensorDataInfoBuilder = new SensorDataInfo.Builder();
        sensorDataInfoBuilder.uid(uid);
        sensorDataInfoBuilder.timestamp(dataTimestamp);
        sensorDataInfoBuilder.sensor_data_list(sensorDataList);

        try {
            byte[] bytes = sensorDataInfoBuilder.build().toByteArray();
            DBHandler dbHandler = DBHandler.getInstance(context);
            dbHandler.saveSensorDataInfo(bytes);
            // The buffer is cleared only after the save call returns; if it throws, the records
            // stay buffered for the next flush.
            sensorDataList.clear();
        } catch (Exception ex) {
        	/* Nothing */
        }
    }

   /*
    * 删除最近20分钟内的数据
    */
    private void deleteExpiredData(long currentTs) {
        // Deletes the range from 1200000 ms (20 minutes) before currentTs up to currentTs, which
        // covers the data written by a run of the default 8 minutes.
        DBHandler dbHandler = DBHandler.getInstance(context);
        dbHandler.deleteData(currentTs - 20 * 60 *1000, currentTs);
    }

    /**
     * Reports the status event first, then stores the start time and outcome that the next start()
     * reads for its day and 12 h checks; apply() writes them asynchronously.
     */
    private void saveTraceResult(long traceStartTime, boolean succ) {
        if (succ) {
            reportTraceStatus(STATUS_SUCCESS, 0);
        } else {
            reportTraceStatus(STATUS_FAILURE, 0);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putLong("last_trace_ts", traceStartTime);
        editor.putBoolean("last_trace_success", succ);
        editor.apply();
    }

    /**
     * Returns 0 when no run has been stored yet, which makes the 12 h gap check pass.
     */
    private long getLastTraceTime() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        return sp.getLong("last_trace_ts", 0);
    }

    /**
     * Defaults to false, so a first run goes through the 12 h gap check instead of the same-day
     * check.
     */
    private boolean getLastTraceSuccess() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        return sp.getBoolean("last_trace_success", false);
    }

    /*
     *记录一条采样数据,按条记录到List
     */
    private void recordSample() {
        // Copies the current latest-value fields into one record. Every record carries all sensor
        // groups, and a sensor with no reading yet is recorded as zero.
        SensorDataInfo.Gyroscope.Builder gyroscopeBuilder = new SensorDataInfo.Gyroscope.Builder();
        gyroscopeBuilder.x_axis(gyroscopeValues[0]);
        gyroscopeBuilder.y_axis(gyroscopeValues[1]);
        gyroscopeBuilder.z_axis(gyroscopeValues[2]);

        SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
        sensorDataBuilder.setInfo_type(infoType);
        sensorDataBuilder.setGyroscope(gyroscopeBuilder.build());
        sensorDataBuilder.setGyro_dt(gyroDt);

        SensorDataInfo.Accelerometer.Builder acceBuilder = new SensorDataInfo.Accelerometer.Builder();
        acceBuilder.x_axis(accelerometerValues[0]);
        acceBuilder.y_axis(accelerometerValues[1]);
        acceBuilder.z_axis(accelerometerValues[2]);

        SensorDataInfo.Magnetic.Builder magneticBuilder = new SensorDataInfo.Magnetic.Builder();
        magneticBuilder.x_axis(magneticValues[0]);
        magneticBuilder.y_axis(magneticValues[1]);
        magneticBuilder.z_axis(magneticValues[2]);

        SensorDataInfo.Gravity.Builder gravityBuilder = new SensorDataInfo.Gravity.Builder();
        gravityBuilder.x_axis(gravityValues[0]);
        gravityBuilder.y_axis(gravityValues[1]);
        gravityBuilder.z_axis(gravityValues[2]);

        SensorDataInfo.RotationVector.Builder rotationVectorBuilder = new SensorDataInfo.RotationVector.Builder();
        rotationVectorBuilder.x_axis(rotationVectorValues[0]);
        rotationVectorBuilder.y_axis(rotationVectorValues[1]);
        rotationVectorBuilder.z_axis(rotationVectorValues[2]);

        sensorDataBuilder.setAcceleration(acceBuilder.build());
        sensorDataBuilder.setMagnetic(magneticBuilder.build());
        sensorDataBuilder.setPressure(pressureValue);
        sensorDataBuilder.setLight(lightValue);
        sensorDataBuilder.setTemperature(temperatureValue);
        sensorDataBuilder.setDistance(distanceValue);
        sensorDataBuilder.setGravity(gravityBuilder.build());
        sensorDataBuilder.setRotation_vector(rotationVectorBuilder.build());
        //仅在GPS位置更新时附加GPS信息
        if (gpsUpdated) {
            SensorGpsInfo.Builder gpsBuilder = new SensorGpsInfo.Builder();
            gpsBuilder.setLon(gpsLongitude);
            gpsBuilder.setLat(gpsLatitude);
            gpsBuilder.setAltitude(gpsAltitude);
            gpsBuilder.setAccuracy(gpsAccuracy);
            gpsBuilder.setSpeed(gpsSpeed);
            gpsBuilder.setSate_num(satelliteCount);
            gpsBuilder.setUse_in_fixs(usedInFixCount);

            sensorDataBuilder.setGps(gpsBuilder.build());

            // Marks the run as having GPS data, which at timeout turns it into a success.
            hasData = true;
        }
        sensorDataList.add(sensorDataBuilder.build());
    }

    /**
     * Builds a reduced record with only gyroscope data and the caller's position; altitude,
     * accuracy, speed and satellite counts are written as zero.
     */
    private void addFinalGpsRecord(float lon, float lat) {
        infoType = 32;

        SensorDataInfo.Gyroscope.Builder gyroscopeBuilder = new SensorDataInfo.Gyroscope.Builder();
        gyroscopeBuilder.x_axis(gyroscopeValues[0]);
        gyroscopeBuilder.y_axis(gyroscopeValues[1]);
        gyroscopeBuilder.z_axis(gyroscopeValues[2]);

        SensorGpsInfo.Builder gpsBuilder = new SensorGpsInfo.Builder();
        gpsBuilder.setLon(lon);
        gpsBuilder.setLat(lat);
        gpsBuilder.setAltitude(0f);
        gpsBuilder.setAccuracy(0f);
        gpsBuilder.setSpeed(0f);
        gpsBuilder.setSate_num(0);
        gpsBuilder.setUse_in_fixs(0);

        SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
        sensorDataBuilder.setInfo_type(infoType);
        sensorDataBuilder.setGyroscope(gyroscopeBuilder.build());
        sensorDataBuilder.setGyro_dt(gyroDt);
        sensorDataBuilder.setGps(gpsBuilder.build());

        // Setting hasData here means a run ended through stop() always counts as having GPS data.
        hasData = true;
        sensorDataList.add(sensorDataBuilder.build());
    }

    /**
     * Reads the system's allowed-providers setting and checks whether the GPS provider name
     * appears in it; a null setting counts as disabled.
     */
    private boolean isGpsEnabled() {
        String allowedLocationProviders = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedLocationProviders != null) {
            return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * Needs accuracy under 25 m and a speed value. At 15 m/s with the last accepted fix 2000 ms
     * ago, 2000 < 3000 rejects it; at 3500 ms it is accepted.
     */
    private boolean isAcceptableLocation(Location location) {
        if (!location.hasAccuracy() || location.getAccuracy() >= ACCURACY_LIMIT) {
            return false;
        }
        if (!location.hasSpeed()) {
            return false;
        }

        if (location.getSpeed() <= LOW_SPEED_LIMIT) {
            return true;
        } else {
            long deltaMs = System.currentTimeMillis() - lastLocationTime;
            return (deltaMs >= LOCATION_INTERVAL_MS);
        }
    }

    /**
     * SUCCESS and FAILURE each add one key; SKIPPED adds one key per gate flag that is set, so one
     * event can list several reasons.
     */
    private void reportTraceStatus(int status, int battery) {
        Map<String,Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("sdk_ver", SDK_VERSION);
        switch (status) {
            case STATUS_SUCCESS:
                jsonMap.put("success", String.valueOf(status));
                break;
            case STATUS_FAILURE:
                jsonMap.put("ng", String.valueOf(status));
                break;
            case STATUS_SKIPPED:
                if (lowBattery) {
                    // Only this reason carries a value, the battery level read in start(); the
                    // other reasons are sent as "0".
                    jsonMap.put("b", String.valueOf(battery));
                }
                if (noGyroscope) {
                    jsonMap.put("g", "0");
                }
                if (tracedToday) {
                    jsonMap.put("t", "0");
                }
                if (recentlyTraced) {
                    jsonMap.put("f", "0");
                }
            // Execution from SKIPPED reaches default and stops at its break, so nothing more is
            // added.
            default:
                break;
        }

        OmegaSDK.trackEvent("trace_sensor_status", jsonMap);
    }

    /**
     * Uses the "battery" parameter of the remote toggle only when the toggle allows it; otherwise,
     * or when the parameter is missing, the default of 50 applies.
     */
    private int getBatteryThreshold() {
        int threshold = DEFAULT_BATTERY_THRESHOLD;
        IToggle toggle = Apollo.getToggle("collectsdk_variate_control_toggle");
        if (toggle.allow()) {
            threshold = toggle.getExperiment().getParam("battery", DEFAULT_BATTERY_THRESHOLD);
        }
        return threshold;
    }

    /**
     * Posted once by registerListeners; each run records a record and then either reposts itself
     * 100 ms later or ends the run.
     */
    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            try {
                dataTimestamp = System.currentTimeMillis();

                // Counter trace: 1 gives a location tick and is reset to 1, then becomes 2; ticks
                // 2 to 10 are plain; 11 % 10 == 1 is the next location tick, so one tick in ten.
                if (sampleCounter % SAMPLE_CYCLE == 1) {
                    gpsEnabled = isGpsEnabled();

                    // Resetting here keeps the counter between 1 and 10, so it never grows without
                    // bound.
                    sampleCounter = 1;
                    if (gpsLocationChanged) {
                        if (gpsEnabled) {
                            // GPS开启, 位置已更新
                            infoType = 224;
                        } else {
                            // GPS关闭, 位置已更新
                            infoType = 96;
                        }
                        // Consuming the flag here means a fix is attached once, even if no new fix
                        // arrives before the next location tick.
                        gpsLocationChanged = false;
                        gpsUpdated = true;
                    } else {
                        if (gpsEnabled) {
                            // GPS开启, 位置未更新
                            infoType = 192;
                        } else {
                            // GPS关闭, 位置未更新
                            infoType = 64;
                        }
                        gpsUpdated = false;
                    }
                } else {
                    // Plain ticks never attach GPS, even when a fix arrived since the last
                    // location tick.
                    gpsUpdated = false;
                    if (gpsEnabled) {
                        // GPS开启
                        infoType = 128;
                    } else {
                        // GPS关闭
                        infoType = 0;
                    }
                }
                // 存储数据
                recordSample();
                sampleCounter++;
                // 条数达到阀值执行写数据库操作
                if (sensorDataList.size() == flushCount) {
                    flushSensorData();
                }

                // 未超出采样时长则继续采样
                long now = System.currentTimeMillis();
                // The run continues while the elapsed time is within traceDuration; a null handler
                // means the session was already torn down, so no further tick is posted.
                if (null != handler &&  now - traceStartTime <= traceDuration) {
                    handler.postDelayed(sampleTask, 100);
                } else {
                    // 采样结束
                    if (hasData) {
                        if (sensorDataList.size() > 0) {
                            flushSensorData();
                        }
                        // 有GPS数据, 记录采集成功
                        saveTraceResult(traceStartTime, true);
                    } else {
                        // 无GPS数据, 删除数据并记录采集失败
                        deleteExpiredData(System.currentTimeMillis());
                        saveTraceResult(traceStartTime, false);
                    }
                    // Also quits the collect thread this task is running on, so this has to be the
                    // last step.
                    unregisterListeners();
                }
            } catch (Throwable t) {
                // 忽略采样过程中的异常
            }
        }
    };

    //GPS方位监听器
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only fixes that pass isAcceptableLocation update the stored fields; rejected fixes
            // leave the earlier values and the changed flag unchanged.
            if (null != location && isAcceptableLocation(location)) {
                // Stamped at acceptance, so the 3000 ms limit for fast fixes counts from the last
                // accepted fix.
                lastLocationTime = System.currentTimeMillis();
                gpsLongitude = (float) location.getLongitude();  //经度
                gpsLatitude = (float) location.getLatitude();  //纬度
                gpsAltitude = (float) location.getAltitude();  //海拔高度
                gpsAccuracy = location.getAccuracy();
                gpsSpeed = location.getSpeed();
                gpsLocationChanged = true;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // nothing
        }

        @Override
        public void onProviderDisabled(String provider) {
            // This only updates the flag; the next location tick overwrites it by reading the
            // system setting again.
            gpsEnabled = false;
        }

        @Override
        public void onProviderEnabled(String provider) {
            gpsEnabled = true;
        }
    };

    //GPS状态监听器，统计卫星数
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        // On each satellite status event it counts all visible satellites and those used in the
        // fix. The counts are attached only to records that also carry a new fix.
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // Passing null asks the location manager to create a new status object.
                    GpsStatus status = locationManager.getGpsStatus(null);
                    Iterable<GpsSatellite> satellites = status.getSatellites();
                    Iterator<GpsSatellite> satelliteIterator = satellites.iterator();
                    int satelliteTotalCount = 0;
                    int satelliteUseInFixCount = 0;
                    while (satelliteIterator.hasNext()) {
                        GpsSatellite gpsSatellite = satelliteIterator.next();
                        if (gpsSatellite.usedInFix()) {
                            satelliteUseInFixCount++;
                        }
                        satelliteTotalCount++;
                    }
                    // Both counts are replaced at the same moment, so a record never mixes values
                    // from two different status events.
                    satelliteCount = satelliteTotalCount;
                    usedInFixCount = satelliteUseInFixCount;
                    break;
                default:
                    break;
            }
        }
    };

    //Sensor监听器，通过handler调度分发到handlerThread线程处理
    SensorEventListener sensorListener = new SensorEventListener() {

        //状态改变
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //nothing
        }

        // Runs on the collect thread; it writes only the latest-value field for the event's sensor
        // type, and the next tick copies that field.
        @Override
        public void onSensorChanged(SensorEvent event) {
            //将新的值加载进来
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues[0] = event.values[0];
                accelerometerValues[1] = event.values[1];
                accelerometerValues[2] = event.values[2];
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float gyroX = event.values[0];
                float gyroY = event.values[1];
                float gyroZ = event.values[2];
                // event.timestamp is in nanoseconds; dividing by 1000 gives microseconds, the same
                // unit as lastGyroTimestamp.
                long gyroTimestamp = event.timestamp / 1000;    // 采样时间->微秒
                gyroscopeValues[0] = gyroX;
                gyroscopeValues[1] = gyroY;
                gyroscopeValues[2] = gyroZ;
                // At the requested 12.5 Hz, two events 80000 µs apart give gyroDt = 80000; the
                // difference is narrowed to int.
                gyroDt = (int) (gyroTimestamp - lastGyroTimestamp);
                lastGyroTimestamp = gyroTimestamp;

            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues[0] = event.values[0];
                magneticValues[1] = event.values[1];
                magneticValues[2] = event.values[2];
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                pressureValue = event.values[0];
            } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                lightValue = event.values[0];
            } else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
                // Scaled by 100 and then truncated, so 23.456 is stored as 2345.
                temperatureValue = (int)(event.values[0] * 100);
            } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // Proximity reading truncated toward zero, e.g. 5.0 becomes 5 and 0.9 becomes 0.
                distanceValue = (int) event.values[0];
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                gravityValues[0] = event.values[0];
                gravityValues[1] = event.values[1];
                gravityValues[2] = event.values[2];

            } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                rotationVectorValues[0] = event.values[0];
                rotationVectorValues[1] = event.values[1];
                rotationVectorValues[2] = event.values[2];
            }
        }
    };
}
