/*
 * Builds and drives the equalizer screen: a grid image with a three-column equalizer control drawn
 * over it, three labels with the middle one turned vertical, and a level slider. frame1 reports
 * each column's position through onPositionChanged, which sends it inverted as parameters 81–83.
 * updateParameter inverts the engine's values back before redrawing, so both directions share one
 * orientation. The slider's 0–1 position maps to −15…15 on parameter 84 and back. createView must
 * run before attachEngine, since engine is fetched there.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.animation.ObjectAnimator;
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
import com.soltarix.android.ezvoice.model.layout.ScenePanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * Effect type: Equalizer.
 */
public final class EqPanel extends BasePanel
                             implements  
                             EngineListener, 
                             PositionListener, 
                             ButtonListener
{
  /**
   * Null until createView fetches it.
   */
  private EngineWrapper engine;
  private ScenePanelHolder views;

/**
 * Default constructor.
 */
  public EqPanel()
  {
    super();
  }

  /**
   * Call only after createView.
   */
  public void attachEngine() {
    engine.setListener(this);
  }

// PositionListener implementation
  @Override
  public void onPositionChanged(float col, float val) {
    // Inverts the frame's 0–1 position before sending, so 0.25 goes out as 0.75; columns other
    // than 0, 1 and 2 are ignored.
    val=1-val;

    if(col==0) {
      engine.setParameter(81,  val);
    }
    else if(col==1) {
      engine.setParameter(82,  val);
    }
    else if(col==2) {
      engine.setParameter(83, val);
    }
  }

  /**
   * Layout uses scaleSize on a 640 by 1002 design grid with margin-based placement; w and h are
   * unused.
   */
  public void createView(RelativeLayout layout, int w, int h) {
    engine       = EngineWrapper.get();
    Context ctx  = layout.getContext();

    views        = new ScenePanelHolder();
    views.container = new RelativeLayout(ctx);
    views.containerParams = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(640),
      MainApp.getInstance().scaleSize(1002)
    );
    views.containerParams.setMargins(0, 0, 0, 0);
    views.container.setLayoutParams(views.containerParams);

    views.header = this;

// Upper / Left text label
    views.label1  = new LabelView(views.container.getContext());
    RelativeLayout.LayoutParams lp_label1 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(640),
            MainApp.getInstance().scaleSize(40)
    );
    lp_label1.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(87), 0, 0);
    views.label1.setLayoutParams(lp_label1);
    LabelView.reset();
    views.container.addView(views.label1);

// Image button
    views.icon1   = new StateImageButton(views.container.getContext());
    views.icon1.setImageId(R.drawable.eq_grid,0);
    RelativeLayout.LayoutParams lp_icon1 = new RelativeLayout.LayoutParams(
            MainApp.getInstance().scaleSize(500),
            MainApp.getInstance().scaleSize(620));
    // Same box as frame1; frame1 is added later, so it is drawn over this grid.
    lp_icon1.setMargins(MainApp.getInstance().scaleSize(70), MainApp.getInstance().scaleSize(140), 0, 0);
    views.icon1.setLayoutParams(lp_icon1);
    // Registered as a button listener, but onButtonTouched reacts only to the slider.
    views.icon1.setListener(views.header);
    views.container.addView(views.icon1);

// Container frame
    views.frame1  = new EffectControlView(views.container.getContext());
    views.frame1.setHandleResource(R.drawable.eq_cursor);
    RelativeLayout.LayoutParams lp_frame1 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(500),
      MainApp.getInstance().scaleSize(620)
    );
    lp_frame1.setMargins(MainApp.getInstance().scaleSize(70), MainApp.getInstance().scaleSize(140), 0, 0);
    views.frame1.setLayoutParams(lp_frame1);
    EffectControlView.reset();
    views.container.addView(views.frame1);

