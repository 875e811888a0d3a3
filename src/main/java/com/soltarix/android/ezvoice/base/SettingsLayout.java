/*
 * Builds the settings screen in code and returns a SettingsLayout whose fields hold the created
 * views. create makes one RelativeLayout root and adds inputLabel to it. It then adds a level
 * panel with two gain sliders and three meter bars, six switch panels and a version panel, each
 * chained under the one before it by id. Nearly every size and offset comes from a MainApp scale
 * call, often through the static helpers at the end, so results follow the current screen scale.
 * Both sliders and all six switches report to the single ButtonListener passed to create.
 */
package com.soltarix.android.ezvoice.base;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.ControlKind;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.ModeButton;
import com.soltarix.android.ezvoice.widget.Panel;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.ToggleView;

/**
 * Builds the settings screen in code as one RelativeLayout. The panels are stacked by BELOW rules,
 * and each panel holds its own controls. From the top: inputLabel, levelsRow, inputChannelRow,
 * latencyRow, noFeedbackRow, autoSleepRow, backgroundAudioRow, soundCloudRow, versionRow.
 */
public final class SettingsLayout {

  /**
   * Gain sliders and meter bars of levelsRow. Like every view field here they are null until
   * create assigns them, and a bare new SettingsLayout() leaves them all null.
   */
  public SliderView inputGainSlider;
  public ModeButton inputMeter;
  public SliderView outputGainSlider;
  public ModeButton outputLeftMeter;
  public ModeButton outputRightMeter;

  /**
   * One switch per switch panel, each given the ButtonListener passed to create.
   */
  public ToggleView inputChannelSwitch;
  public ToggleView latencySwitch;
  public ToggleView noFeedbackSwitch;
  public ToggleView autoSleepSwitch;
  public ToggleView backgroundAudioSwitch;
  public ToggleView soundCloudSwitch;

  /**
   * Texts of the panels. Each switch panel's Label is nudged down by smallSpacing, while its
   * Description has no offset and stays at the panel's top edge.
   */
  public LabelView inputLevelLabel;
  public LabelView inputGainValue;
  public LabelView outputLevelLabel;
  public LabelView outputGainValue;
  public LabelView inputChannelLabel;
  public LabelView inputChannelDescription;
  public LabelView latencyLabel;
  public LabelView latencyDescription;
  public LabelView noFeedbackLabel;
  public LabelView noFeedbackDescription;
  public LabelView autoSleepLabel;
  public LabelView autoSleepDescription;
  public LabelView backgroundAudioLabel;
  public LabelView backgroundAudioDescription;
  public LabelView soundCloudLabel;
  /**
   * Holds the root's params, with its fixed height and left margin, after create returns.
   */
  private RelativeLayout.LayoutParams rootParams;

  /**
   * Stored once in create and handed to both sliders and all six switches; the meters and labels
   * get no listener.
   */
  private ButtonListener callback;


  /**
   * The view a caller attaches to show the screen. The panels and inputLabel are its direct
   * children; every other view is a child of a panel.
   */
  public RelativeLayout root;

  /**
   * Some panels are private, so outside code can reach them only through root's children.
   */
  public Panel latencyRow;
  public Panel noFeedbackRow;
  private Panel autoSleepRow;
  public Panel inputChannelRow;
  private Panel backgroundAudioRow;
  public Panel soundCloudRow;
  private Panel versionRow;



  /**
   * inputLabel heads the stack of panels, and versionLabel is the only child of the last panel.
   */
  public LabelView inputLabel;
  public LabelView versionLabel;
  private Panel levelsRow;




  /**
   * Vertical nudge shared by most labels and switches, so that row contents line up at the same
   * offset below each panel's top edge.
   */
  private static int smallSpacing() {
    return MainApp.getInstance().scaleSize(20);
  }

