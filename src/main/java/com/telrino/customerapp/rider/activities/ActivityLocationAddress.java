/*
 * Hosts AddressDialog without a layout of its own. The dialog opens in onCreate, and its dismissal
 * both sets the result and finishes the activity, so closing the dialog in any way ends the
 * screen.
 */
package com.telrino.customerapp.rider.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.telrino.customerapp.rider.dialogs.AddressDialog;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LanguageHelper;

/**
 * Names the address at the extras "current_lat" and "current_lng" through AddressDialog, and
 * returns RESULT_OK once it is saved.
 */
public class ActivityLocationAddress extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(AppContext.AppTheme);
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this);
        AddressDialog dialog = new AddressDialog(this);
        // Both extras must be present as decimal strings; a missing or malformed one throws before
        // the dialog is shown.
        dialog.setLatlng(new LatLng(Double.parseDouble(getIntent().getStringExtra("current_lat")), Double.parseDouble(getIntent().getStringExtra("current_lng"))));
        dialog.setOnDismissListener(dismissedDialog -> {
            if (dialog.addessSet())
                setResult(RESULT_OK);
            finish();
        });
        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale comes from the stored defaultLanguage, falling back to "ar", and is applied
        // before any resources are read.
        super.attachBaseContext(LanguageHelper.onAttach(base, base.getSharedPreferences("user_login_preff", MODE_PRIVATE).getString("defaultLanguage", "ar")));
    }
}
