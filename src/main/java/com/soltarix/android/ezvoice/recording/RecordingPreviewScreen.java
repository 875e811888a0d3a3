/*
 * Drives a recording panel: createView lays out sliders, toggles, labels and a waveform view on a
 * 640 by 792 scaled grid, and start registers the panel as the engine listener and reads the
 * engine's state parameter 119. User input goes out as engine parameter writes in onButtonClicked
 * and onButtonTouched, and the engine's answers come back through updateParameter and
 * updateParameterText, which store the state, mute and song flags and update widgets. onTick runs
 * a five-beat count-in in state 122, draws the waveform in state 123 and otherwise refreshes the
 * position display. refreshControls derives each widget's fade and visibility from the stored
 * state, so it runs after every state change. createView must run before start or any callback,
 * because they all read views.
 */
package com.soltarix.android.ezvoice.recording;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.model.layout.ChannelPanelHolder;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class RecordingPreviewScreen extends BasePanel implements EngineListener, ButtonListener {
   /**
    * Copy of engine parameter 119, kept as a float and compared against the exact values 120 to
    * 124, never against ranges.
    */
   private float state;
   /**
    * Counts onTick calls modulo 10 while in state 122; resetCountdown leaves it untouched, so it
    * carries over between count-ins.
    */
   private int tickCounter;
   /**
    * Beats shown so far in the count-in, from 0 to 5; reaching 5 ends the count-in.
    */
   private int beatCount;
   private ChannelPanelHolder views;
   private EngineWrapper engine;
   private RelativeLayout root;
   /**
    * Set from sessionName in createView, then changed by text updates for parameters 17 and 18; it
    * gates the alignment widgets and picks the info text in state 124.
    */
   private boolean hasSong;
   /**
    * Mirrors engine parameter 127, true only when it equals 1.
    */
   private boolean muted;

   /**
    * Splits whole seconds into minutes and leftover seconds, zero-padded to two digits; 125 gives
    * "02:05", and minutes are not capped, so 6000 gives "100:00".
    */
   private static String formatTime(int seconds) {
      int mins = seconds / 60;
      int secs = seconds % 60;
      return String.format("%02d:%02d", mins, secs);
   }

   /**
    * The cast truncates toward zero, so 59.9 seconds shows as "00:59".
    */
   private void showTime(float seconds) {
      this.views.label2.setText(formatTime((int)seconds));
   }

   /**
    * Shows playback position as a fraction of the length held in parameter 26, taking the fraction
    * from parameter 25 unless a non-negative argument overrides it; for example fraction 0.5 and
    * length 200 give 100 seconds, shown as "01:40", with the seek slider at 0.5.
    */
   private void showPosition(float position) {
      float fraction = this.engine.getRuntimeParameter(25);
      float length = this.engine.getRuntimeParameter(26);
      boolean hasDuration = this.engine.getRuntimeParameter(112) > -1.0F;

      if (position >= 0.0F) {
         fraction = position;
      }

      // This check runs after the override, so in state 120, while parameter 112 is above -1, even
      // an explicit position is forced back to 0.
      if (hasDuration && this.state == 120.0F) {
         fraction = 0.0F;
      }

      // formatTime reads the product as seconds, so parameter 26 is treated as a length in
      // seconds.
      this.showTime(fraction * length);
      this.views.slider1.setValue(fraction);
   }

   /**
    * Shows a whole-number percentage with no percent sign; 0.734 becomes "73".
    */
   private void showPercent(float value) {
      this.views.label3.setText("" + (int)(value * 100.0F));
   }

   /**
    * Recomputes every widget's fade, visibility and on state from state, muted and hasSong, and
    * also writes two sub-values of engine parameter 35, so each call has engine side effects.
    */
   private void refreshControls() {
      boolean isPlaying = this.state == 124.0F;
      boolean paused = this.state == 121.0F;

      // The record toggle is on in states 122 and 123, and its fade flag is false only in state
      // 124.
      this.views.slot1.setOn(this.state == 122.0F || this.state == 123.0F);
      ToggleView record = this.views.slot1;
      record.fadeTo(!isPlaying);
      SliderView volume = this.views.slider2;
      // mask is true in states 121 and 124; it drives the fades of the volume, percent, seek and
      // time widgets and the visibility of the discard, play and info widgets.
      boolean mask = isPlaying || paused;
      volume.fadeTo(mask);
      LabelView volumeLabel = this.views.label3;
      volumeLabel.fadeTo(mask);
      SliderView seek = this.views.slider1;
      seek.fadeTo(mask);
      LabelView time = this.views.label2;
      time.fadeTo(mask);
      // The slot3 toggle appears only in state 121.
      this.views.slot3.setShown(paused);
      EffectControlView wave = this.views.frame1;
      // The waveform shows only while recording.
      wave.setVisibility(this.state == 123.0F ? View.VISIBLE : View.GONE);
      LabelView countInLabel = this.views.label1;
      countInLabel.setShown(this.state == 122.0F);
      ToggleView discard = this.views.slot2;
      int visibility = mask ? View.VISIBLE : View.GONE;
      discard.setVisibility(visibility);
      ToggleView play = this.views.slot4;
      play.setVisibility(visibility);
      // The play toggle's on state follows muted, not the panel state.
      this.views.slot4.setOn(this.muted);
      ToggleView save = this.views.slot5;
      save.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
      LabelView info = this.views.label4;
      info.setVisibility(visibility);
      LabelView forward = this.views.label6;
      // The alignment slider and its Back and Forward labels show only in state 124 when a song is
      // present.
      int alignVisibility = isPlaying && this.hasSong ? View.VISIBLE : View.GONE;
      forward.setVisibility(alignVisibility);
      LabelView back = this.views.label5;
      back.setVisibility(alignVisibility);
      SliderView align = this.views.slider3;
      align.setVisibility(alignVisibility);
      // True in states 120 and 124.
      boolean metronome = this.state == 120.0F || isPlaying;

      // Parameter 35 takes key 38 with the metronome flag, then key 37 with a flag that is 1 only
      // in state 120.
      EngineWrapper.get().setParameters(35, 38.0F, metronome ? 1.0F : 0.0F);
      EngineWrapper.get().setParameters(35, 37.0F, this.state == 120.0F ? 1.0F : 0.0F);
      // Info text is set only in states 124 and 121; in the other states mask is false, so the
      // info label is GONE and keeps its old text.
      if (this.state == 124.0F) {
         if (this.hasSong) {
            this.views.label4.setText("Preview, adjust FX, \nalign your voice to the song\nmoving the slider below\nand tap Save button\nto save your song.");
         } else {
            this.views.label4.setText("\n Preview, \nadjust FX and tap Save \n to save your song");
            // Runs after the mask fade above, so without a song the volume slider's fade flag ends
            // false even though mask is true.
            this.views.slider2.fadeTo(false);
         }

         // Size and bold face are set again each time, because state 121 may have left the label
         // at size 40 with normal weight.
         this.views.label4.setTextSize(MainApp.getInstance().toDp(38.0F));
         this.views.label4.setTypeface(null, Typeface.BOLD);
      } else if (this.state == 121.0F) {
         // The record icon is decoded and scaled to 40 scaled units every time state 121 is shown.
         Bitmap iconBitmap = BitmapFactory.decodeResource(this.views.container.getContext().getResources(), R.drawable.recordings_rec_btn_off);
         iconBitmap = Bitmap.createScaledBitmap(iconBitmap, MainApp.getInstance().scaleSize(40), MainApp.getInstance().scaleSize(40), false);
         String tapTemplate = "\nPreview, remove voice, \n tap %s \n to start recording";
         SpannableStringBuilder iconText = new SpannableStringBuilder(tapTemplate);
         ImageSpan iconSpan = new ImageSpan(this.views.container.getContext(), iconBitmap);
         // the record button icon replaces the "%s" placeholder
         int iconIndex = tapTemplate.indexOf("%s");
         // The span covers the two characters of "%s", so the icon is drawn in place of the
         // placeholder text.
         iconText.setSpan(iconSpan, iconIndex, iconIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.views.label4.setText(iconText);
         this.views.label4.setTypeface(null, Typeface.NORMAL);
         this.views.label4.setTextSize(MainApp.getInstance().toDp(40.0F));
      }

   }

   /**
    * Restores the full "1  2  3  4" text with nothing highlighted and clears beatCount; it is
    * called on cancel, on the fifth beat and on engine command 118.
    */
   private void resetCountdown() {
      this.beatCount = 0;
      this.views.label1.setText("1  2  3  4");
      this.views.label1.colorSubstring("");
   }

   /**
    * Only the play toggle's value is stored, under the key "PLAY"; the other widgets get their
    * values from the engine and the data store in createView.
    */
   public final Bundle saveState(Bundle state) {
      state.putFloat("PLAY", this.views.slot4.getValue());
      return state;
   }

   /**
    * Builds every widget into a 640 by 792 container and places each one by top and left margins
    * in scaled units, then applies text styles and starting values taken from engine parameter 114
    * and the stored voice alignment.
    */
   public final View createView(Activity context) {
      this.engine = EngineWrapper.get();
      this.root = new RelativeLayout(context);
      this.hasSong = MainApp.getInstance().sessionName != null;
      ChannelPanelHolder holder = new ChannelPanelHolder();
      holder.container = new RelativeLayout(context);
      holder.containerParams = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(792));
      holder.containerParams.setMargins(0, 0, 0, 0);
      holder.container.setLayoutParams(holder.containerParams);
      // Each slider and toggle is given holder.header as its listener, so their clicks and touches
      // reach this panel.
      holder.header = this;
      holder.frame1 = new EffectControlView(holder.container.getContext());
      holder.frame1.setHandleResource(R.drawable.recordings_play_btn_off);
      holder.frame1.setHandleResource(R.drawable.recordings_play_btn_on);
      LayoutParams params = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(528));
      params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
      holder.frame1.setLayoutParams(params);
      EffectControlView.reset();
      holder.container.addView(holder.frame1);
      holder.label1 = new LabelView(holder.container.getContext());
      // label1 takes the same 640 by 528 box as frame1, so the count-in digits are drawn over the
      // waveform area.
      params = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(528));
      params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
      holder.label1.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label1);
      holder.slider1 = new SliderView(holder.container.getContext());
      holder.slider1.setImageId(R.drawable.recordings_line_slider, 0);
      holder.slider1.setImageId(R.drawable.recordings_cursor_slider, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(388), MainApp.getInstance().scaleSize(48));
      // The seek slider sits at y 620 below the time label at 583, and the volume slider at 710
      // below the percent label at 673.
      params.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(620), 0, 0);
      holder.slider1.setLayoutParams(params);
      holder.slider1.setListener(holder.header);
      holder.container.addView(holder.slider1);
      holder.slider2 = new SliderView(holder.container.getContext());
      holder.slider2.setImageId(R.drawable.recordings_line_slider, 0);
      holder.slider2.setImageId(R.drawable.recordings_cursor_slider, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(388), MainApp.getInstance().scaleSize(48));
      params.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(710), 0, 0);
      holder.slider2.setLayoutParams(params);
      holder.slider2.setListener(holder.header);
      holder.container.addView(holder.slider2);
      holder.slot1 = new ToggleView(holder.container.getContext());
      holder.slot1.setImageId(R.drawable.recordings_rec_btn_off, 0);
      holder.slot1.setImageId(R.drawable.recordings_rec_btn_on, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
      params.setMargins(MainApp.getInstance().scaleSize(26), MainApp.getInstance().scaleSize(602), 0, 0);
      holder.slot1.setLayoutParams(params);
      holder.slot1.setListener(holder.header);
      holder.container.addView(holder.slot1);
      holder.label2 = new LabelView(holder.container.getContext());
      params = new LayoutParams(MainApp.getInstance().scaleSize(378), MainApp.getInstance().scaleSize(40));
      params.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(583), 0, 0);
      holder.label2.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label2);
      holder.label3 = new LabelView(holder.container.getContext());
      params = new LayoutParams(MainApp.getInstance().scaleSize(378), MainApp.getInstance().scaleSize(40));
      params.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(673), 0, 0);
      holder.label3.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label3);
      holder.label4 = new LabelView(holder.container.getContext());
      params = new LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(304));
      params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(20), 0, 0);
      holder.label4.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label4);
      holder.slider3 = new SliderView(holder.container.getContext());
      holder.slider3.setImageId(R.drawable.recordings_line_slider, 0);
      holder.slider3.setImageId(R.drawable.recordings_cursor_slider, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(588), MainApp.getInstance().scaleSize(48));
      params.setMargins(MainApp.getInstance().scaleSize(26), MainApp.getInstance().scaleSize(244), 0, 0);
      holder.slider3.setLayoutParams(params);
      holder.slider3.setListener(holder.header);
      holder.container.addView(holder.slider3);
      holder.label5 = new LabelView(holder.container.getContext());
      params = new LayoutParams(MainApp.getInstance().scaleSize(580), MainApp.getInstance().scaleSize(40));
      params.setMargins(MainApp.getInstance().scaleSize(30), MainApp.getInstance().scaleSize(280), 0, 0);
      holder.label5.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label5);
      holder.label6 = new LabelView(holder.container.getContext());
      params = new LayoutParams(MainApp.getInstance().scaleSize(580), MainApp.getInstance().scaleSize(40));
      // label5 and label6 share one box; the left and right gravity set later pushes their texts
      // apart.
      params.setMargins(MainApp.getInstance().scaleSize(30), MainApp.getInstance().scaleSize(280), 0, 0);
      holder.label6.setLayoutParams(params);
      LabelView.reset();
      holder.container.addView(holder.label6);
      holder.slot2 = new ToggleView(holder.container.getContext());
      holder.slot2.setImageId(R.drawable.recordings_rec_discard_btn_off, 0);
      holder.slot2.setImageId(R.drawable.recordings_rec_discard_btn_on, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
      params.setMargins(MainApp.getInstance().scaleSize(25), MainApp.getInstance().scaleSize(324), 0, 0);
      holder.slot2.setLayoutParams(params);
      holder.slot2.setListener(holder.header);
      holder.container.addView(holder.slot2);
      holder.slot3 = new ToggleView(holder.container.getContext());
      holder.slot3.setImageId(R.drawable.recordings_novoice_btn_off, 0);
      holder.slot3.setImageId(R.drawable.recordings_novoice_btn_on, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
      // slot3 shares x 435 and y 324 with slot5; refreshControls shows slot3 only in state 121 and
      // slot5 only in state 124, so the two never show together.
      params.setMargins(MainApp.getInstance().scaleSize(435), MainApp.getInstance().scaleSize(324), 0, 0);
      holder.slot3.setLayoutParams(params);
      holder.slot3.setListener(holder.header);
      holder.container.addView(holder.slot3);
      holder.slot4 = new ToggleView(holder.container.getContext());
      holder.slot4.setImageId(R.drawable.recordings_play_btn_off, 0);
      holder.slot4.setImageId(R.drawable.recordings_play_btn_on, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
      params.setMargins(MainApp.getInstance().scaleSize(230), MainApp.getInstance().scaleSize(324), 0, 0);
      holder.slot4.setLayoutParams(params);
      holder.slot4.setListener(holder.header);
      holder.container.addView(holder.slot4);
      holder.slot5 = new ToggleView(holder.container.getContext());
      holder.slot5.setImageId(R.drawable.recordings_rec_save_btn_off, 0);
      holder.slot5.setImageId(R.drawable.recordings_rec_save_btn_on, 1);
      params = new LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
      params.setMargins(MainApp.getInstance().scaleSize(435), MainApp.getInstance().scaleSize(324), 0, 0);
      holder.slot5.setLayoutParams(params);
      holder.slot5.setListener(holder.header);
      holder.container.addView(holder.slot5);
      this.views = holder;
      this.views.container.setLayoutParams(this.views.containerParams);
      this.root.addView(this.views.container);
      this.views.label5.setText("Back");
      this.views.label5.setTextSize(MainApp.getInstance().toDp(30.0F));
      this.views.label5.setGravity(Gravity.LEFT);
      this.views.label6.setText("Forward");
      this.views.label6.setTextSize(MainApp.getInstance().toDp(30.0F));
      this.views.label6.setGravity(Gravity.RIGHT);
      this.views.label2.setGravity(Gravity.RIGHT);
      this.views.label2.setTextSize(MainApp.getInstance().toDp(35.0F));
      this.views.label1.setShown(false);
      this.views.label1.setGravity(Gravity.CENTER);
      this.views.label1.setTextSize(MainApp.getInstance().toDp(130.0F));
      this.views.slider1.setLineLayout(LayoutMetrics.buttonRowX, LayoutMetrics.smallGap);
      this.views.slider1.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
      float volume = this.engine.getRuntimeParameter(114);
      this.views.slider2.setLineLayout(LayoutMetrics.buttonRowX, LayoutMetrics.smallGap);
      this.views.slider2.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
      this.views.slider2.setValue(volume);
      this.views.label3.setGravity(Gravity.RIGHT);
      this.views.label3.setTextSize(MainApp.getInstance().toDp(35.0F));
      this.views.frame1.setMode(EffectType.WAVEFORM);
      this.views.frame1.setPaintColor(Color.DKGRAY);
      // The info label grows with its multi-line text.
      this.views.label4.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
      this.views.label4.setGravity(Gravity.CENTER);
      this.views.slot2.resetClickMode(true);
      this.views.slot5.resetClickMode(true);
      this.views.slider3.setLineLayout(LayoutMetrics.buttonRowX, LayoutMetrics.smallGap);
      this.views.slider3.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
      // The alignment slider is restored from the data store, while engine parameter 110 is
      // written only on touch.
      this.views.slider3.setValue(MainApp.getInstance().dataStore.getVoiceAlignment());
      // The slider value times 100 is read as seconds, so 0.25 gives "00:25"; onTick later
      // replaces this with the fraction times parameter 26.
      int position = (int)Math.floor((this.views.slider1.getValue() * 100.0F));
      this.views.label2.setText(formatTime(position));
      this.showPercent(volume);
      this.views.container.setAlpha(1.0F);
      this.engine.setParameter(114, volume);
      return this.root;
   }

   /**
    * Fetches the engine again, registers as listener, sends commands 3 and 4, then loads the
    * state, truncating any fractional part through the int cast, and refreshes the controls.
    */
   public final void start() {
      this.engine = EngineWrapper.get();
      this.engine.setListener(this);
      this.engine.setCommand(3);
      this.engine.setCommand(4);
      this.state = (int)EngineWrapper.get().getRuntimeParameter(119);
      this.refreshControls();
   }

   /**
    * Turns each toggle click into engine writes; the local state and muted fields change only in
    * start and updateParameter, not here.
    */
   @Override
   public final void onButtonClicked(StateImageButton button) {
      if (this.views.slot4.equals(button)) {
         // Requests the opposite of the current muted flag; muted itself changes only when 127
         // comes back through updateParameter.
         this.engine.setParameter(127, this.muted ? 0.0F : 1.0F);
      } else {
         if (this.views.slot1.equals(button)) {
            // From state 120 or 121 the record button starts a count-in; from 122 it cancels back
            // to 120; from any other state, such as 123, it requests 124.
            if (this.state != 120.0F && this.state != 121.0F) {
               if (this.state == 122.0F) {
                  this.resetCountdown();
                  this.engine.setParameter(117, 0.0F);
                  if (MainApp.getInstance().sessionName == null) {
                     this.engine.setCommand(111);
                  }
                  this.engine.setParameter(119, 120.0F);
               } else {
                  this.engine.setParameter(117, 0.0F);
                  this.engine.setParameter(119, 124.0F);
                  // Parameter 19 takes the last index of list 21, so an empty list writes -1.
                  this.engine.setParameter(19, this.engine.readList(21).size() - 1);
               }
            } else {
               // Without a session the song name parameter 17 is set to "My Song" before recording
               // starts.
               if (MainApp.getInstance().sessionName == null) {
                  this.engine.setParameterText(17, "My Song");
               }

               this.engine.setParameter(127, 0.0F);
               this.engine.setParameter(19, this.engine.readList(21).size() - 1);
               this.engine.setParameter(117, 1.0F);
               this.engine.setParameter(119, 122.0F);
            }
         } else if (this.views.slot5.equals(button)) {
            // Save and discard both clear parameter 127 first, then forward internal parameter 16
            // or 111 respectively.
            this.engine.setParameter(127, 0.0F);
            this.engine.propagateInternalParameter(16);
         } else if (this.views.slot2.equals(button)) {
            this.engine.setParameter(127, 0.0F);
            this.engine.propagateInternalParameter(111);
         } else {
            if (!this.views.slot3.equals(button)) {
               return;
            }

            // Flips parameter 115 based on slot3's current value, 1 becoming 0 and any other value
            // becoming 1; slot3 itself updates when 115 comes back through updateParameter.
            this.engine.setParameter(115, this.views.slot3.getValue() == 1.0F ? 0.0F : 1.0F);
         }
      }

   }

   /**
    * Sends slider drags to the engine; the volume test stands apart from the else-if chain, but a
    * button can match only one slider, so at most one branch acts.
    */
   @Override
   public final void onButtonTouched(StateImageButton button, MotionEvent event) {
      if (button.equals(this.views.slider2)) {
         this.engine.setParameter(114, this.views.slider2.getValue());
      }

      if (button.equals(this.views.slider1)) {
         this.engine.setParameter(25, this.views.slider1.getValue());
      } else if (button.equals(this.views.slider3)) {
         // The alignment is stored before it is sent, so createView can restore it later.
         MainApp.getInstance().dataStore.setVoiceAlignment(this.views.slider3.getValue());
         // the engine takes the alignment scaled by 44100
         this.engine.setParameter(110, this.views.slider3.getValue() * 44100.0F);
      }

   }

   @Override
   public final void setVisible(boolean visible) {
      // The hidden panel stays INVISIBLE, so it keeps its layout space.
      this.views.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * In state 122, every tenth call adds a beat: beats 1 to 4 send the digits so far as text for
    * parameter 116, and the fifth clears the waveform and requests state 123. In state 123 it
    * draws the live waveform and position; in any other state it shows the engine position.
    */
   public final void onTick() {
      if (this.state == 122.0F) {
         // count-in: one beat every 10 ticks
         this.tickCounter = (this.tickCounter + 1) % 10;
         // The beatCount < 5 guard stops further beats if the state stays 122 after the fifth.
         if (this.tickCounter == 0 && this.beatCount < 5) {
            ++this.beatCount;
            String countText = "1";

            // Builds the digits shown so far; with beatCount 3 the loop appends " 2" then " 3"
            // with double spaces, giving "1  2  3".
            for(int beat = 1; beat < this.beatCount; ++beat) {
               countText += "  " + (beat + 1);
            }

            if (this.beatCount == 5) {
               this.resetCountdown();
               this.views.frame1.setWaveform(null);
               this.engine.setParameter(116, 1.0F);
               this.engine.setParameter(119, 123.0F);
            } else {
               this.engine.setParameterText(116, countText);
            }
         }
      } else if (this.state == 123.0F) {
         float[] waveform = this.engine.getWaveform(39, MainApp.getInstance().scaleSize(640));
         this.views.frame1.setWaveform(waveform);
         // Without a session the position is pinned at fraction 1, the full length; with a session
         // the engine fraction is used.
         this.showPosition(MainApp.getInstance().sessionName == null ? 1 : -1);
      } else {
         this.showPosition(-1.0F);
      }

   }

   /**
    * The progress callbacks and updateParameters are left empty, so those engine updates have no
    * effect on this panel.
    */
   @Override
   public final void onUpdateProgressStatus(int id, boolean status) {
   }

   @Override
   public final void onUpdateProgressText(int id, String text) {
   }

   @Override
   public final void onUpdateProgressValue(int id, float value) {
   }

   @Override
   public final void updateCommand(int command) {
      // Only command 118 is handled, and it clears the count-in display.
      if (command == 118) {
         this.resetCountdown();
      }

   }

   /**
    * Copies engine parameter changes into widgets and fields; ids it does not list are ignored.
    */
   @Override
   public final void updateParameter(int id, float value) {
      if (id == 114) {
         // Only values above 1 are clamped, so 1.3 shows as 100 percent and negative values pass
         // through.
         value = Math.min(1.0F, value);
         this.views.slider2.setValue(value);
         this.showPercent(value);
      } else if (id == 25) {
         this.views.slider1.setValue(value);
         // Same time sum as showPosition, but without its state 120 reset.
         this.showTime(this.engine.getRuntimeParameter(26) * value);
      } else if (id == 110) {
         // Undoes the 44100 scaling used in onButtonTouched; 22050 puts the slider at 0.5.
         this.views.slider3.setValue(value / 44100.0F);
      } else if (id == 119) {
         this.state = value;
         // The new state is written back to the engine before the controls are refreshed.
         this.engine.setParameter(id, value);
         this.refreshControls();
      } else if (id == 127) {
         this.muted = value == 1.0F;
         this.views.slot4.setOn(this.muted);
      } else if (id == 115) {
         this.views.slot3.setValue(value);
      }

   }

   @Override
   public final void updateParameters(int id, float value0, float value1) {
   }

   @Override
   public final void updateParameterText(int parameterId, String text) {
      // For 116 the base text is rewritten and the given text highlighted, so "1  2" colours the
      // first two beats; 17 clears hasSong and 18 sets it, with no refresh until refreshControls
      // runs again.
      if (parameterId == 116) {
         this.views.label1.setText("1  2  3  4");
         this.views.label1.colorSubstring(text);
      } else if (parameterId == 17) {
         this.hasSong = false;
      } else if (parameterId == 18) {
         this.hasSong = true;
      }

   }
}