  /**
   * Builds a fresh set of views on every call and never reuses them. An Android view can have only
   * one parent, so each returned root can be attached once. ctx creates the root, and every child
   * is then built from root.getContext(). Order matters where an id is read: each panel's setId
   * must run before the next panel reads getId() into its BELOW rule, or the rule would record the
   * view's id before one is assigned.
   */
  public static SettingsLayout create(Context ctx, int w, int h, ButtonListener c) {

    SettingsLayout layout = new SettingsLayout();
    layout.root = new RelativeLayout(ctx);
  
   // The root fills its parent's width but has a fixed height of 1200 scaled units. Its height
   // does not follow the total height of the stacked panels.
   layout.rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(1200));
   // These are raw pixels, 44 on the left only, unlike the scaled sizes used everywhere else.
   layout.rootParams.setMargins(44, 0, 0, 0);
   layout.root.setLayoutParams(layout.rootParams);


    // Must be stored before any slider or switch is built, because each setListener call reads
    // layout.callback at that moment.
    layout.callback = c;

           // The top anchor of the stack. Every panel chain starts from its id, so the id must be
           // set before levelsRow adds its BELOW rule.
           layout.inputLabel = new LabelView(layout.root.getContext());
           layout.inputLabel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
           LabelView.reset();
           layout.inputLabel.setId(1183);
           layout.root.addView(layout.inputLabel);

                
               layout.levelsRow = new Panel(layout.root.getContext());
               RelativeLayout.LayoutParams  layoutParamsLevelsRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
               // Each panel id, and inputLabel's, must stay distinct within root, since
               // RelativeLayout resolves every BELOW rule by id.
               layout.levelsRow.setId(789);
               layoutParamsLevelsRow.addRule(RelativeLayout.BELOW, layout.inputLabel.getId());
               layout.levelsRow.setLayoutParams(layoutParamsLevelsRow);
               Panel.prepare();
                layout.root.addView(layout.levelsRow);
                           layout.levelsRow.setBackgroundResource(R.drawable.settings_underline);
                               // These edits change the same params object set on the panel above.
                               // The WRAP_CONTENT height becomes a fixed 300 scaled units, and the
                               // width stays MATCH_PARENT. The root is not yet attached to
                               // anything, so the first measure pass already sees the new height.
                               layout.levelsRow.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                 layout.levelsRow.getLayoutParams().height = MainApp.getInstance().scaleSize(300);
                             
                             // Children of levelsRow get no relative rules, so each is placed only
                             // by translation. Vertical offsets before scaling: input label 20,
                             // input meter 40, input slider 92, output left meter 168, output
                             // slider 220, all within the 300-unit panel.
                             layout.inputLevelLabel = new LabelView(layout.root.getContext());
                             layout.inputLevelLabel.setTranslationY(smallSpacing());
                             layout.inputLevelLabel.setLayoutParams(new RelativeLayout.LayoutParams(levelLabelWidth(), LayoutParams.WRAP_CONTENT));
                             layout.levelsRow.addView(layout.inputLevelLabel);
                             
                             // No layout params or translation are set for the value labels here,
                             // so their size and place fall to the panel's defaults for a child
                             // added without params.
                             layout.inputGainValue = new LabelView(layout.root.getContext());
                             layout.levelsRow.addView(layout.inputGainValue);
                             
              layout.inputMeter = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              // Each meter bar is sliderWidth wide but only sliderMargin (15 scaled units) tall.
              // It sits as a thin strip above its slider, at the same left offset sliderOffsetX.
              RelativeLayout.LayoutParams inputMeterParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.inputMeter.setLayoutParams(inputMeterParams);
              layout.inputMeter.setTranslationX(sliderOffsetX());
              layout.inputMeter.setTranslationY(MainApp.getInstance().scaleSize(40));
              layout.inputMeter.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.levelsRow.addView(layout.inputMeter);
              
