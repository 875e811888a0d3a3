/*
 * Builds a hidden full-screen welcome overlay holding a title, a description, a swipe hint and a
 * pager of five microphone pages, all added under one root layout. The overlay is shown or hidden
 * by engine parameter updates and by its own pages, which call back through PageActionListener: a
 * dismiss hides the root, and a selection forwards its string to the engine. build must run before
 * setVisible, onDismiss or updateParameter, because those touch root, which only build creates.
 * Most of the engine and button callbacks are empty.
 */
package com.soltarix.android.ezvoice.effects.tutorial;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.adapter.ViewPagerAdapter;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.welcome.pages.PageActionListener;
import com.soltarix.android.ezvoice.welcome.pages.WelcomePageView;

/**
 * Implements three listener interfaces, but only onDismiss, onSelect and updateParameter do any
 * work; the rest are empty so the overlay can sit among the engine's and the buttons' listeners.
 */
public final class TutorialOverlay extends BasePanel implements ButtonListener, PageActionListener, EngineListener {
    private ViewPager pager;
    private LabelView hintText;
    private LabelView descriptionText;
    private LabelView titleText;
    private ViewPagerAdapter pageAdapter;
    private RelativeLayout root;

    @Override
    public final void onDismiss() {
        setVisible(false);
    }

    /**
     * Children carry no RelativeLayout placement rules, so each starts at the top-left and is
     * moved down by translationY in scaled units: title at 0, description at 95, hint at 185,
     * pager at 240.
     */
    public final void build(RelativeLayout parentLayout) {
        this.root = new RelativeLayout(parentLayout.getContext());
        this.root.setBackgroundResource(R.drawable.background);
        this.root.setTranslationX(MainApp.getInstance().getOffsetX(0));
        this.root.setTranslationY(MainApp.getInstance().getOffsetY(0));
        // Starts GONE, so nothing shows until setVisible(true) or the matching parameter update
        // arrives.
        this.root.setVisibility(View.GONE);
        parentLayout.addView(this.root, new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1090)));
        this.titleText = new LabelView(parentLayout.getContext());
        this.titleText.setText("EZ Voice");
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setTypeface(null, Typeface.BOLD);
        this.titleText.setTextColor(Color.GRAY);
        this.titleText.setTextSize(MainApp.getInstance().toDp(40.0f));
        this.root.addView(this.titleText, new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(88)));
        this.descriptionText = new LabelView(parentLayout.getContext());
        this.descriptionText.setText("Enjoy EZ Voice with this \n selection of fine mics and more");
        this.descriptionText.setTypeface(null, Typeface.BOLD);
        this.descriptionText.setTextSize(MainApp.getInstance().toDp(38.0f));
        this.descriptionText.setGravity(Gravity.CENTER);
        this.descriptionText.setTranslationY(MainApp.getInstance().scaleSize(95));
        this.root.addView(this.descriptionText);
        this.hintText = new LabelView(parentLayout.getContext());
        this.hintText.setText("Slide for more mics");
        this.hintText.setTextSize(LayoutMetrics.subtitleTextSize);
        this.hintText.setGravity(Gravity.CENTER);
        this.hintText.setTranslationY(MainApp.getInstance().scaleSize(185));
        this.root.addView(this.hintText);
        this.pager = new ViewPager(parentLayout.getContext());
        this.pager.setLayoutParams(new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(850)));
        // The pager sits 240 units down and is 850 tall, so it ends at 1090, the root's full
        // height.
        this.pager.setTranslationY(MainApp.getInstance().scaleSize(240));
        // No edge glow when swiping past the first or last page.
        this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.root.addView(this.pager);
        // Page order in the adapter is swipe order; each page gets this overlay as its
        // PageActionListener, so its taps arrive in onDismiss and onSelect.
        this.pageAdapter = new ViewPagerAdapter();
        this.pageAdapter.addPage(new WelcomePageView(parentLayout.getContext(), "iRig Voice", this));
        this.pageAdapter.addPage(new WelcomePageView(parentLayout.getContext(), "iRig Mic", this));
        this.pageAdapter.addPage(new WelcomePageView(parentLayout.getContext(), "iRig Mic Cast", this));
        this.pageAdapter.addPage(new WelcomePageView(parentLayout.getContext(), "iRig Pre", this));
        this.pageAdapter.addPage(new WelcomePageView(parentLayout.getContext(), "Earbuds", this));
        this.pager.setAdapter(this.pageAdapter);
    }

    @Override
    public final void setVisible(boolean visibility) {
        // GONE rather than INVISIBLE, so while hidden the overlay takes no layout space and
        // receives no touches.
        this.root.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onUpdateProgressValue(int componentId, float value) {}

    @Override
    public final void onUpdateProgressText(int componentId, String str) {}

    @Override
    public final void updateParameters(int parameterId, float value0, float value1) {}

    @Override
    public final void updateCommand(int commandId) {}

    @Override
    public final void onUpdateProgressStatus(int componentId, boolean value) {}

    @Override
    public final void updateParameter(int parameterId, float value) {
        // parameter 33 set to 36 means the welcome screen is shown
        if (parameterId == 33) {
            // Any other value of that parameter hides the overlay, and updates for other parameter
            // ids are ignored.
            setVisible(value == 36.0f);
        }
    }

    @Override
    public final void onSelect(String details) {
        // hand the details page URL to the engine
        EngineWrapper.get().propagateInternalParameter(7, details);
    }

    @Override
    public final void updateParameterText(int parameterId, String str) {}

    @Override
    public final void onButtonTouched(StateImageButton button, MotionEvent motionEvent) {}

    @Override
    public final void onButtonClicked(StateImageButton button) {}
}
