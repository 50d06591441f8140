/*
 * Routes a tapped notification to HomeActivity and finishes itself, so this screen does not stay
 * on the back stack. The payload arrives as a Bundle extra named data, and its type decides
 * whether HomeActivity receives it.
 */
package com.telrino.customerapp.rider.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telrino.customerapp.rider.utils.AppContext;

public class HandleNotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            String notificationType = data.getString("type", "");
            switch (notificationType) {
                case "driver_arrived":
                    startActivity(new Intent(HandleNotificationsActivity.this, HomeActivity.class));
                    finish();
                    break;
                // Any other type, including a missing one read as an empty string, forwards the
                // whole bundle as notification_received.
                default:
                    startActivity(new Intent(HandleNotificationsActivity.this, HomeActivity.class).putExtra("notification_received", data));
                    finish();
            }
        } else {
            startActivity(new Intent(HandleNotificationsActivity.this, HomeActivity.class));
            finish();
        }
    }
}