              layout.inputGainSlider = new SliderView(layout.root.getContext());
              // Layer 0 gets the track image and layer 1 the cursor image; both sliders use the
              // same pair.
              layout.inputGainSlider.setImageId(R.drawable.songs_line_slider, 0);
              layout.inputGainSlider.setImageId(R.drawable.songs_cursor_slider, 1);
              // The slider is rowHeight (48 scaled units) tall and as wide as its meter. Because
              // it starts 20 units further left, about 170 against the meter's 190 before scaling,
              // track and meter are offset rather than flush.
              RelativeLayout.LayoutParams inputGainSliderParams = new RelativeLayout.LayoutParams(sliderWidth(), rowHeight());
              layout.inputGainSlider.setLayoutParams(inputGainSliderParams);
              layout.inputGainSlider.setListener(layout.callback);
              // The slider is shifted 20 scaled units left of its level button, so that the cursor,
              // drawn at iconPadding size, can reach the track's left end without being cut off.
              layout.inputGainSlider.setTranslationX(sliderOffsetX() - MainApp.getInstance().scaleX(20.0F));
              layout.inputGainSlider.setTranslationY(MainApp.getInstance().scaleSize(92));
              // The line (layer 0) matches the view width, so the full sliderWidth is usable travel.
              layout.inputGainSlider.setLineLayout(sliderWidth(), LayoutMetrics.smallGap);
              layout.inputGainSlider.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
              layout.levelsRow.addView(layout.inputGainSlider);
              
               
             // The output level label's vertical offset comes from switchWidth, a horizontal scale,
             // so it moves with the screen width rather than the height.
             layout.outputLevelLabel = new LabelView(layout.root.getContext());
             layout.outputLevelLabel.setTranslationY(switchWidth());
             layout.outputLevelLabel.setLayoutParams(new RelativeLayout.LayoutParams(levelLabelWidth(), LayoutParams.WRAP_CONTENT));
             layout.levelsRow.addView(layout.outputLevelLabel);
             
             layout.outputGainValue = new LabelView(layout.root.getContext());
             layout.levelsRow.addView(layout.outputGainValue);
             
              // Built the same way as inputGainSlider, differing only in its vertical offset. Keep
              // both sliders in step when changing drawables or sizes.
              layout.outputGainSlider = new SliderView(layout.root.getContext());
              layout.outputGainSlider.setImageId(R.drawable.songs_line_slider, 0);
              layout.outputGainSlider.setImageId(R.drawable.songs_cursor_slider, 1);
              RelativeLayout.LayoutParams outputGainSliderParams = new RelativeLayout.LayoutParams(sliderWidth(), rowHeight());
              layout.outputGainSlider.setLayoutParams(outputGainSliderParams);
              layout.outputGainSlider.setListener(layout.callback);
              layout.outputGainSlider.setTranslationX(sliderOffsetX() - MainApp.getInstance().scaleX(20.0F));
              layout.outputGainSlider.setTranslationY(MainApp.getInstance().scaleSize(220));
              layout.outputGainSlider.setLineLayout(sliderWidth(), LayoutMetrics.smallGap);
              layout.outputGainSlider.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
              layout.levelsRow.addView(layout.outputGainSlider);
              
              layout.outputLeftMeter = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              RelativeLayout.LayoutParams outputLeftMeterParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.outputLeftMeter.setLayoutParams(outputLeftMeterParams);
              layout.outputLeftMeter.setTranslationX(sliderOffsetX());
              layout.outputLeftMeter.setTranslationY(MainApp.getInstance().scaleSize(168));
              layout.outputLeftMeter.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.levelsRow.addView(layout.outputLeftMeter);
              
              
              layout.outputRightMeter = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              RelativeLayout.LayoutParams outputRightMeterParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.outputRightMeter.setLayoutParams(outputRightMeterParams);
              layout.outputRightMeter.setTranslationX(sliderOffsetX());
              layout.outputRightMeter.setTranslationY(sliderOffsetX());
              layout.outputRightMeter.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.levelsRow.addView(layout.outputRightMeter);
              
                // Each switch panel repeats the same three children: a label at
                // labelWidth, the switch at switchWidth, and a description at
                // descriptionWidth. They have no relative rules, so all three start at the panel's
                // left edge and overlap. Only the translations separate them vertically. The panel
                // height is WRAP_CONTENT, so it follows the tallest child.
                layout.inputChannelRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsInputChannelRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              // The same id must not be reused by another panel, or this row and the next could
              // anchor to the wrong view.
              layout.inputChannelRow.setId(1578);
              // This panel is anchored below levelsRow, so it is second on screen.
              // Removing levelsRow would leave this rule pointing at a missing id.
              layoutParamsInputChannelRow.addRule(RelativeLayout.BELOW, layout.levelsRow.getId());
              layout.inputChannelRow.setLayoutParams(layoutParamsInputChannelRow);
                Panel.prepare();
              layout.root.addView(
                           layout.inputChannelRow);
              layout.inputChannelRow.setBackgroundResource(R.drawable.settings_underline);
              
