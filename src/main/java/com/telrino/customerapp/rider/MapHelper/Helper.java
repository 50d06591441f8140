package com.telrino.customerapp.rider.MapHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.interfaces.OnDistanceInfoListener;
import com.telrino.customerapp.rider.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the Google Distance Matrix service how far, and how long in today's traffic, one point is
 * from another.
 */
public class Helper {

    /**
     * The listener is called on the main thread with the first element of the reply, and only
     * when that element has a duration; a failed request or a point with no route calls nothing.
     */
    public void getDistanceInfo(Context context, double fromLat, double fromLng, double toLat, double toLng, OnDistanceInfoListener listener) {
        String url = Constants.hostUrl("https://maps.googleapis.com/maps/api/distancematrix/json")
                + "?origins=" + fromLat + "," + fromLng + "&destinations=" + toLat + "," + toLng
                + "&departure_time=now&key=" + context.getString(R.string.google_maps_key);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Element element = new Gson().fromJson(JsonParser.parseString(response.body().string()).getAsJsonObject()
                            .getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("elements").get(0), Element.class);
                    if (element.getDuration() != null)
                        new Handler(Looper.getMainLooper()).post(() -> listener.OnDistanceRecieved(element));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