// Middle / Left text label
    views.label2  = new LabelView(views.container.getContext());
    RelativeLayout.LayoutParams lp_label2 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(640),
      MainApp.getInstance().scaleSize(40)
    );
    lp_label2.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(435), 0, 0);
    views.label2.setLayoutParams(lp_label2);
    LabelView.reset();
    views.container.addView(views.label2);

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
    views.slider1.setImageId(R.drawable.eq_line_slider,   0);
    views.slider1.setImageId(R.drawable.eq_cursor_slider, 1);
    RelativeLayout.LayoutParams lp_toggle2 = new RelativeLayout.LayoutParams(
      MainApp.getInstance().scaleSize(386),
      MainApp.getInstance().scaleSize(46)
    );
    lp_toggle2.setMargins(MainApp.getInstance().scaleSize(127), MainApp.getInstance().scaleSize(880), 0, 0);
    views.slider1.setLayoutParams(lp_toggle2);
    views.slider1.setListener(views.header);
    views.container.addView(views.slider1);

    layout.addView(views.container, views.containerParams);

    views.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
    views.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);

// Lowest Label
    views.label3.setText("Level");
    views.label3.setGravity(Gravity.CENTER);
    views.label3.setTextSize(MainApp.getInstance().toDp(35.0f));
// Upper Label
    views.label1.setText("Frequency");
    views.label1.setGravity(Gravity.CENTER);
    views.label1.setTextSize(MainApp.getInstance().toDp(35.0f));
// Middle Label
    views.label2.setText("Gain");
    views.label2.setGravity(Gravity.CENTER);
    views.label2.setTextSize(MainApp.getInstance().toDp(35.0f));
    // A zero-duration animation applies a 270° rotation at once, turning the Gain label vertical;
    // it is then shifted right by 275 scaled units.
    ObjectAnimator.ofFloat(views.label2, "rotation", 0, 270).setDuration(0).start();
    views.label2.setTranslationX(MainApp.getInstance().scaleSize(275));

// Container frame
    views.frame1.setMode(EffectType.EQUALIZER);
    views.frame1.setListener(this);
    views.frame1.setPaintColor(views.container.getContext().getResources().getColor(R.color.EZ_SLOT1));
  }

  @Override
  public void    onButtonClicked   (StateImageButton btn){}
  @Override
  public void    onButtonTouched   (StateImageButton btn, MotionEvent e){
    // Only slider touches are handled; touches on other buttons are ignored.
    if(btn.equals(views.slider1)){
      float pt = views.slider1.getValue();

      // Snaps positions within 0.05 of the centre to 0.5, so near-centre positions send exactly 0.
      if(pt > 0.45f && pt < 0.55f) {
        pt = 0.5f;
      }

      // Maps 0–1 onto −15…15: 0.5 → 0, 0.8 → 9, and 0.47 is snapped first and also sends 0.
      engine.setParameter(84, pt*30-15);
    }
  }

  @Override
  public void    setVisible        (boolean val)  { views.container.setVisibility((val) ? View.VISIBLE : View.INVISIBLE); }
  /**
   * Only detaches from engine updates; updateParameter calls it for parameter 9.
   */
  @Override
  public void    reset             ()             { engine.removeListener(this); }
  @Override
  public void    updateParameter      (int arg, float value){
    if(arg==9){
      reset();
    }
    else if(arg==81) {
      // Undoes the inversion made in onPositionChanged, so a value of 0.75 redraws the point at
      // 0.25.
      views.frame1.setParameter(arg, 1-value);
    }
    else if(arg==82) {
      views.frame1.setParameter(arg, 1-value);
    }
    else if(arg==83) {
      views.frame1.setParameter(arg, 1-value);
    }
    else if(arg==84) {
      // Inverse of the send mapping: 9 → 24/30 = 0.8.
      views.slider1.setValue((value+15)/30);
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
  public void    onUpdateProgressStatus(int id, boolean value){}
  @Override
  public void    onUpdateProgressText  (int id, String text){}
  @Override
  public void    onUpdateProgressValue (int id, float value){}
}
