// Stand-in map arithmetic for StubServer: straight-line routes, haversine distances and a set speed, in the directions, distance matrix and routing formats.
package com.telrino.customerapp.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class Geo {

    private Geo() {
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Compass bearing in degrees from the first point to the second. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Seconds needed for km at speedKmh. */
    static long seconds(double km, double speedKmh) {
        return Math.round(km / speedKmh * 3600);
    }

    /** "lat,lng" to {lat, lng}, or null. */
    static double[] point(String text) {
        if (text == null) return null;
        String[] p = text.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String distanceText(double km) {
        return km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ROOT, "%.1f km", km);
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes == 1 ? "1 min" : minutes + " mins";
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** The encoded polyline of the given points (the directions services' compact line format). */
    static String polyline(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** maps/api/directions/json: one route of one leg and one step along the straight line. */
    static JsonObject directions(String origin, String destination, double speedKmh) {
        double[] from = point(origin), to = point(destination);
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        if (from == null || to == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        double km = km(from[0], from[1], to[0], to[1]);
        long seconds = seconds(km, speedKmh);
        // The route is eleven evenly spaced points on a straight line rather than along roads, and
        // its duration comes from the fixed speed, not from road or traffic data.
        double[][] line = new double[11][];
        for (int i = 0; i <= 10; i++)
            line[i] = new double[]{from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10};
        String points = polyline(line);

        JsonObject step = new JsonObject();
        step.add("distance", textValue(distanceText(km), Math.round(km * 1000)));
        step.add("duration", textValue(durationText(seconds), seconds));
        step.add("start_location", latLng(from));
        step.add("end_location", latLng(to));
        JsonObject poly = new JsonObject();
        poly.addProperty("points", points);
        step.add("polyline", poly);
        step.addProperty("travel_mode", "DRIVING");
        step.addProperty("html_instructions", "Head to the destination");
        JsonArray steps = new JsonArray();
        steps.add(step);

        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(distanceText(km), Math.round(km * 1000)));
        leg.add("duration", textValue(durationText(seconds), seconds));
        leg.addProperty("start_address", origin);
        leg.addProperty("end_address", destination);
        leg.add("start_location", latLng(from));
        leg.add("end_location", latLng(to));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);

        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", points);
        route.add("overview_polyline", overview);
        route.addProperty("summary", "");
        routes.add(route);
        reply.addProperty("status", "OK");
        return reply;
    }

    /** maps/api/distancematrix/json: a row per origin, an element per destination ("|"-separated). */
    static JsonObject distanceMatrix(String origins, String destinations, double speedKmh) {
        JsonObject reply = new JsonObject();
        JsonArray rows = new JsonArray();
        reply.add("rows", rows);
        if (origins == null || destinations == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        for (String o : origins.split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String d : destinations.split("\\|")) {
                double[] from = point(o), to = point(d);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    double km = km(from[0], from[1], to[0], to[1]);
                    long seconds = seconds(km, speedKmh);
                    element.add("distance", textValue(distanceText(km), Math.round(km * 1000)));
                    element.add("duration", textValue(durationText(seconds), seconds));
                    // duration_in_traffic is always present here and equals duration, whereas the
                    // Distance Matrix service returns it only when the request gives a departure
                    // time.
                    element.add("duration_in_traffic", textValue(durationText(seconds), seconds));
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        reply.addProperty("status", "OK");
        return reply;
    }

    /** route/v1/driving/{lng,lat;lng,lat;...}: one route with a leg between each pair of waypoints. */
    static JsonObject osrm(String points, double speedKmh) {
        JsonObject reply = new JsonObject();
        String[] parts = points.split(";");
        double[][] waypoints = new double[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            double[] p = point(parts[i]);
            if (p == null || parts.length < 2) {
                reply.addProperty("code", "InvalidQuery");
                reply.addProperty("message", "Query string malformed");
                return reply;
            }
            waypoints[i] = new double[]{p[1], p[0]};
        }
        JsonArray legs = new JsonArray(), wps = new JsonArray();
        double total = 0;
        for (int i = 0; i < waypoints.length; i++) {
            JsonObject wp = new JsonObject();
            JsonArray location = new JsonArray();
            location.add(waypoints[i][1]);
            location.add(waypoints[i][0]);
            wp.add("location", location);
            wp.addProperty("name", "");
            wps.add(wp);
            if (i == 0) continue;
            // Each leg is the great-circle distance between two waypoints, not the road distance
            // an OSRM server would measure, and its duration comes from the fixed speed.
            double metres = km(waypoints[i - 1][0], waypoints[i - 1][1], waypoints[i][0], waypoints[i][1]) * 1000;
            total += metres;
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", metres);
            leg.addProperty("duration", metres / 1000 / speedKmh * 3600);
            leg.addProperty("summary", "");
            leg.add("steps", new JsonArray());
            legs.add(leg);
        }
        JsonObject route = new JsonObject();
        route.addProperty("distance", total);
        route.addProperty("duration", total / 1000 / speedKmh * 3600);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        reply.addProperty("code", "Ok");
        reply.add("routes", routes);
        reply.add("waypoints", wps);
        return reply;
    }
}
