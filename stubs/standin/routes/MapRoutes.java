/*
 * Both endpoints decode a Wire protobuf request and answer ret 1 when a point or the token is
 * missing. Otherwise they build the same straight ten-step route, a haversine length in whole
 * metres and an eta rounded up to whole minutes. The order route's id is simply the current time
 * in milliseconds.
 */
package standin.routes;

import com.didi.map.google.proto.DiffGeoPoints;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.didi.map.google.proto.PassengerOrderRouteReq;
import com.didi.map.google.proto.RoutePlanReq;
import com.didi.map.google.proto.RoutePlanRes;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the passenger's route planner and the order's route. The route
 * engine is not rebuilt: the route runs straight from start to end in even steps, its length is
 * the great-circle distance and its time that distance at city speed.
 */
@ServiceProvider(Routes.class)
public class MapRoutes implements Routes {

    private static final int STEPS = 10;
    private static final double EARTH_RADIUS = 6371009;
    /** City driving speed for the time estimate, metres per minute (30 km/h). */
    private static final double METRES_PER_MINUTE = 500;

    @Override
    public void addTo(Router router) {
        // DidiPassengerNavigationer.calculateRoute: RoutePlanReq in, RoutePlanRes out (protobuf)
        router.add("/navi/v1/routeplan/", call -> {
            RoutePlanReq req;
            try {
                req = new Wire().parseFrom(call.bytes(), RoutePlanReq.class);
            } catch (Exception e) {
                return Reply.error(400, "not a RoutePlanReq");
            }
            if (req.startPoint == null || req.endPoint == null || req.token == null || req.token.isEmpty()) {
                return Reply.bytes(new RoutePlanRes.Builder().ret(1).msg("start, end and token are required")
                        .build().toByteArray(), "application/x-protobuf");
            }
            double lat1 = req.startPoint.lat, lng1 = req.startPoint.lng;
            double lat2 = req.endPoint.lat, lng2 = req.endPoint.lng;
            // For example, 1234 m gives an eta of ceil(1234 / 500) = 3 minutes.
            int distance = (int) Math.round(distance(lat1, lng1, lat2, lng2));
            RoutePlanRes res = new RoutePlanRes.Builder().ret(0).msg("ok")
                    .routeGeos(Collections.singletonList(straightRoute(lat1, lng1, lat2, lng2)))
                    .distance(distance)
                    .eta((int) Math.ceil(distance / METRES_PER_MINUTE))
                    .build();
            return Reply.bytes(res.toByteArray(), "application/x-protobuf");
        });
        // the order's route as the passenger sees it (OrderRouteCalculator): PassengerOrderRouteReq
        // in, from pickupEndPoint (where the car is) to orderEndPoint; MapPassengeOrderRouteRes out
        router.add("/navi/v1/passenger/orderroute/", call -> {
            PassengerOrderRouteReq req;
            try {
                req = new Wire().parseFrom(call.bytes(), PassengerOrderRouteReq.class);
            } catch (Exception e) {
                return Reply.error(400, "not a PassengerOrderRouteReq");
            }
            if (req.pickupEndPoint == null || req.orderEndPoint == null || req.token == null || req.token.isEmpty()) {
                return Reply.bytes(new MapPassengeOrderRouteRes.Builder().ret(1).msg("points and token are required")
                        .build().toByteArray(), "application/x-protobuf");
            }
            double lat1 = req.pickupEndPoint.lat, lng1 = req.pickupEndPoint.lng;
            double lat2 = req.orderEndPoint.lat, lng2 = req.orderEndPoint.lng;
            int distance = (int) Math.round(distance(lat1, lng1, lat2, lng2));
            MapPassengeOrderRouteRes res = new MapPassengeOrderRouteRes.Builder().ret(0).msg("ok")
                    .routeId(System.currentTimeMillis()).routePoints(straightRoute(lat1, lng1, lat2, lng2))
                    .distance(distance).eta((int) Math.ceil(distance / METRES_PER_MINUTE)).build();
            return Reply.bytes(res.toByteArray(), "application/x-protobuf");
        });
    }

    /** The points start..end in STEPS even steps, as DiffGeoPoints (base 1e-5 degrees, deltas 1e-7). */
    private static DiffGeoPoints straightRoute(double lat1, double lng1, double lat2, double lng2) {
        long baseLat = Math.round(lat1 * 1e5);
        long baseLng = Math.round(lng1 * 1e5);
        long latKey = baseLat * 100;
        long lngKey = baseLng * 100;
        List<Integer> dlats = new ArrayList<>();
        List<Integer> dlngs = new ArrayList<>();
        for (int i = 1; i <= STEPS; i++) {
            long lat = Math.round((lat1 + (lat2 - lat1) * i / STEPS) * 1e7);
            long lng = Math.round((lng1 + (lng2 - lng1) * i / STEPS) * 1e7);
            dlats.add((int) (lat - latKey));
            dlngs.add((int) (lng - lngKey));
            latKey = lat;
            lngKey = lng;
        }
        return new DiffGeoPoints.Builder()
                .base(new DoublePoint.Builder().lat((float) baseLat).lng((float) baseLng).build())
                .dlats(dlats).dlngs(dlngs).build();
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
