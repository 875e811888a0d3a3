/*
 * Shows a swipeable quick start guide. onCreate styles the action bar, then builds a full-screen
 * ViewPager whose ViewPagerAdapter holds one ImageView per drawable, named qsg_01 to qsg_13 and
 * looked up by name at runtime. Up in the action bar acts as Back.
 */
package com.soltarix.android.globalmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.adapter.ViewPagerAdapter;

public class QuickStartGuideActivity extends Activity {

    private RelativeLayout rootLayout;
    private ViewPager pager;
    private ViewPagerAdapter guideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        // Keeps the screen on unless the user setting allows auto sleep.
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());
        setContentView(rootLayout);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.background_actionbar));
            getActionBar().setTitle("Quick Start Guide");
        }
        pager = new ViewPager(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(params);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rootLayout.addView(pager);
        guideAdapter = new ViewPagerAdapter();
        // The loop runs i from 1 to 13, giving thirteen pages. %02d pads the number, so i = 7
        // gives "qsg_07". getIdentifier returns 0 for a name with no matching drawable.
        for (int i = 1; i < 14; i++) {
            String resName = String.format("qsg_%02d", i);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(getResources().getIdentifier(resName, "drawable",
                    getApplicationContext().getPackageName()));
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            guideAdapter.addPage(imageView);
        }
        // The adapter is attached only after every page has been added.
        pager.setAdapter(guideAdapter);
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