              // The label and switch each get smallSpacing, but the description gets none. It
              // therefore sits at the panel's top edge, 20 scaled units above them.
              layout.inputChannelLabel = new LabelView(layout.root.getContext());
              layout.inputChannelLabel.setTranslationY(smallSpacing());
              layout.inputChannelLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.inputChannelRow.addView(layout.inputChannelLabel);

                layout.inputChannelSwitch = new ToggleView(layout.root.getContext());
                layout.inputChannelSwitch.setTranslationY(smallSpacing());
                layout.inputChannelSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                // The switch reports to the same listener as every other control, so the listener
                // must tell them apart by the view it receives.
                layout.inputChannelSwitch.setListener(layout.callback);
              layout.inputChannelRow.addView(layout.inputChannelSwitch);
                
              layout.inputChannelDescription = new LabelView(layout.root.getContext());
              // Descriptions are the widest child at 290 units before scaling, so they most likely
              // set the WRAP_CONTENT panel's width share. The panel's height still follows
              // whichever child is tallest after layout.
              layout.inputChannelDescription.setLayoutParams(new RelativeLayout.LayoutParams(descriptionWidth(), LayoutParams.WRAP_CONTENT));
                layout.inputChannelRow.addView(layout.inputChannelDescription);
                
                // This panel is anchored below inputChannelRow, so inserting a panel between them
                // means moving this rule to the new panel's id.
                layout.latencyRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsLatencyRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.latencyRow.setId(2367);
              // Reads inputChannelRow's id, which was set before its own rule, so the chain stays
              // intact.
              layoutParamsLatencyRow.addRule(RelativeLayout.BELOW, layout.inputChannelRow.getId());
              layout.latencyRow.setLayoutParams(layoutParamsLatencyRow);
                Panel.prepare();
              layout.root.addView(
                           layout.latencyRow);
              layout.latencyRow.setBackgroundResource(R.drawable.settings_underline);

              layout.latencyLabel = new LabelView(layout.root.getContext());
              layout.latencyLabel.setTranslationY(smallSpacing());
              layout.latencyLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.latencyRow.addView(layout.latencyLabel);
                
                layout.latencySwitch = new ToggleView(layout.root.getContext());
                layout.latencySwitch.setTranslationY(smallSpacing());
                layout.latencySwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.latencySwitch.setListener(layout.callback);
              layout.latencyRow.addView(layout.latencySwitch);
              
              layout.latencyDescription = new LabelView(layout.root.getContext());
              layout.latencyDescription.setLayoutParams(new RelativeLayout.LayoutParams(descriptionWidth(), LayoutParams.WRAP_CONTENT));
              layout.latencyRow.addView(layout.latencyDescription);
             
                              
                // Anchored below latencyRow.
                layout.noFeedbackRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsNoFeedbackRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.noFeedbackRow.setId(3156);
              // Each switch panel repeats the same pattern: set id, add BELOW rule to the previous
              // panel, set params, call Panel.prepare(), add to root, set the underline
              // background.
              layoutParamsNoFeedbackRow.addRule(RelativeLayout.BELOW, layout.latencyRow.getId());
              layout.noFeedbackRow.setLayoutParams(layoutParamsNoFeedbackRow);
                Panel.prepare();
              layout.root.addView(
                           layout.noFeedbackRow);
              layout.noFeedbackRow.setBackgroundResource(R.drawable.settings_underline);
           
              
              layout.noFeedbackLabel = new LabelView(layout.root.getContext());
              layout.noFeedbackLabel.setTranslationY(smallSpacing());
              layout.noFeedbackLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.noFeedbackRow.addView(layout.noFeedbackLabel);
                
