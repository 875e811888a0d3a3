/*
 * Builds and drives the delay effect screen. createView lays out a fixed-size container holding
 * labels, a five-state feedback icon, an arc control with a time toggle stacked on it, sync and
 * division buttons and a mix slider, and makes this panel their listener. Touches and clicks
 * become engine.setParameter calls with numeric ids, and updateParameter takes values coming back
 * and redraws the widgets. The enabled flag, set from parameter 104, switches the time control
 * between an angle-based mode and a scaled-value mode and gates the division button and label.
 * createView must run before attachEngine, since engine is fetched there.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.ListPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

/**
 * Effect type: delay.
 */
public final class DelayPanel extends BasePanel implements  
          EngineListener, 
          PositionListener, 
          ButtonListener
{
  /**
   * Indexed by the division value carried on parameter 103 (0, 1 or 2); the slot3 click handler
   * cycles through exactly these three.
   */
  private static final String NOTE_DIVISION_LABELS[] = { 
    "Straight",
    "Triplet",
    "Dotted",
  };

  // Knob values
  private static final int KV_MIN_MS1 = 10;
  /**
   * With KV_MIN_MS1 (10) this gives a span of 990, used to turn a 0–1 value into 10–1000 for the
   * parameter-100 label and to scale the slot1 value sent on 105.
   */
  private static final int KV_MAX_MS1 = 1000;

  /**
   * Assigned in createView, so it is null until then; attachEngine, reset and every handler depend
   * on it.
   */
  private EngineWrapper engine;
  /**
   * Holds every child view; also created in createView.
   */
  private ListPanelHolder views;
  /**
   * Mirrors parameter 104: true only when the engine reports exactly 1.0. It decides how slot1
   * touches are sent and whether slot3 clicks and the division label take effect.
   */
  private boolean    enabled;
  /**
   * Last division index stored; changed only through setNoteDivision.
   */
  private int        noteDivision;

  /**
   * Stores the value even while disabled, so a later 104 update can show the right label; the
   * slot3 label is rewritten only while enabled and when the index is below the label count.
   */
  private void setNoteDivision(int value){
    this.noteDivision = value;

    if(enabled && noteDivision<NOTE_DIVISION_LABELS.length){
      this.noteDivision = value;
      views.slot3.setLabelText (NOTE_DIVISION_LABELS[this.noteDivision]);
    }
  }
  
  /**
   * Must follow createView, since engine is only fetched there.
   */
  public void attachEngine() {
    engine.setListener(this);
  }

  public DelayPanel()
  {
    super();
  }

  /**
   * Receives frame1's arc position; only the second coordinate is forwarded, as parameter 100, and
   * i is ignored.
   */
  @Override
  public void onPositionChanged(float i, float k) {
    engine.setParameter(100, k);
  }
  
  /**
   * Sizes come from scaleSize on a 640 by 1002 design grid, and each child is placed by its top
   * and left margins inside the container; w and h are not used.
   */
  public void createView(RelativeLayout layout, int w, int h) {

    engine       = EngineWrapper.get();
    Context ctx  = layout  .getContext();
    views        = new ListPanelHolder();

    views.container = new RelativeLayout(ctx);
    views.containerParams = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(640),
      MainApp.getInstance().scaleSize(1002)
    );
    views.containerParams.setMargins(0, 0, 0, 0);
    views.container.setLayoutParams(views.containerParams);

    // Every widget below takes views.header, that is this panel, as its button listener.
    views.header = this;
// Upper / Left text label
    views.label1  = new LabelView(views.container.getContext());
    RelativeLayout.LayoutParams lp_label1 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(640),
            MainApp.getInstance().scaleSize(40));
    lp_label1.setMargins(MainApp.getInstance().scaleSize(0),
            MainApp.getInstance().scaleSize(60), 0, 0);

    views.label1.setLayoutParams(lp_label1);
    LabelView.reset();
    views.container.addView(views.label1);

