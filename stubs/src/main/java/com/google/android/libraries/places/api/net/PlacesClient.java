// Stand-in for the Places SDK's PlacesClient (places): hands each request to the places web service (autocomplete/json, details/json).
package com.google.android.libraries.places.api.net;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.telrino.customerapp.rider.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the places web service directly, putting the key stored by Places.initialize into each
 * request URL.
 */
public final class PlacesClient {
    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String apiKey;

    public PlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        HttpUrl.Builder url = HttpUrl.get(Constants.hostUrl(PLACES_URL + "autocomplete/json")).newBuilder()
                .addQueryParameter("input", request.query);
        if (request.locationBias != null) {
            // The box is sent as the circle around it: its centre and half its diagonal in metres.
            LatLng southwest = request.locationBias.getSouthwest(), northeast = request.locationBias.getNortheast();
            float[] diagonal = new float[1];
            Location.distanceBetween(southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude, diagonal);
            // Unlike the SDK's rectangular bias, this circle reaches past the box's edges; a box
            // with a 10 km diagonal gives radius 5000.
            url.addQueryParameter("location", (southwest.latitude + northeast.latitude) / 2 + "," + (southwest.longitude + northeast.longitude) / 2)
                    .addQueryParameter("radius", String.valueOf(Math.round(diagonal[0] / 2)));
        }
        if (request.typeFilter != null)
            url.addQueryParameter("types", request.typeFilter.name().toLowerCase(Locale.ROOT));
        if (request.sessionToken != null)
            url.addQueryParameter("sessiontoken", request.sessionToken.toString());
        return get(url, json -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            JSONArray array = json.optJSONArray("predictions");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject prediction = array.getJSONObject(i);
                JSONObject formatting = prediction.optJSONObject("structured_formatting");
                String description = prediction.getString("description");
                predictions.add(new AutocompletePrediction(prediction.getString("place_id"),
                        formatting != null ? formatting.optString("main_text", description) : description, description));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        StringBuilder fields = new StringBuilder();
        for (Place.Field field : request.placeFields)
            fields.append(fields.length() == 0 ? "" : ",").append(field.webName);
        HttpUrl.Builder url = HttpUrl.get(Constants.hostUrl(PLACES_URL + "details/json")).newBuilder()
                .addQueryParameter("placeid", request.placeId)
                .addQueryParameter("fields", fields.toString());
        return get(url, json -> {
            JSONObject result = json.getJSONObject("result");
            JSONObject geometry = result.optJSONObject("geometry");
            JSONObject location = geometry == null ? null : geometry.getJSONObject("location");
            // The place_id asked for is not kept, unlike the Places SDK's Place, which returns it
            // from getId.
            return new FetchPlaceResponse(new Place(result.optString("name", null), result.optString("formatted_address", null),
                    location == null ? null : new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
        });
    }

    private interface Reader<T> {
        T read(JSONObject json) throws JSONException;
    }

    /**
     * Runs the request off the main thread and completes the task on the main looper: with the answer when
     * its status is OK or ZERO_RESULTS, else with an ApiException (NETWORK_ERROR when the host can't be
     * reached, ERROR carrying the status otherwise).
     */
    private <T> Task<T> get(HttpUrl.Builder url, Reader<T> reader) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        HTTP.newCall(new Request.Builder().url(url.addQueryParameter("key", apiKey).build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                String status;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    status = json.optString("status");
                    if (status.equals("OK") || status.equals("ZERO_RESULTS")) result = reader.read(json);
                } catch (IOException | JSONException e) {
                    status = "HTTP " + response.code() + ": " + e;
                } finally {
                    response.close();
                }
                T answer = result;
                String failure = status;
                main.post(() -> {
                    // Every failing web-service status becomes CommonStatusCodes.ERROR with the
                    // status as its message, where the Places SDK reports separate
                    // PlacesStatusCodes.
                    if (answer != null) source.setResult(answer);
                    else source.setException(new ApiException(new Status(CommonStatusCodes.ERROR, failure)));
                });
            }
        });
        return source.getTask();
    }
}