                layout.noFeedbackSwitch = new ToggleView(layout.root.getContext());
                // Setting params before or after the translation gives the same result, because
                // layout params and translation are separate view properties. The order varies
                // between panels without effect.
                layout.noFeedbackSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.noFeedbackSwitch.setTranslationY(smallSpacing());
                layout.noFeedbackSwitch.setListener(layout.callback);
              layout.noFeedbackRow.addView(layout.noFeedbackSwitch);
              
              layout.noFeedbackDescription = new LabelView(layout.root.getContext());
              layout.noFeedbackDescription.setLayoutParams(new RelativeLayout.LayoutParams(descriptionWidth(), LayoutParams.WRAP_CONTENT));
              layout.noFeedbackRow.addView(layout.noFeedbackDescription);
             
                              
                // Anchored below noFeedbackRow. The field is private, so only its children are
                // reachable from outside.
                layout.autoSleepRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsAutoSleepRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.autoSleepRow.setId(3945);
              // noFeedbackRow is public while autoSleepRow is private, so outside code can adjust
              // the rows above this one directly but not this one.
              layoutParamsAutoSleepRow.addRule(RelativeLayout.BELOW, layout.noFeedbackRow.getId());
              layout.autoSleepRow.setLayoutParams(layoutParamsAutoSleepRow);
                Panel.prepare();
              layout.root.addView(
                           layout.autoSleepRow);
              layout.autoSleepRow.setBackgroundResource(R.drawable.settings_underline);
              
              layout.autoSleepLabel = new LabelView(layout.root.getContext());
              layout.autoSleepLabel.setTranslationY(smallSpacing());
              layout.autoSleepLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.autoSleepRow.addView(layout.autoSleepLabel);

              layout.autoSleepSwitch = new ToggleView(layout.root.getContext());
              // Here the listener is set before the params and translation; as above, the order
              // has no effect.
              layout.autoSleepSwitch.setListener(layout.callback);
                layout.autoSleepSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.autoSleepSwitch.setTranslationY(smallSpacing());
              layout.autoSleepRow.addView(layout.autoSleepSwitch);
                
                layout.autoSleepDescription = new LabelView(layout.root.getContext());
                layout.autoSleepDescription.setLayoutParams(new RelativeLayout.LayoutParams(descriptionWidth(), LayoutParams.WRAP_CONTENT));
              layout.autoSleepRow.addView(layout.autoSleepDescription);
                
                // Anchored below autoSleepRow. The field is private.
                layout.backgroundAudioRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsBackgroundAudioRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.backgroundAudioRow.setId(4734);
              // backgroundAudioRow carries the last underline background in the stack; the two
              // panels below it have none.
              layoutParamsBackgroundAudioRow.addRule(RelativeLayout.BELOW, layout.autoSleepRow.getId());
              layout.backgroundAudioRow.setLayoutParams(layoutParamsBackgroundAudioRow);
                Panel.prepare();
              layout.root.addView(layout.backgroundAudioRow);
              layout.backgroundAudioRow.setBackgroundResource(R.drawable.settings_underline);
              
              layout.backgroundAudioLabel = new LabelView(layout.root.getContext());
              layout.backgroundAudioLabel.setTranslationY(smallSpacing());
              layout.backgroundAudioLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.backgroundAudioRow.addView(layout.backgroundAudioLabel);

                layout.backgroundAudioSwitch = new ToggleView(layout.root.getContext());
                layout.backgroundAudioSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.backgroundAudioSwitch.setTranslationY(smallSpacing());
                layout.backgroundAudioSwitch.setListener(layout.callback);
              layout.backgroundAudioRow.addView(layout.backgroundAudioSwitch);
                
              layout.backgroundAudioDescription = new LabelView(layout.root.getContext());
              layout.backgroundAudioDescription.setLayoutParams(new RelativeLayout.LayoutParams(descriptionWidth(), LayoutParams.WRAP_CONTENT));
                layout.backgroundAudioRow.addView(layout.backgroundAudioDescription);
                