// Image button
    views.icon1   = new StateImageButton(views.container.getContext());
    // The five images are indexed 0–4 and chosen by updateParameter 101 from the feedback value.
    views.icon1.setImageId(R.drawable.delay_feedback_0,0);
    views.icon1.setImageId(R.drawable.delay_feedback_1,1);
    views.icon1.setImageId(R.drawable.delay_feedback_2,2);
    views.icon1.setImageId(R.drawable.delay_feedback_3,3);
    views.icon1.setImageId(R.drawable.delay_feedback_4,4);
    RelativeLayout.LayoutParams lp_icon1 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(368),
            MainApp.getInstance().scaleSize(174));
    lp_icon1.setMargins(MainApp.getInstance().scaleSize(136),
            MainApp.getInstance().scaleSize(120), 0, 0);

    views.icon1.setLayoutParams(lp_icon1);
    views.icon1.setListener(views.header);
    views.container.addView(views.icon1);

// Middle / Left text label
    views.label2  = new LabelView(views.container.getContext());
    RelativeLayout.LayoutParams lp_label2 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(640),
      MainApp.getInstance().scaleSize(40)
    );
    lp_label2.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(314), 0, 0);
    views.label2.setLayoutParams(lp_label2);
    LabelView.reset();
    views.container.addView(views.label2);

// Container frame
    views.frame1  = new EffectControlView(views.container.getContext());
    RelativeLayout.LayoutParams lp_frame1 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(360),
      MainApp.getInstance().scaleSize(360)
    );
    // Same box as slot1; because slot1 is added later, it is drawn on top of this arc control.
    lp_frame1.setMargins(MainApp.getInstance().scaleSize(140), MainApp.getInstance().scaleSize(374), 0, 0);
    views.frame1.setLayoutParams(lp_frame1);
    EffectControlView.reset();
    views.container.addView(views.frame1);

// Toggle Button
    views.slot1 = new ToggleView(views.container.getContext());
    // Images 0 and 1 are empty faces; 2–6 are the division images picked by updateParameter 102.
    views.slot1.setImageId(R.drawable.delay_time_empty_nosync,0);
    views.slot1.setImageId(R.drawable.delay_time_empty,  1);
    views.slot1.setImageId(R.drawable.delay_time_1_1_on, 2);
    views.slot1.setImageId(R.drawable.delay_time_1_2_on, 3);
    views.slot1.setImageId(R.drawable.delay_time_1_4_on, 4);
    views.slot1.setImageId(R.drawable.delay_time_1_8_on, 5);
    views.slot1.setImageId(R.drawable.delay_time_1_16_on,6);

    RelativeLayout.LayoutParams lp_toggle1 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(360),
            MainApp.getInstance().scaleSize(360));
    lp_toggle1.setMargins(MainApp.getInstance().scaleSize(140), MainApp.getInstance().scaleSize(374), 0, 0);
    views.slot1.setLayoutParams(lp_toggle1);
    views.slot1.setListener(views.header);
    views.container.addView(views.slot1);


// Image button
    views.slot2   = new ToggleView(views.container.getContext());
    // Image 1 is the on face; clicks send parameter 104 instead of flipping this view directly.
    views.slot2.setImageId(R.drawable.delay_sync_btn_off     , 0);
    views.slot2.setImageId(R.drawable.delay_sync_btn_on      , 1);
    RelativeLayout.LayoutParams lp_slot2 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(176),
            MainApp.getInstance().scaleSize(176));
    lp_slot2.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(674), 0, 0);
    views.slot2.setLayoutParams(lp_slot2);
    views.slot2.setListener(views.header);
    views.container.addView(views.slot2);

