/*
 * Builds the main screen and keeps its fragment area in step with the engine's mode parameter.
 * buildLayout creates the background, header, welcome pages, a fragment container and the mode
 * buttons, and may add a first-run tutorial. attachActivity must come after buildLayout, because
 * it starts the panels created there, registers for engine updates and shows the fragment for the
 * current mode. Mode changes arrive through updateParameter and go to applyMode, which swaps the
 * fragment in the container. release stops the panels and unregisters, and needs attachActivity to
 * have run first.
 */
package com.soltarix.android.ezvoice.effects;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.effects.tutorial.TutorialOverlay;
import com.soltarix.android.ezvoice.fragments.BaseFragment;
import com.soltarix.android.ezvoice.fragments.InfoFragment;
import com.soltarix.android.ezvoice.fragments.SettingsFragment;
import com.soltarix.android.ezvoice.fragments.SetupFragment;
import com.soltarix.android.ezvoice.model.layout.ProgressPanelHolder;
import com.soltarix.android.ezvoice.model.layout.TogglePanelHolder;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

import java.lang.ref.WeakReference;

public final class MainFragment extends BasePanel implements EngineListener {
   /**
    * Tag under which each mode fragment is added, so attachActivity can find one that is already
    * attached and refresh it.
    */
   private static String fragmentTag = "CURRENT_FRAGMENT_TAG";
   /**
    * View id given to the FrameLayout in buildLayout; FragmentTransaction.replace uses it to place
    * each mode fragment in that container.
    */
   private static int containerId = 100;
   private Bundle savedState;
   /**
    * Held weakly so this object does not keep the activity alive; getActivity returns null before
    * attachActivity and after release.
    */
   private WeakReference<Activity> activityRef;
   private FrameLayout container;
   private ActionBarController headerPanel;
   private ModePanel modePanel;
   private WelcomeScreen welcomeScreen;
   private EngineWrapper engine;
   private ActionBarPanel leftPanel;
   private TutorialOverlay tutorialView;

   /**
    * A null bundle means a fresh start, which is one of the conditions for building the tutorial
    * in buildLayout.
    */
   public MainFragment(Bundle savedInstanceState) {
      this.savedState = savedInstanceState;
   }

   /**
    * Mode 37 gives InfoFragment, 38 SetupFragment and 39 SettingsFragment; any other value, such
    * as 36 or 0, leaves both the current fragment and the welcome pages untouched.
    */
   private void applyMode(float mode) {
      // Parameter 33 holds the current mode: 37 songs, 38 effects, 39 recording
      BaseFragment fragment = null;
      if(mode == 37.0F) {
         fragment = InfoFragment.newInstance();
      } else if(mode == 38.0F) {
         fragment = SetupFragment.newInstance();
      } else if(mode == 39.0F) {
         fragment = SettingsFragment.newInstance();
      }

      if(fragment != null) {
         // Only modes 37 to 39 reach this line, so the comparison with 0 is false and the welcome
         // pages are hidden.
         this.welcomeScreen.setVisible(mode == 0.0F);

         // With no activity the change is dropped, not queued; a later attachActivity applies the
         // current mode again.
         if(this.getActivity() != null) {
            FragmentTransaction t = this.getActivity().getFragmentManager().beginTransaction();
            t.replace(containerId, fragment, fragmentTag);
            t.commit();
         }
      }

   }

   private Activity getActivity() {
      Activity act = null;
      if(this.activityRef != null) {
         act = this.activityRef.get();
      }

      return act;
   }

   /**
    * Needs buildLayout to have run, since it starts the header, welcome and mode panels created
    * there. It refreshes any fragment already registered under the tag, then applies the mode read
    * from parameter 33. For mode 37, 38 or 39 that replaces the refreshed fragment with a new one.
    */
   public final void attachActivity(EZVoiceActivity mainActivity) {
      this.activityRef = new WeakReference<Activity>(mainActivity);
      this.engine = EngineWrapper.get();
      this.engine.setListener(this);
      this.headerPanel.start();
      this.welcomeScreen.start();
      this.modePanel.start();
      BaseFragment fragment = (BaseFragment)this.getActivity().getFragmentManager().findFragmentByTag(fragmentTag);
      if(fragment != null) {
         fragment.refresh();
      }

      this.applyMode(this.engine.getRuntimeParameter(33));
   }

