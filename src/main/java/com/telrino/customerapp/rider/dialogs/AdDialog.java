/*
 * The caller builds the dialog with a FragmentManager, calls setParams with the ad JSON, and then
 * calls init, which shows the dialog and reports the view. onCreateView reads the ad back from the
 * arguments through ad(), which also supplies the id for the reports. The close button sends the
 * removal report before dismissing. Both reports go through the app's Retrofit communicator with
 * the stored user id, token and map centre, and their replies are ignored.
 */
package com.telrino.customerapp.rider.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.Constants;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the advertisement from the adget reply (its "title", "description" and "image" URL) and
 * reports it by its "oid": adview when it is shown, adremove when the user closes it. The ad is
 * kept in the arguments, so a restored dialog shows it again.
 */
public class AdDialog extends DialogFragment {
    /**
     * Set only by the one-argument constructor; a dialog built through the empty constructor has
     * none, and init needs it.
     */
    private FragmentManager fragmentManager;

    public AdDialog() {
    }

    public AdDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setParams(JSONObject params) {
        Bundle arguments = new Bundle();
        // Stored as a string because a Bundle cannot hold a JSONObject; ad() parses it back each
        // time it is needed.
        arguments.putString("params", params.toString());
        setArguments(arguments);
    }

    public void init() {
        // show commits the fragment transaction asynchronously, so the view report goes out before
        // the dialog is actually drawn.
        show(fragmentManager, "adDialog");
        report(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad, container, false);
        // optString turns missing keys into empty strings, so an ad without a title or description
        // shows empty text rather than failing.
        JSONObject ad = ad();
        ((TextView) view.findViewById(R.id.ad_title)).setText(ad.optString("title"));
        ((TextView) view.findViewById(R.id.ad_description)).setText(ad.optString("description"));
        Glide.with(this).load(ad.optString("image")).into((ImageView) view.findViewById(R.id.ad_image));
        view.findViewById(R.id.ad_close).setOnClickListener(v -> {
            report(true);
            dismiss();
        });
        return view;
    }

    private JSONObject ad() {
        try {
            // requireArguments throws if setParams was never called; a string that is not valid
            // JSON instead yields an empty ad.
            return new JSONObject(requireArguments().getString("params"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The place sent is the map centre the ad was asked for.
     */
    private void report(boolean removed) {
        SharedPreferences preferences = AppContext.getUserPrefferences();
        // Missing preferences become empty strings and are sent as they are.
        String userId = preferences.getString("user_oid", "");
        String token = preferences.getString("token_id", "");
        String longitude = preferences.getString(Constants.CURRENT_CUSTOMER_LONG, "");
        String latitude = preferences.getString(Constants.CURRENT_CUSTOMER_LAT, "");
        String adId = ad().optString("oid");
        // One callback that does nothing serves both calls, so a failed report is neither retried
        // nor shown.
        Callback<ResponseBody> ignored = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        };
        if (removed)
            AppContext.getRitrofitComunicator().adremove(userId, adId, longitude, latitude, token, ignored);
        else
            AppContext.getRitrofitComunicator().adview(userId, adId, longitude, latitude, token, ignored);
    }
}
