/*
 * Builds one pager page for a named microphone: a title, a product image, a SKIP label and an
 * optional MORE label, each placed by translations inside the page. The click listeners in this
 * package read the package-private listener and pageName fields, and the constructor sets both
 * before it creates any listener. An image tap stores the choice and dismisses, MORE forwards a
 * details URL, and SKIP only dismisses.
 */
package com.soltarix.android.ezvoice.welcome.pages;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.globalmenu.AppStorage;

public final class WelcomePageView extends RelativeLayout {
    /**
     * Package-private so that ImageClickListener, MoreClickListener and SkipClickListener can
     * reach the callback and the page name.
     */
    PageActionListener listener;
    String pageName;
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView imageView;
    private LabelView titleView, moreButton, skipButton;

    public WelcomePageView(Context context, String name, PageActionListener listener) {
        super(context);
        this.listener = listener;
        this.pageName = name;
        setBackgroundResource(R.drawable.microphone_box);
        // The page fills the pager, inset by a 50 px margin on each side.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, unlike the other sizes here, which go through scaleSize.
        layoutParams.setMargins(50, 50, 50, 50);
        setLayoutParams(layoutParams);
        titleView = new LabelView(context);
        titleView.setText(name);
        titleView.setTranslationY(MainApp.getInstance().scaleSize(20));
        titleView.setTextSize(MainApp.getInstance().toDp(45.0f));
        titleView.setTypeface(null, Typeface.BOLD);
        addView(titleView);
        this.imageView = new ImageView(context);
        this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(414), MainApp.getInstance().scaleSize(830)));
        // Centres the image horizontally in a 640-unit page: at a scale of 1, (640 - 414) / 2 =
        // 113.
        this.imageView.setTranslationX((MainApp.getInstance().scaleSize(640) - this.imageView.getLayoutParams().width) / 2);
        this.imageView.setTranslationY(MainApp.getInstance().scaleSize(-20));
        // Picks the image by page name; the five names checked are the ones TutorialOverlay.build
        // passes in.
        this.imageView.setImageResource(name == "iRig Voice" ? R.drawable.welcome_ez_page_irig_voice : name == "iRig Mic" ? R.drawable.welcome_ez_page_irig_mic : name == "iRig Mic Cast" ? R.drawable.welcome_ez_page_irig_mic_cast : name == "iRig Pre" ? R.drawable.welcome_ez_page_irig_pre : name == "Earbuds" ? R.drawable.welcome_ez_page_generic_hph : -1);
        this.imageView.setOnClickListener(new ImageClickListener(this));
        addView(this.imageView);
        moreButton = new LabelView(context);
        moreButton.setText("MORE");
        moreButton.setLayoutParams(new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(280), MainApp.getInstance().scaleSize(80)));
        moreButton.setTranslationY(MainApp.getInstance().scaleSize(715));
        moreButton.setTranslationX(MainApp.getInstance().scaleSize(40));
        moreButton.setTypeface(null, Typeface.BOLD);
        moreButton.setOnClickListener(new MoreClickListener(this));
        // For "Earbuds" getDetailsUrl returns null, so that page neither shows nor adds MORE and
        // has only SKIP; each getDetailsUrl call creates a new AppStorage.
        moreButton.setShown(getDetailsUrl(this.pageName) != null);
        if (getDetailsUrl(this.pageName) != null) {
            addView(moreButton);
        }
        skipButton = new LabelView(context);
        skipButton.setText("SKIP");
        skipButton.setLayoutParams(new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(280), MainApp.getInstance().scaleSize(80)));
        skipButton.setTranslationY(MainApp.getInstance().scaleSize(715));
        // MORE at x 40 and SKIP at x 320, each 280 wide, sit side by side and span 40 to 600 of
        // the 640-unit width.
        skipButton.setTranslationX(MainApp.getInstance().scaleSize(320));
        skipButton.setTypeface(null, Typeface.BOLD);
        skipButton.setOnClickListener(new SkipClickListener(this));
        addView(skipButton);
    }

    protected final String getDetailsUrl(String name) {
        String storeDir = "file://" + new AppStorage(getContext()).getStoreDir();
        if (name == "iRig Voice") {
            return storeDir + "irig-voice-details.html";
        }
        if (name == "iRig Mic") {
            return storeDir + "irig-mic-details.html";
        }
        if (name == "iRig Mic Cast") {
            return storeDir + "irig-mic-cast-details.html";
        }
        if (name == "iRig Pre") {
            return storeDir + "irig-pre-details.html";
        }
        return name == "Earbuds" ? null : storeDir;
    }
}