// Image button
    views.slot3   = new ToggleView(views.container.getContext());
    // Has one image; its label shows either the division name or the formatted value from
    // parameter 100.
    views.slot3.setImageId(R.drawable.delay_bpm_btn_accent     , 0);
    RelativeLayout.LayoutParams lp_slot3 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(176),
            MainApp.getInstance().scaleSize(176));
    lp_slot3.setMargins(MainApp.getInstance().scaleSize(436), MainApp.getInstance().scaleSize(674), 0, 0);
    views.slot3.setLayoutParams(lp_slot3);
    views.slot3.setListener(views.header);
    views.container.addView(views.slot3);

// Lowest / Left text label
    views.label3  = new LabelView(views.container.getContext());
    RelativeLayout.LayoutParams lp_label3 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(640),
      MainApp.getInstance().scaleSize(40)
    );
    lp_label3.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(810), 0, 0);
    views.label3.setLayoutParams(lp_label3);
    LabelView.reset();
    views.container.addView(views.label3);

// Slider
    views.slider1 = new SliderView(views.container.getContext());
    views.slider1.setImageId(R.drawable.delay_line_slider,   0);
    views.slider1.setImageId(R.drawable.delay_cursor_slider, 1);
    RelativeLayout.LayoutParams lp_toggle2 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(386),
      MainApp.getInstance().scaleSize(46)
    );
    lp_toggle2.setMargins(MainApp.getInstance().scaleSize(127), MainApp.getInstance().scaleSize(880), 0, 0);
    views.slider1.setLayoutParams(lp_toggle2);
    views.slider1.setListener(views.header);
    views.container.addView(views.slider1);

    // The container is attached before texts, sizes and modes are set, so those calls act on views
    // already in the layout.
    layout.addView(views.container, views.containerParams);

// Upper Label
    views.label1.setText("Feedback");
    views.label1.setGravity(Gravity.CENTER);
    views.label1.setTextSize(MainApp.getInstance().toDp(35.0f));
// Lower Label
    views.label3.setText("Mix");
    views.label3.setGravity(Gravity.CENTER);
    views.label3.setTextSize(MainApp.getInstance().toDp(35.0f));
// Middle Label
    views.label2.setText("Time");
    views.label2.setGravity(Gravity.CENTER);
    views.label2.setTextSize(MainApp.getInstance().toDp(35.0f));
