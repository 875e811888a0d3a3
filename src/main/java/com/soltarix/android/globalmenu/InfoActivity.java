/*
 * Shows a blank black screen titled "Info" under the action bar, where Up acts as Back. It keeps
 * the screen on when auto sleep is off.
 */
package com.soltarix.android.globalmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;

public class InfoActivity extends Activity {

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());
        setContentView(rootLayout);
        // The action bar is styled only when the window has one.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.background_actionbar));
            getActionBar().setTitle("Info");
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onMenuItemSelected(featureId, item);
                break;
        }
        return res;
    }
}
