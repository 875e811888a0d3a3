/*
 * Shows a welcome image for two seconds and then opens EZVoiceActivity. onCreate builds a black
 * root view holding an image layout, sized by LayoutMetrics and offset by the app's X and Y
 * offsets, and creates a 2000 ms Ticker. onStart starts the ticker. The first tick stops it,
 * unpacks the menu archive from the assets into the menu directory unless storage reports it as
 * ready, and shows a toast with the result. It then starts the main activity and finishes, so back
 * does not return to the splash screen.
 */
package com.soltarix.android.ezvoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.timer.TickListener;
import com.soltarix.android.ezvoice.timer.Ticker;
import com.soltarix.android.globalmenu.AppStorage;

public class SplashScreen extends Activity implements TickListener {
    private Ticker splashTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());
        setContentView(rootLayout);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundResource(R.drawable.welcome_ez_page_ezvoice_introscreen_vert_android_smph_2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutMetrics.layoutWidth, LayoutMetrics.layoutHeight);
        layoutParams.setMargins((int) (MainApp.getInstance().offsetX), (int) (MainApp.getInstance().offsetY), 0, 0);
        layout.setLayoutParams(layoutParams);
        rootLayout.addView(layout);

        // The ticker is created once here and started in each onStart.
        splashTimer = Ticker.create(this, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (splashTimer != null) {
            splashTimer.start();
        }
    }

    @Override
    public void onTick() {
        // Stopped first, so the tick's work runs only once.
        splashTimer.stop();
        AppStorage storage = new AppStorage(this);
        String destination = storage.getMenuDir();
        if (!storage.isMenuReady()) {
            // A false result shows the "not found" toast; either way the main activity still
            // opens.
            if (!ListItem.unzipAsset(destination, MainApp.getInstance().getAssets(), AppSettings.archiveName)) {
                Toast.makeText(this, AppSettings.archiveName + " not found in assets", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Unzipped", Toast.LENGTH_LONG).show();
            }
        }

        Intent splashStarter = new Intent(this, EZVoiceActivity.class);
        startActivity(splashStarter);
        finish();
    }
}
