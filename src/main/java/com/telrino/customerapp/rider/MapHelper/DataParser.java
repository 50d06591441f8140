package com.telrino.customerapp.rider.MapHelper;

import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.SharedHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions reply: each route becomes the list of its points, each point a map
 * with "lat" and "lng". A route's total distance (metres) and duration (seconds) are saved as
 * "estimated_distance" and "estimated_duration" for the price estimate; with several routes the
 * last one's values stay, as the last route is the one drawn.
 */
public class DataParser {

    public List<List<HashMap<String, String>>> parse(JSONObject directions) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = directions.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            long distance = 0, duration = 0;
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                distance += leg.getJSONObject("distance").getLong("value");
                duration += leg.getJSONObject("duration").getLong("value");
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    decodePolyline(steps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            SharedHelper.putKey(AppContext.getCurrentActivity(), "estimated_distance", Long.toString(distance));
            SharedHelper.putKey(AppContext.getCurrentActivity(), "estimated_duration", Long.toString(duration));
            routes.add(path);
        }
        return routes;
    }

    /**
     * Appends the points of an encoded polyline: each coordinate is a delta from the previous one,
     * in 1e-5 degrees, written as 5-bit chunks offset by 63.
     */
    private void decodePolyline(String encoded, List<HashMap<String, String>> path) {
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
