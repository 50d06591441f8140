/*
 * Lets the rider add wallet balance in two ways. A button passes the payment-channels URL, with
 * the stored mobile number and full name as query parameters, to whatever app handles ACTION_VIEW.
 * A coupon field redeems a promotion code through the server. The reply is either an error code,
 * which is shown in the error view, or a tilde-separated success record; getCustomDate and
 * getReadableTime format its amount, currency and timestamp into the success view. After each
 * reply, the other view of the two is hidden.
 */
package com.telrino.customerapp.rider.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentWalletTopupBinding;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTopupFragment extends Fragment {
    /**
     * View binding created in onCreateView; the redeem callbacks reach the message views through
     * it.
     */
    FragmentWalletTopupBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWalletTopupBinding.inflate(inflater);
        View rootView = binding.getRoot();

        binding.paymentChannels.setOnClickListener(view -> {
            String firstName = AppContext.getUserPrefferences().getString("firstName", "");
            String lastName = AppContext.getUserPrefferences().getString("lastName", "");
            String mobile = AppContext.getUserPrefferences().getString("mobileNO", "");
            // Uri.encode escapes both values, so a first name A and a last name B are sent as
            // names=A%20B.
            Uri parsePaymentChannels = Uri.parse(getString(R.string.payment_channels_url) + "?mobile=" + Uri.encode(mobile) + "&names=" + Uri.encode(firstName + " " + lastName));
            startActivity(new Intent(Intent.ACTION_VIEW, parsePaymentChannels));
        });

        binding.addCoupon.setOnClickListener(view -> {
            String promoCode = binding.coupon.getText().toString();
            // Only a field that is exactly empty is stopped here; spaces are not trimmed, so they
            // reach the server.
            if (promoCode.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.empty_coupon_code), Toast.LENGTH_SHORT).show();
            } else {
                // Both callbacks hide the dialog before anything else, so it closes whatever the
                // reply holds, even when parsing fails.
                AppContext.showWaitingDialog(getActivity());
                // A missing user id or token defaults to empty text and is still sent.
                String userOid = AppContext.getUserPrefferences().getString("user_oid", "");
                String token = AppContext.getUserPrefferences().getString("token_id", "");
                AppContext.getRitrofitComunicator().ReedemPromotionCode(userOid, promoCode, token, new Callback<ResponseBody>() {
                    @Override// retrofit2.Callback
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        AppContext.hideWaitingDialog();
                        try {
                            String json = response.body().string();
                            JSONObject responseObj = new JSONObject(json);
                            String result = responseObj.getString("ReedemPromotionCodeResult");
                            // Only -1 and -2 count as failures; any other result, other error
                            // codes included, falls through to the success branch.
                            switch (result) {
                                case "-1": // Error
                                    WalletTopupFragment.this.binding.successMsg.setVisibility(View.GONE);
                                    WalletTopupFragment.this.binding.errorMsg.setText(getString(R.string.ROMOTION_CODE_ERROR));
                                    WalletTopupFragment.this.binding.errorMsg.setVisibility(View.VISIBLE);
                                    break;
                                case "-2": // used code
                                    WalletTopupFragment.this.binding.successMsg.setVisibility(View.GONE);
                                    WalletTopupFragment.this.binding.errorMsg.setText(getString(R.string.ROMOTION_CODE_USED));
                                    WalletTopupFragment.this.binding.errorMsg.setVisibility(View.VISIBLE);
                                    break;
                                default: // success
                                    // A successful reply is "status~amount~currency~yyyy-MM-dd
                                    // HH:mm:ss"; fewer parts throw and show the generic promotion
                                    // error.
                                    String[] resSplit = result.split("~");
                                    String amount = resSplit[1];
                                    String currency = resSplit[2];
                                    String date = resSplit[3];
                                    // The formatted day replaces the value in date, so the time
                                    // below is read from resSplit[3] again.
                                    date = getCustomDate(date);
                                    String time = getReadableTime(resSplit[3]);
                                    // The message gives the amount, the currency and then the
                                    // formatted date and time; a timestamp that fails to parse
                                    // leaves those last parts empty.
                                    String offerMsg = getString(R.string.amount_added) + " " + amount + " " + currency + " " + getString(R.string.amount_to_your_account) + " " + date + ", " + time;
                                    WalletTopupFragment.this.binding.errorMsg.setVisibility(View.GONE);
                                    WalletTopupFragment.this.binding.successMsg.setText(offerMsg);
                                    WalletTopupFragment.this.binding.successMsg.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            // A null body, a missing key or a success record with too few parts
                            // all end here with the generic promotion error.
                            WalletTopupFragment.this.binding.successMsg.setVisibility(View.GONE);
                            WalletTopupFragment.this.binding.errorMsg.setText(R.string.ROMOTION_CODE_ERROR);
                            WalletTopupFragment.this.binding.errorMsg.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override // retrofit2.Callback
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppContext.hideWaitingDialog();
                        WalletTopupFragment.this.binding.successMsg.setVisibility(View.GONE);
                        WalletTopupFragment.this.binding.errorMsg.setText(R.string.ROMOTION_CODE_ERROR);
                        WalletTopupFragment.this.binding.errorMsg.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        return rootView;
    }

    final String getReadableTime(String s) {
        String time = "";
        // The server's time is on the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        // On a parse failure the method logs the error and returns empty text.
        try {
            cal.setTime(sdf.parse(s));
            // For a timestamp of 14:05:00, HOUR is 2, MINUTE is 5 and AM_PM is PM, which gives
            // 02:05 PM.
            int hh = cal.get(Calendar.HOUR);
            int mm = cal.get(Calendar.MINUTE);
            String period = cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"; // am or pm
            // Calendar.HOUR runs 0 to 11; 0 shows as 12, so 12:30 PM shows as "12:30 PM".
            String str_hh = String.format(Locale.ENGLISH, "%02d", hh == 0 ? 12 : hh);
            String str_mm = String.format(Locale.ENGLISH, "%02d", mm);
            time = str_hh + ":" + str_mm + " " + period;
        } catch (Exception e) {
            Log.d("rider", e.getMessage());
        }
        return time;
    }

    final String getCustomDate(String s) {
        // The array is indexed by Calendar.MONTH, which counts from 0, so index 11 is read for the
        // last month and the resource needs twelve names.
        String[] months = getResources().getStringArray(R.array.months);
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(s));
            int dd = cal.get(Calendar.DATE);
            int mm = cal.get(Calendar.MONTH);
            int yyyy = cal.get(Calendar.YEAR);
            // The day is not zero-padded, so the fifth of a month gives 5, then the month name, a
            // comma and the year.
            date = dd + " " + months[mm] + ", " + yyyy;
        } catch (Exception e) {
            Log.d("rider", e.getMessage());
        }
        return date;
    }

    @Override
    public void onStart() {
        ScreenDataOptions options = new ScreenDataOptions();
        options.setShowMap(false);
        options.setShowActionBar(true);
        // Unlike the waiting screen, this screen shows the action bar with the coupon title, and
        // it hides the map.
        options.setScreenName(getString(R.string.balance_coupon));
        LocationObserver.getInstance().setScreenOptions(options);
        super.onStart();
    }
}
