/*
 * Lists the user's notifications, newest first. onCreateView starts a request for them and sets up
 * a vertical layout. The reply, a plain JSON array, is parsed into Notification objects that
 * replace the notifications field and get a fresh adapter. If the request fails or the reply
 * cannot be parsed, the list is left as it was. onStart publishes the screen title and display
 * flags to the LocationObserver singleton.
 */
package com.telrino.customerapp.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentNotificationListBinding;
import com.telrino.customerapp.rider.adapters.NotificationsListAdapter;
import com.telrino.customerapp.rider.models.Notification;
import com.telrino.customerapp.rider.models.ScreenDataOptions;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationList extends Fragment {

    private FragmentNotificationListBinding notificationsBinding;
    private List<Notification> notifications;
    private NotificationsListAdapter notificationListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        notificationsBinding = FragmentNotificationListBinding.inflate(inflater);


        notifications = new ArrayList<>();

            //get notification;
        getNotifications("0");
        // This fragment never opens a waiting dialog itself; this call only closes one that is
        // already open.
        AppContext.hideWaitingDialog();

        // An adapter is attached here only when the list already holds items. Otherwise it is left
        // to the response callback, which builds its own adapter.
        if (notifications != null && notifications.size() > 0) {

                    notificationListAdapter = new NotificationsListAdapter(notifications);

                    notificationsBinding.notificationsList.setAdapter(notificationListAdapter);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        notificationsBinding.notificationsList.setLayoutManager(linearLayoutManager);
        return notificationsBinding.getRoot();
    }


    /**
     * Requests notifications with the stored user id and token. A non-null body replaces both the
     * list and the adapter, and a failed request changes nothing.
     */
    private void getNotifications (String lastItemID){

        String user_oid = AppContext.getUserPrefferences().getString("user_oid", "");
        String tokenID = AppContext.getUserPrefferences().getString("token_id", "");

        AppContext.getRitrofitComunicator().GetUserNotifications(user_oid, tokenID,  new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

              if (response.body() != null && !response.body().equals(""))
              {
                  try {
                      // The reply is a bare JSON array such as
                      // [{"date":…,"time":…,"type":…,"title":…,"text":…}] and is parsed without
                      // any quote stripping. get() throws on a missing key, which abandons the
                      // whole list and only prints the trace.
                      String resultBody = response.body().string();

                      // A new list replaces the field, so a repeated call does not append
                      // duplicates to earlier results.
                      notifications = new ArrayList<>();
                      JSONArray resultBodyJson = new JSONArray(resultBody);
                      for (int j = 0; j < resultBodyJson.length(); j++) {
                          Notification notification = new Notification();
                          notification.setDate(resultBodyJson.getJSONObject(j).get("date").toString());
                          notification.setTime(resultBodyJson.getJSONObject(j).get("time").toString());
                          notification.setType(resultBodyJson.getJSONObject(j).get("type").toString());
                          notification.setTitle(resultBodyJson.getJSONObject(j).get("title").toString());
                          // The server's "text" key is stored as the message body.
                          notification.setMessageBody(resultBodyJson.getJSONObject(j).get("text").toString());
                          notifications.add(notification);
                      }
                      // The server sends the oldest first; the newest is shown on top.
                      Collections.reverse(notifications);

                      notificationListAdapter = new NotificationsListAdapter(notifications);
                      notificationsBinding.notificationsList.setAdapter(notificationListAdapter);
                  } catch (Exception ex){
                      ex.printStackTrace();
                  }
              }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    private void errorGetBookings(){
    }

    private void clearNotifications(){
    }

    @Override
    public void onStart() {

        ScreenDataOptions screenOptions = new ScreenDataOptions();
        screenOptions.setScreenName(getString(R.string.notificationsList));
        screenOptions.setShowMap(false);
        screenOptions.setShowActionBar(true);

        LocationObserver.getInstance().setScreenOptions(screenOptions);

        super.onStart();
    }
}
