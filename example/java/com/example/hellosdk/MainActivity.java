package com.example.hellosdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.dalnonix.appszoomsdk.Dalnonix;

/**
 * The host app: starts the SDK and shows its ad when the button is tapped.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dalnonix.start(this);
        Dalnonix.setAdBackground("ad_background");

        Button showAd = new Button(this);
        showAd.setText("Show ad");
        showAd.setOnClickListener(view -> Dalnonix.showAd(this));
        setContentView(showAd);
    }
}