   /**
    * Adds views to screen in this order: background, header, welcome pages, fragment container,
    * mode buttons and the optional tutorial. RelativeLayout draws later children over earlier
    * ones, so the background stays at the back. The welcome pages and the fragment container share
    * the same top-left corner at middleY.
    */
   public final void buildLayout(RelativeLayout screen) {
      int offsetLeft = LayoutMetrics.leftMargin;
      int offsetTop = LayoutMetrics.topOffset;
      int offsetMiddle = LayoutMetrics.middleY;
      int offsetBottom = LayoutMetrics.bottomY;
      this.leftPanel = new ActionBarPanel();
      ProgressPanelHolder buttons = new ProgressPanelHolder();
      buttons.container = new RelativeLayout(screen.getContext());
      buttons.containerParams = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1136));
      buttons.containerParams.setMargins(offsetLeft, offsetTop, 0, 0);
      buttons.container.setLayoutParams(buttons.containerParams);
      buttons.header = this.leftPanel;
      buttons.icon1 = new StateImageButton(buttons.container.getContext());
      buttons.icon1.setImageId(R.drawable.background, 0);
      // The background button fills the whole 640 by 1136 panel and reports its clicks to
      // leftPanel.
      LayoutParams p = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1136));
      p.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
      buttons.icon1.setLayoutParams(p);
      buttons.icon1.setListener(buttons.header);
      buttons.container.addView(buttons.icon1);
      this.leftPanel.actionBar = buttons;
      screen.addView(this.leftPanel.actionBar.container, this.leftPanel.actionBar.containerParams);
      this.headerPanel = new ActionBarController();
      this.headerPanel.buildLayout(screen, offsetLeft, offsetTop);
      this.welcomeScreen = new WelcomeScreen();
      this.welcomeScreen.buildPages(screen, offsetLeft, offsetMiddle);
      this.container = new FrameLayout(screen.getContext());
      // The id must match containerId, because applyMode replaces fragments by that id.
      this.container.setId(containerId);
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(offsetLeft, offsetMiddle, 0, 0);
      screen.addView(this.container, lp);
      this.modePanel = new ModePanel();
      TogglePanelHolder toggles = new TogglePanelHolder();
      toggles.container = new RelativeLayout(screen.getContext());
      toggles.containerParams = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(210));
      toggles.containerParams.setMargins(offsetLeft, offsetBottom, 0, 0);
      toggles.container.setLayoutParams(toggles.containerParams);
      toggles.header = this.modePanel;
      toggles.slot1 = new ToggleView(toggles.container.getContext());
      toggles.slot1.setImageId(R.drawable.mode_songs_btn_off, 0);
      toggles.slot1.setImageId(R.drawable.mode_songs_btn_on, 1);
      // Each mode button is 180 square at y 10 inside the 210-high strip. The x offsets 435, 230
      // and 25 put songs on the right, effects in the middle and recording on the left.
      LayoutParams songsParams = new LayoutParams(MainApp.getInstance().scaleSize(180), MainApp.getInstance().scaleSize(180));
      songsParams.setMargins(MainApp.getInstance().scaleSize(435), MainApp.getInstance().scaleSize(10), 0, 0);
      toggles.slot1.setLayoutParams(songsParams);
      toggles.slot1.setListener(toggles.header);
      toggles.container.addView(toggles.slot1);
      toggles.slot2 = new ToggleView(toggles.container.getContext());
      toggles.slot2.setImageId(R.drawable.mode_fx_btn_off, 0);
      toggles.slot2.setImageId(R.drawable.mode_fx_btn_on, 1);
      LayoutParams fxParams = new LayoutParams(MainApp.getInstance().scaleSize(180), MainApp.getInstance().scaleSize(180));
      fxParams.setMargins(MainApp.getInstance().scaleSize(230), MainApp.getInstance().scaleSize(10), 0, 0);
      toggles.slot2.setLayoutParams(fxParams);
      toggles.slot2.setListener(toggles.header);
      toggles.container.addView(toggles.slot2);
      toggles.slot3 = new ToggleView(toggles.container.getContext());
      toggles.slot3.setImageId(R.drawable.mode_rec_btn_off, 0);
      toggles.slot3.setImageId(R.drawable.mode_rec_btn_on, 1);
      LayoutParams recParams = new LayoutParams(MainApp.getInstance().scaleSize(180), MainApp.getInstance().scaleSize(180));
      recParams.setMargins(MainApp.getInstance().scaleSize(25), MainApp.getInstance().scaleSize(10), 0, 0);
      toggles.slot3.setLayoutParams(recParams);
      toggles.slot3.setListener(toggles.header);
      toggles.container.addView(toggles.slot3);
      this.modePanel.modeButtons = toggles;
      screen.addView(this.modePanel.modeButtons.container, this.modePanel.modeButtons.containerParams);
      // The tutorial is built only on a fresh start with no saved state, for a user with no stored
      // username and no purchases; AppSettings.isEnabled then decides whether it is visible.
      boolean hasUser = MainApp.getInstance().dataStore.getUsername() != null;

      boolean hasPurchases = MainApp.getInstance().dataStore.getHasPurchases();
      if(!hasUser && !hasPurchases && this.savedState == null) {
         this.tutorialView = new TutorialOverlay();
         this.tutorialView.build(screen);
         this.tutorialView.setVisible(AppSettings.isEnabled());
      }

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

   /**
    * Undoes attachActivity: it stops the three panels, unregisters from the engine and clears the
    * activity reference.
    */
   public final void release() {
      this.headerPanel.stop();
      this.modePanel.stop();
      this.welcomeScreen.stop();
      this.engine.removeListener(this);
      this.activityRef.clear();
   }

   @Override
   public final void updateCommand(int commandId) {
   }

   @Override
   public final void updateParameter(int paramId, float paramValue) {
      if(paramId == 33) {
         // The value is truncated to an int before it reaches applyMode, so 38.6 is handled as 38.
         this.applyMode((int)paramValue);
         return;
      }
   }

   @Override
   public final void updateParameterText(int id, String text) {
   }

   @Override
   public final void updateParameters(int key, float value0, float value1) {
   }
}
