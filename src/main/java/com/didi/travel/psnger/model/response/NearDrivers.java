/*
 * Builds a snapshot of nearby drivers with arrival estimates, either from a JSON reply through
 * parse or from a protobuf push payload through parseByte. Both paths add one CarDriverModel per
 * driver to the drivers collection, and each model carries its trail of x, y, angle and timestamp
 * points as a VectorCoordinateList. parse writes into the current object, while parseByte decodes
 * with Wire into a new instance and returns it, or returns null when decoding fails. orderState is
 * filled only by parseByte.
 */
package com.didi.travel.psnger.model.response;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinateList;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.Coordinate;
import com.didi.travel.psnger.net.pb.DriverLocationInfo;
import com.didi.travel.psnger.net.pb.GulfstreamPassengerDriverLocReq;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.LogUtil;
import com.squareup.wire.Wire;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearDrivers extends BaseObject implements PushParse<NearDrivers> {

    public int productId = 0;
    public int eta = 0;
    public int redirect = 0;
    public int etaDistance = 0;
    public String etaStr = "";
    public int orderState = 0;
    public boolean isDebugOpen = false;

    /**
     * Created in the constructor, so it is not null after construction; parse appends to it
     * without clearing it, so a second parse on the same object adds to the drivers already there.
     */
    public DriverCollection drivers;

    public NearDrivers() {
        super();
        drivers = new DriverCollection();
        // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a reference to
        // Hack.class in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject object) {
        super.parse(object);
        // All fields come from the nested "data" object; without it every field keeps its prior
        // value.
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            productId = data.optInt("product_id");
            eta = data.optInt("eta");
            etaDistance = data.optInt("eta_distance");
            etaStr = data.optString("eta_str");

            redirect = data.optInt("redirect");

            // Only the value 1 turns debug on, and that flag decides below whether each driver's
            // debug fields are copied.
            isDebugOpen = data.optInt("debug_open") == 1;

            if (data.has("loc")) {
                LogUtil.d(data.toString());
                // A "loc" that is empty or not an array adds no drivers.
                JSONArray array = data.optJSONArray("loc");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // A JSONException from getJSONObject, on the entry or on any of its
                        // coordinates, skips that whole driver while the remaining entries still
                        // parse.
                        try {
                            JSONObject itemData = array.getJSONObject(i);
                            // The key is "dirverId"; optString gives an empty string when it is
                            // absent, so such a driver still gets a model with an empty id.
                            String driverId = itemData.optString("dirverId");
                            int companyType = itemData.optInt("type");
                            VectorCoordinateList coordinateList = new VectorCoordinateList();

                            JSONArray coordsArray;
                            if (itemData.has("coords")) {
                                coordsArray = itemData.optJSONArray("coords");
                                if (coordsArray != null && coordsArray.length() > 0) {
                                    int coordsLength = coordsArray.length();
                                    for (int j = 0; j < coordsLength; j++) {
                                        JSONObject coorsObj = coordsArray.getJSONObject(j);
                                        // optDouble yields NaN for a missing x, y or angle, and
                                        // optInt yields 0 for a missing timestamp.
                                        double x = coorsObj.optDouble("x");
                                        double y = coorsObj.optDouble("y");
                                        double angle = coorsObj.optDouble("angle");
                                        int timestamp = coorsObj.optInt("timestamp");
                                        VectorCoordinate coordinate = new VectorCoordinate(x, y, (float) angle, timestamp);
                                        coordinateList.add(coordinate);
                                    }
                                }
                            }

                            CarDriverModel carDriverModel = new CarDriverModel(driverId);
                            carDriverModel.setVectorCoordinateList(coordinateList);
                            // Debug status fields are copied only when the reply turned debug on.
                            if (isDebugOpen) {
                                carDriverModel.setDebugStatus(itemData.optInt("debug_status"));
                                carDriverModel.setDebugStatusDetail(itemData.optString("debug_status_detail"));
                            }
                            drivers.add(carDriverModel);

                        } catch (JSONException e) {
                            continue;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // redirect, orderState and isDebugOpen are left out of this text.
        return "NearDrivers{" +
                "productId=" + productId +
                ", eta=" + eta +
                ", etaDistance=" + etaDistance +
                ", etaStr='" + etaStr + '\'' +
                ", drivers=" + drivers +
                '}';
    }

    @Nullable
    @Override
    public NearDrivers parseByte(byte[] data) {
        Wire wire = new Wire();
        try {
            // If parseFrom throws, the catch below takes over and the method returns null.
            GulfstreamPassengerDriverLocReq gulfstreamPassengerDriverLocReq = wire.parseFrom(data, GulfstreamPassengerDriverLocReq.class);
            NearDrivers nearDrivers = new NearDrivers();
            // Wire.get substitutes the given default whenever a field is absent from the message.
            nearDrivers.eta = Wire.get(gulfstreamPassengerDriverLocReq.eta, GulfstreamPassengerDriverLocReq.DEFAULT_ETA);//预估到达时间
            nearDrivers.etaStr = Wire.get(gulfstreamPassengerDriverLocReq.eta_str, "");//预估到达描述
            nearDrivers.etaDistance = Wire.get(gulfstreamPassengerDriverLocReq.eta_distance, GulfstreamPassengerDriverLocReq.DEFAULT_ETA_DISTANCE);//预估到达距离
            nearDrivers.redirect = Wire.get(gulfstreamPassengerDriverLocReq.redirect, GulfstreamPassengerDriverLocReq.DEFAULT_REDIRECT);//是否重定向
            // order_stat is an enum value; getValue turns it into the int kept in orderState.
            nearDrivers.orderState = Wire.get(gulfstreamPassengerDriverLocReq.order_stat, GulfstreamPassengerDriverLocReq.DEFAULT_ORDER_STAT).getValue();
            nearDrivers.isDebugOpen = (Wire.get(gulfstreamPassengerDriverLocReq.debug_open, GulfstreamPassengerDriverLocReq.DEFAULT_DEBUG_OPEN) == 1);
            List<DriverLocationInfo> driverLocationInfoList = Wire.get(gulfstreamPassengerDriverLocReq.loc, GulfstreamPassengerDriverLocReq.DEFAULT_LOC);
            for (DriverLocationInfo driverLocationInfo : driverLocationInfoList) {
                // String.valueOf turns the id into text, and the empty-string prefix does not
                // change it.
                String dirverId = "" + String.valueOf(Wire.get(driverLocationInfo.dirverId, DriverLocationInfo.DEFAULT_DIRVERID));
                CarDriverModel carDriverModel = new CarDriverModel(dirverId);
                // Unlike parse, the debug fields are copied whether or not debug is on, with -1
                // and an empty string when they are absent.
                carDriverModel.debugStatus = Wire.get(driverLocationInfo.debug_status, -1);
                carDriverModel.debugStatusDetail = Wire.get(driverLocationInfo.debug_status_detail, "");
                List<Coordinate> coordinateList = Wire.get(driverLocationInfo.coords, DriverLocationInfo.DEFAULT_COORDS);
                VectorCoordinateList vList = new VectorCoordinateList();
                for (Coordinate coor : coordinateList) {
                    double x = Wire.get(coor.x, Coordinate.DEFAULT_X);
                    double y = Wire.get(coor.y, Coordinate.DEFAULT_Y);
                    // intValue truncates the angle toward zero before it is widened back to double
                    // and then narrowed to float: 37.8 becomes 37.0f and -12.7 becomes -12.0f.
                    double angle = Wire.get(coor.angle, Coordinate.DEFAULT_ANGLE).intValue();
                    int timestamp = Wire.get(coor.timestamp, Coordinate.DEFAULT_TIMESTAMP);
                    VectorCoordinate vCoor = new VectorCoordinate(x, y, (float) angle, timestamp);
                    vList.add(vCoor);
                }
                LogUtil.d("onNearDriversReceived Driver id-> " + carDriverModel.toString());
                carDriverModel.setVectorCoordinateList(vList);
                nearDrivers.drivers.add(carDriverModel);
            }
            LogUtil.d("onNearDriversReceived's  eta-> " + nearDrivers.eta);
            return nearDrivers;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchFieldError e) {
            e.getStackTrace();
        }

        return null;
    }
}