                // The last switch panel has a fixed height of 140 scaled units and no underline
                // background, unlike the panels above it. Its switch gets no vertical nudge and it
                // has no description.
                layout.soundCloudRow = new Panel(layout.root.getContext());
                // Unlike the WRAP_CONTENT panels above, this height does not follow its children.
                // A taller label or switch would not make the panel grow.
                RelativeLayout.LayoutParams layoutParamsSoundCloudRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(140));
              layout.soundCloudRow.setId(5523);
              layoutParamsSoundCloudRow.addRule(RelativeLayout.BELOW, layout.backgroundAudioRow.getId());
              layout.soundCloudRow.setLayoutParams(layoutParamsSoundCloudRow);
                Panel.prepare();
              layout.root.addView(layout.soundCloudRow);
              
              layout.soundCloudLabel = new LabelView(layout.root.getContext());
              layout.soundCloudLabel.setTranslationY(smallSpacing());
              layout.soundCloudLabel.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth(), LayoutParams.WRAP_CONTENT));
              layout.soundCloudRow.addView(layout.soundCloudLabel);

                layout.soundCloudSwitch = new ToggleView(layout.root.getContext());
                layout.soundCloudSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                // The switch has no translation, so it sits at the panel's top edge while its
                // label sits smallSpacing lower.
                layout.soundCloudSwitch.setListener(layout.callback);
              layout.soundCloudRow.addView(layout.soundCloudSwitch);
                
                // The bottom panel holds only the full-width version label, one rowHeight tall, after
                // the last switch inside the fixed root height.
                layout.versionRow = new Panel(layout.root.getContext());
                // The panel is 100 scaled units tall, while the label inside it is rowHeight, 48
                // units. The label does not fill the panel, and the panel gets no underline
                // background.
                RelativeLayout.LayoutParams layoutParamsVersionRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(100));
              layout.versionRow.setId(6312);
              layoutParamsVersionRow.addRule(RelativeLayout.BELOW, layout.soundCloudRow.getId());
              layout.versionRow.setLayoutParams(layoutParamsVersionRow);
                Panel.prepare();
              layout.root.addView(layout.versionRow);
                layout.versionLabel = new LabelView(layout.root.getContext());
              RelativeLayout.LayoutParams layoutParamsVersionLabel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight());
                // The label spans the panel's full width, unlike the fixed label widths in the
                // switch panels.
                layout.versionLabel.setLayoutParams(layoutParamsVersionLabel);
                LabelView.reset();
              layout.versionRow.addView(layout.versionLabel);

              // Every public view field is set by this point. root has no parent yet, so the
              // caller must add it to show the screen.
              return layout;
  }

  /**
   * Left offset shared by the three meter bars; both sliders use it less 20 scaled units. The cast
   * truncates scaleX's float result toward zero.
   */
  private static int sliderOffsetX() {
      return (int) MainApp.getInstance().scaleX(190.0F);
  }

  /**
   * Used as the width of all six switches and as the output level label's vertical offset, so both
   * change together.
   */
  private static int switchWidth() {
    return (int) MainApp.getInstance().scaleX(150.0F);
  }

  /**
   * Width of the two level labels in levelsRow only.
   */
  private static int levelLabelWidth() {
    return (int) MainApp.getInstance().scaleX(100.0F);
    }

  /**
   * Shared by both sliders, their track lines and all three meter bars, so all of them span the
   * same width.
   */
  private static int sliderWidth() {
    return (int) MainApp.getInstance().scaleX(450.0F);
  }

  private static int sliderMargin() {
    // Used only as the height of the three meter bars.
    return MainApp.getInstance().scaleSize(15);
  }

  /**
   * Used both as slider height and as the version label's height.
   */
  private static int rowHeight() {
    return MainApp.getInstance().scaleSize(48);
  }

  /**
   * The label and description widths, plus the switch width, sum to 200 + 150 + 290 = 640 units
   * before scaling.
   */
  private static int labelWidth() {
    // Width of the label in each of the six switch panels.
    return (int) MainApp.getInstance().scaleX(200.0F);
  }

  /**
   * Width of the description in each of the five switch panels that have one; soundCloudRow has
   * none.
   */
  private static int descriptionWidth() {
    return (int) MainApp.getInstance().scaleX(290.0F);
  }

}
