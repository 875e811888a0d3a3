/*
 * Builds three numbered welcome pages in the middle band of the main screen and shows or hides
 * them as engine parameter 33 changes. buildPages creates the views and wires every label and the
 * container background to click handlers that switch the mode to 37. start then sets the engine
 * those handlers read, so it must run before any click. While this object is registered, the pages
 * are visible only in mode 36 and are hidden for any other mode value.
 */
package com.soltarix.android.ezvoice.effects;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.model.layout.CardPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class WelcomeScreen extends BasePanel implements EngineListener, ButtonListener {
   public CardPanelHolder welcomePages;
   /**
    * Package-private so the page click listeners can reach it; it is null until start and stays
    * set after stop.
    */
   EngineWrapper engine;

   /**
    * Lays out a 640 by 792 container at x, y that holds three 580 by 216 labels at y 0, 252 and
    * 504. That leaves a gap of 36 between labels, since 0 + 216 + 36 = 252.
    */
   public final void buildPages(RelativeLayout screen, int x, int y) {
      CardPanelHolder slots = new CardPanelHolder();
      slots.container = new RelativeLayout(screen.getContext());
      slots.containerParams = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(792));
      slots.containerParams.setMargins(x, y, 0, 0);
      slots.container.setLayoutParams(slots.containerParams);
      slots.header = this;
      slots.label1 = new LabelView(slots.container.getContext());
      LayoutParams lp = new LayoutParams(MainApp.getInstance().scaleSize(580), MainApp.getInstance().scaleSize(216));
      lp.setMargins(MainApp.getInstance().scaleSize(30), MainApp.getInstance().scaleSize(0), 0, 0);
      slots.label1.setLayoutParams(lp);
      LabelView.reset();
      slots.container.addView(slots.label1);
      slots.label2 = new LabelView(slots.container.getContext());
      LayoutParams lp2 = new LayoutParams(MainApp.getInstance().scaleSize(580), MainApp.getInstance().scaleSize(216));
      lp2.setMargins(MainApp.getInstance().scaleSize(30), MainApp.getInstance().scaleSize(252), 0, 0);
      slots.label2.setLayoutParams(lp2);
      LabelView.reset();
      slots.container.addView(slots.label2);
      slots.label3 = new LabelView(slots.container.getContext());
      LayoutParams lp3 = new LayoutParams(MainApp.getInstance().scaleSize(580), MainApp.getInstance().scaleSize(216));
      lp3.setMargins(MainApp.getInstance().scaleSize(30), MainApp.getInstance().scaleSize(504), 0, 0);
      slots.label3.setLayoutParams(lp3);
      LabelView.reset();
      slots.container.addView(slots.label3);
      // An image button with seven images in slots 0 to 6 and layout params built from
      // scaleSize(0); its clicks go to this object, whose onButtonClicked does nothing.
      slots.bar1 = new StateImageButton(slots.container.getContext());
      slots.bar1.setImageId(R.drawable.welcome_ez_page_irig_mic_cast, 0);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_irig_mic_hd, 1);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_irig_mic, 2);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_irig_pre, 3);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_irig_voice, 4);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_generic_hph, 5);
      slots.bar1.setImageId(R.drawable.welcome_ez_page_ezvoice_introscreen_vert_android_smph_2, 6);
      LayoutParams lp4 = new LayoutParams(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0));
      lp4.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
      slots.bar1.setLayoutParams(lp4);
      slots.bar1.setListener(slots.header);
      slots.container.addView(slots.bar1);
      this.welcomePages = slots;
      screen.addView(this.welcomePages.container, this.welcomePages.containerParams);
      // Each label shows its step number in bold, uses text size toDp(45) and centred text, and
      // gets its own color: green, then blue, then red.
      this.welcomePages.label1.setText("1 \n Choose a song from your \n music library to sing along");
      this.welcomePages.label1.boldSubstring("1");
      this.welcomePages.label1.setTextSize(MainApp.getInstance().toDp(45.0F));
      this.welcomePages.label1.setTextColor(this.welcomePages.container.getResources().getColor(R.color.EZ_GREEN));
      this.welcomePages.label1.setGravity(Gravity.CENTER);
      this.welcomePages.label1.setOnClickListener(new PageOneClickListener(this));
      this.welcomePages.label2.setText("2 \n Add effects to your voice \n like a pro");
      this.welcomePages.label2.boldSubstring("2");
      this.welcomePages.label2.setTextSize(MainApp.getInstance().toDp(45.0F));
      this.welcomePages.label2.setTextColor(this.welcomePages.container.getResources().getColor(R.color.EZ_BLUE));
      this.welcomePages.label2.setGravity(Gravity.CENTER);
      this.welcomePages.label2.setOnClickListener(new PageTwoClickListener(this));
      this.welcomePages.label3.setText("3\nRecord your sing along \n and save it \n to share it with the world!");
      this.welcomePages.label3.boldSubstring("3");
      this.welcomePages.label3.setTextSize(MainApp.getInstance().toDp(45.0F));
      this.welcomePages.label3.setTextColor(this.welcomePages.container.getResources().getColor(R.color.EZ_RED));
      this.welcomePages.label3.setGravity(Gravity.CENTER);
      this.welcomePages.label3.setOnClickListener(new PageThreeClickListener(this));
      // Clicks on the container outside the labels also set mode 37, the same as clicks on each
      // label.
      this.welcomePages.container.setOnClickListener(new PageBackgroundClickListener(this));
   }

   @Override
   public final void onButtonClicked(StateImageButton button) {
   }

   @Override
   public final void onButtonTouched(StateImageButton button, MotionEvent event) {
   }

   @Override
   public final void onUpdateProgressStatus(int id, boolean animating) {
   }

   @Override
   public final void onUpdateProgressText(int id, String text) {
   }

   @Override
   public final void onUpdateProgressValue(int id, float progress) {
   }

   @Override
   public final void setVisible(boolean visible) {
      // Needs buildPages first, since it reads welcomePages.container.
      this.welcomePages.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * Must run after buildPages and before any page is clicked, because the click listeners read
    * the engine set here.
    */
   public final void start() {
      this.engine = EngineWrapper.get();
      this.engine.setListener(this);
   }

   public final void stop() {
      this.engine.removeListener(this);
   }

   @Override
   public final void updateCommand(int commandId) {
   }

   @Override
   public final void updateParameter(int paramId, float paramValue) {
      // The pages are visible only for mode 36; modes 37, 38, 39 or any other value hide them.
      // Other parameter ids are ignored.
      if(paramId == 33) {
         this.setVisible(paramValue == 36.0F);
      }
   }

   @Override
   public final void updateParameterText(int id, String text) {
   }

   @Override
   public final void updateParameters(int key, float value0, float value1) {
   }
}