// BPM button text size
    views.slot3.setLabelTextSize(MainApp.getInstance().toDp(35.0f));

    // Starts on the plain empty time face, index 1.
    views.slot1.selectImage(1);

    views.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
    views.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);

    views.frame1.setMode(EffectType.ARC);
    views.frame1.setPaintColor(views.frame1.getContext().getResources().getColor(R.color.EZ_SLOT2));
    // Arc moves come back through onPositionChanged.
    views.frame1.setListener(this);
    views.frame1.setBackgroundResource(R.drawable.delay_time_empty_nosync);
  }

  @Override
  public void    onButtonClicked   (StateImageButton btn){
    // Sends the opposite of slot2's current value on 104: 1.0 becomes 0.0, anything else becomes
    // 1.0.
    if(views.slot2.equals(btn)){
      engine.setParameter(104, (views.slot2.getValue()==1.0f) ? 0.0f : 1.0f);
    }
    else if(views.slot3.equals(btn)){
      if(enabled){
        // Cycles 0→1→2→0 on parameter 103; noteDivision itself changes only when updateParameter
        // receives 103.
        engine.setParameter(103, (noteDivision+1)%3);
      }
    }
  }

  @Override
  public void    onButtonTouched   (StateImageButton btn, MotionEvent e) {
    if(views.slot1.equals(btn)) {
      if(enabled){
        // Half the slot1 width in layout pixels; it serves as the centre on both axes, which
        // matches the square 360 by 360 box.
        float hw = views.slot1.getLayoutParams().width/2;
        // Angle clockwise from the top, normalised to [0, 360)
        float ag = (float)((Math.toDegrees(Math.atan2(e.getX()-hw,hw-e.getY())) + 360.0) % 360.0);

        // A touch at the right middle (2·hw, hw) gives atan2(hw, 0) = 90°, sent as 0.25; a touch
        // straight above the centre sends 0.
        engine.setParameter(102, ag/360.0f);
      }
      else{
        // Scales slot1's own value by the 990 span, so 0.5 gives 495, sent on 105.
        float value = views.slot1.getValue() * (KV_MAX_MS1 - KV_MIN_MS1);
        engine.setParameter(105, value);
      }
    }
    else if(views.slider1.equals(btn)) {
      engine.setParameter(99, views.slider1.getValue());
    }
    else if(views.icon1.equals(btn)) {
      // Touch x as a fraction of the icon width, clamped to [0, 1] and sent reversed: x = 92 on a
      // 368-wide icon gives part 0.25 and sends 0.75.
      float part  = Math.max(0, Math.min(e.getX()/views.icon1.getLayoutParams().width, 1.0f));
      engine.setParameter(101, 1.0f-part);
    }
  }

  /**
   * INVISIBLE keeps the container's layout space.
   */
  @Override
  public void    setVisible(boolean val) { views.container.setVisibility(val ? View.VISIBLE : View.INVISIBLE); }
  /**
   * Only detaches from the engine; the views stay in place.
   */
  @Override
  public void    reset     ()            { engine.removeListener(this); }
  @Override
  public void    updateParameter (int param, float value) {
    // Parameter 9 detaches the panel from engine updates.
    if(param==9){
      engine.removeListener(this);
    }
    else if(param==102){
      // Buckets value·360 into images 2–6: 0–44 → 2, 45–89 → 3, 90–179 → 4, 180–269 → 5, 270–359 →
      // 6. For example 0.3 → 108 → i = 2 → image 4.
      int halfPart = (int)(value*360);
      int i        = halfPart/90 + 1;

      if(halfPart<45){
        --i;
      }

      views.slot1.selectImage(i+2);
    }
    else if(param==104){
      boolean bypassTime = (value==1.0f);

// Hide the arc control while synced
      views.frame1.setVisibility(bypassTime ? View.GONE : View.VISIBLE);

      views.slot1 .setActive(bypassTime);
      views.slot2 .setOn(bypassTime);

      // Command 2 goes out only when the mode actually changes, not on repeated identical reports.
      if(bypassTime!=enabled){
        enabled = bypassTime;
        engine.setCommand(2);
      }

      // Reapplies the stored division so its label appears once the mode is enabled.
      setNoteDivision(noteDivision);
    }
    else if(param==103){
      // Fractional values are truncated to an index.
      this.setNoteDivision((int)value);
    }
    else if(param==100){
      // Value 0.5 gives 10 + 0.5·990 = 505, formatted as "505.0"; String.format uses the default
      // locale, so a comma decimal separator is swapped for a dot.
      float real_value=  KV_MIN_MS1+value*(KV_MAX_MS1-KV_MIN_MS1);
      String text = String.format("%1.1f",real_value);
      views.slot3.setLabelText (text.replace (",", "."));

      views.frame1.setParameter(param, value);
    }
    else if(param==101) {
      // Maps feedback 0–1 onto icon images 0–4: 1 → 4, 0.5 → 2, 0.3 → 4 − 2.8 = 1.2 → 1.
      views.icon1  .selectImage((int) (4 - (1.0f - value) * 4));
    }
    else if(param==99) {
      views.slider1.setValue(value);
    }
  }
  /**
   * The remaining callbacks are empty; the panel reacts to the engine only through
   * updateParameter.
   */
  @Override
  public void    updateParameters     (int param, float value0, float value1){}
  @Override
  public void    updateCommand        (int command){}
  @Override
  public void    updateParameterText  (int param, String message){}
  @Override
  public void    onUpdateProgressStatus(int id, boolean value)  {}
  @Override
  public void    onUpdateProgressText  (int id, String text) {}
  @Override
  public void    onUpdateProgressValue (int id, float value) {}
}
