/*
 * Home screen with six buttons, each opening its own ad screen; open binds one button id to one
 * activity class, and onCreate must call it only after setContentView so the buttons exist.
 */
package com.jaldalix.BDCashMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        open(R.id.watchads, WatchAdsActivity.class);
        open(R.id.watchads1, WatchAds1Activity.class);
        open(R.id.watchads2, WatchAds2Activity.class);
        open(R.id.watchads3, WatchAds3Activity.class);
        open(R.id.watchads4, WatchAds4Activity.class);
        open(R.id.watchads5, WatchAds5Activity.class);
    }

    /**
     * The screen parameter is final so the anonymous listener can capture it. A button id that is
     * absent from activity_main makes findViewById return null, and onCreate then throws.
     */
    void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
