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
 * and each panel holds its own controls. The field names do not follow the on-screen order: the
 * panel order from the top is headerSpacer, firstRow, sixthRow, thirdRow, fourthRow, fifthRow,
 * seventhRow, eighthRow, ninthRow.
 */
public final class SettingsLayout {

  /**
   * The first two sliders, the three level buttons and every switch get the callback passed to
   * create, except the level buttons, which get no listener here.
   */
  public SliderView firstSlider;
  public ModeButton firstLevelSlider;
  public SliderView secondSlider;
  public ModeButton secondLevelSlider;
  public ModeButton thirdLevelSlider;

  public ToggleView thirdRowSwitch;
  public ToggleView fourthRowSwitch;
  public ToggleView fifthRowSwitch;
  public ToggleView sixthRowSwitch;
  public ToggleView seventhRowSwitch;
  public ToggleView eighthRowSwitch;

  public LabelView firstRowLeftSpacer;
  public LabelView firstRowRightSpacer;
  public LabelView secondRowLeftSpacer;
  public LabelView secondRowRightSpacer;
  public LabelView thirdRowLeftSpacer;
  public LabelView thirdRowRightSpacer;
  public LabelView fourthRowLeftSpacer;
  public LabelView fourthRowRightSpacer;
  public LabelView fifthRowLeftSpacer;
  public LabelView fifthRowRightSpacer;
  public LabelView sixthRowLeftSpacer;
  public LabelView sixthRowRightSpacer;
  public LabelView seventhRowLeftSpacer;
  public LabelView seventhRowRightSpacer;
  public LabelView eighthRowLeftSpacer;
  /**
   * Kept so the root height and margins can be read or changed after create returns.
   */
  private RelativeLayout.LayoutParams rootParams;

  private ButtonListener callback;


  public RelativeLayout root;

  public Panel thirdRow;
  public Panel fourthRow;
  private Panel fifthRow;
  public Panel sixthRow;
  private Panel seventhRow;
  public Panel eighthRow;
  private Panel ninthRow;



  public LabelView headerSpacer;
  public LabelView ninthRowSpacer;
  private Panel firstRow;




  /**
   * Vertical nudge shared by most spacers and switches, so that row contents line up at the same
   * offset below each panel's top edge.
   */
  private static int smallSpacing() {
    return MainApp.getInstance().scaleSize(20);
  }

  /**
   * Builds every view and wires it together before returning, so callers may read any public field
   * straight away. The w and h arguments are not used, because all sizes come from MainApp
   * scaling. The callback c is stored before any slider or switch is created, because the
   * setListener calls below read layout.callback and would otherwise receive null.
   */
  public static SettingsLayout create(Context ctx, int w, int h, ButtonListener c) {

    SettingsLayout layout = new SettingsLayout();
    layout.root = new RelativeLayout(ctx);
  
   // The root is a fixed scaled height rather than WRAP_CONTENT, so panels that grow past it are
   // clipped by the parent.
   layout.rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(1200));
   layout.rootParams.setMargins(44, 0, 0, 0);
   layout.root.setLayoutParams(layout.rootParams);


    layout.callback = c;

           // The top anchor of the stack. Every panel chain starts from its id, so the id must be
           // set before firstRow adds its BELOW rule.
           layout.headerSpacer = new LabelView(layout.root.getContext());
           layout.headerSpacer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
           LabelView.reset();
           // These ids only need to be distinct within root. Each BELOW rule refers to the id of
           // the panel above it, so changing an id means updating the rule that reads it.
           layout.headerSpacer.setId(1183);
           layout.root.addView(layout.headerSpacer);

                
               // The tall panel holding both sliders and the three level buttons. Its children
               // have no relative rules and are all placed at the panel's top-left, then shifted
               // by translation. Translation does not affect layout, so the panel height is forced
               // to 300 scaled units to leave room for them.
               layout.firstRow = new Panel(layout.root.getContext());
               RelativeLayout.LayoutParams  layoutParamsFirstRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
               layout.firstRow.setId(789);
               layoutParamsFirstRow.addRule(RelativeLayout.BELOW, layout.headerSpacer.getId());
               layout.firstRow.setLayoutParams(layoutParamsFirstRow);
               Panel.prepare();
                layout.root.addView(layout.firstRow);
                           layout.firstRow.setBackgroundResource(R.drawable.settings_underline);
                               // The height and width are overwritten after addView through the
                               // same params object, so the 300 value takes effect in place of
                               // WRAP_CONTENT.
                               layout.firstRow.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                 layout.firstRow.getLayoutParams().height = MainApp.getInstance().scaleSize(300);
                             
                             layout.firstRowLeftSpacer = new LabelView(layout.root.getContext());
                             layout.firstRowLeftSpacer.setTranslationY(smallSpacing());
                             layout.firstRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(spacerWidth(), LayoutParams.WRAP_CONTENT));
                             layout.firstRow.addView(layout.firstRowLeftSpacer);
                             
                             layout.firstRowRightSpacer = new LabelView(layout.root.getContext());
                             layout.firstRow.addView(layout.firstRowRightSpacer);
                             
              // The level buttons are sized sliderWidth by sliderMargin, giving a thin 15 scaled
              // unit strip. They sit just above their slider: the level button at 40 and the
              // slider at 92, or the level button at 168 and the slider at 220. Each slider is
              // therefore 52 scaled units below its level button.
              layout.firstLevelSlider = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              RelativeLayout.LayoutParams firstLevelParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.firstLevelSlider.setLayoutParams(firstLevelParams);
              layout.firstLevelSlider.setTranslationX(sliderOffsetX());
              layout.firstLevelSlider.setTranslationY(MainApp.getInstance().scaleSize(40));
              layout.firstLevelSlider.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.firstRow.addView(layout.firstLevelSlider);
              
              layout.firstSlider = new SliderView(layout.root.getContext());
              layout.firstSlider.setImageId(R.drawable.songs_line_slider, 0);
              layout.firstSlider.setImageId(R.drawable.songs_cursor_slider, 1);
              RelativeLayout.LayoutParams firstSliderParams = new RelativeLayout.LayoutParams(sliderWidth(), rowHeight());
              layout.firstSlider.setLayoutParams(firstSliderParams);
              layout.firstSlider.setListener(layout.callback);
              // The slider is shifted 20 scaled units left of its level button, so that the thumb,
              // drawn at iconPadding size, can reach the track's left end without being cut off.
              layout.firstSlider.setTranslationX(sliderOffsetX() - MainApp.getInstance().scaleX(20.0F));
              layout.firstSlider.setTranslationY(MainApp.getInstance().scaleSize(92));
              // The line (layer 0) matches the view width, so the full sliderWidth is usable travel.
              layout.firstSlider.setThumbLayout(sliderWidth(), LayoutMetrics.smallGap);
              layout.firstSlider.setTrackSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
              layout.firstRow.addView(layout.firstSlider);
              
               
             // This spacer sits in firstRow despite its name. Its vertical offset comes from
             // switchWidth, a horizontal scale, so it moves with the screen width rather than the
             // height.
             layout.secondRowLeftSpacer = new LabelView(layout.root.getContext());
             layout.secondRowLeftSpacer.setTranslationY(switchWidth());
             layout.secondRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(spacerWidth(), LayoutParams.WRAP_CONTENT));
             layout.firstRow.addView(layout.secondRowLeftSpacer);
             
             layout.secondRowRightSpacer = new LabelView(layout.root.getContext());
             layout.firstRow.addView(layout.secondRowRightSpacer);
             
              // Built the same way as firstSlider, differing only in its vertical offset. Keep
              // both sliders in step when changing drawables or sizes.
              layout.secondSlider = new SliderView(layout.root.getContext());
              layout.secondSlider.setImageId(R.drawable.songs_line_slider, 0);
              layout.secondSlider.setImageId(R.drawable.songs_cursor_slider, 1);
              RelativeLayout.LayoutParams secondSliderParams = new RelativeLayout.LayoutParams(sliderWidth(), rowHeight());
              layout.secondSlider.setLayoutParams(secondSliderParams);
              layout.secondSlider.setListener(layout.callback);
              layout.secondSlider.setTranslationX(sliderOffsetX() - MainApp.getInstance().scaleX(20.0F));
              layout.secondSlider.setTranslationY(MainApp.getInstance().scaleSize(220));
              layout.secondSlider.setThumbLayout(sliderWidth(), LayoutMetrics.smallGap);
              layout.secondSlider.setTrackSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
              layout.firstRow.addView(layout.secondSlider);
              
              layout.secondLevelSlider = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              RelativeLayout.LayoutParams secondLevelParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.secondLevelSlider.setLayoutParams(secondLevelParams);
              layout.secondLevelSlider.setTranslationX(sliderOffsetX());
              layout.secondLevelSlider.setTranslationY(MainApp.getInstance().scaleSize(168));
              layout.secondLevelSlider.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.firstRow.addView(layout.secondLevelSlider);
              
              
              // The vertical offset reuses sliderOffsetX, a scaleX value, so this button's height
              // position follows the screen width.
              layout.thirdLevelSlider = new com.soltarix.android.ezvoice.widget.ModeButton(layout.root.getContext());
              RelativeLayout.LayoutParams thirdLevelParams = new  RelativeLayout.LayoutParams(sliderWidth(), sliderMargin());
              layout.thirdLevelSlider.setLayoutParams(thirdLevelParams);
              layout.thirdLevelSlider.setTranslationX(sliderOffsetX());
              layout.thirdLevelSlider.setTranslationY(sliderOffsetX());
              layout.thirdLevelSlider.setMode(ControlKind.LEVEL_SLIDER, 0xffffffff);
              layout.firstRow.addView(layout.thirdLevelSlider);
              
                // Each switch panel repeats the same three children: a left spacer at
                // leftSpacerWidth, the switch at switchWidth, and a right spacer at
                // rightSpacerWidth. They have no relative rules, so all three start at the panel's
                // left edge and overlap. Only the translations separate them vertically. The panel
                // height is WRAP_CONTENT, so it follows the tallest child.
                layout.sixthRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsSixthRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.sixthRow.setId(1578);
              // This panel is anchored below firstRow, so it is second on screen despite its name.
              // Removing firstRow would leave this rule pointing at a missing id.
              layoutParamsSixthRow.addRule(RelativeLayout.BELOW, layout.firstRow.getId());
              layout.sixthRow.setLayoutParams(layoutParamsSixthRow);
                Panel.prepare();
              layout.root.addView(
                           layout.sixthRow);
              layout.sixthRow.setBackgroundResource(R.drawable.settings_underline);
              
              layout.thirdRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.thirdRowLeftSpacer.setTranslationY(smallSpacing());
              layout.thirdRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.sixthRow.addView(layout.thirdRowLeftSpacer);

                layout.thirdRowSwitch = new ToggleView(layout.root.getContext());
                layout.thirdRowSwitch.setTranslationY(smallSpacing());
                layout.thirdRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.thirdRowSwitch.setListener(layout.callback);
              layout.sixthRow.addView(layout.thirdRowSwitch);
                
              layout.thirdRowRightSpacer = new LabelView(layout.root.getContext());
              layout.thirdRowRightSpacer.setLayoutParams(new RelativeLayout.LayoutParams(rightSpacerWidth(), LayoutParams.WRAP_CONTENT));
                layout.sixthRow.addView(layout.thirdRowRightSpacer);
                
                // This panel is anchored below sixthRow, so inserting a panel between them means
                // moving this rule to the new panel's id.
                layout.thirdRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsThirdRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.thirdRow.setId(2367);
              layoutParamsThirdRow.addRule(RelativeLayout.BELOW, layout.sixthRow.getId());
              layout.thirdRow.setLayoutParams(layoutParamsThirdRow);
                Panel.prepare();
              layout.root.addView(
                           layout.thirdRow);
              layout.thirdRow.setBackgroundResource(R.drawable.settings_underline);

              layout.fourthRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.fourthRowLeftSpacer.setTranslationY(smallSpacing());
              layout.fourthRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.thirdRow.addView(layout.fourthRowLeftSpacer);
                
                layout.fourthRowSwitch = new ToggleView(layout.root.getContext());
                layout.fourthRowSwitch.setTranslationY(smallSpacing());
                layout.fourthRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.fourthRowSwitch.setListener(layout.callback);
              layout.thirdRow.addView(layout.fourthRowSwitch);
              
              layout.fourthRowRightSpacer = new LabelView(layout.root.getContext());
              layout.fourthRowRightSpacer.setLayoutParams(new RelativeLayout.LayoutParams(rightSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.thirdRow.addView(layout.fourthRowRightSpacer);
             
                              
                // Anchored below thirdRow.
                layout.fourthRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsFourthRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.fourthRow.setId(3156);
              layoutParamsFourthRow.addRule(RelativeLayout.BELOW, layout.thirdRow.getId());
              layout.fourthRow.setLayoutParams(layoutParamsFourthRow);
                Panel.prepare();
              layout.root.addView(
                           layout.fourthRow);
              layout.fourthRow.setBackgroundResource(R.drawable.settings_underline);
           
              
              layout.fifthRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.fifthRowLeftSpacer.setTranslationY(smallSpacing());
              layout.fifthRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.fourthRow.addView(layout.fifthRowLeftSpacer);
                
                layout.fifthRowSwitch = new ToggleView(layout.root.getContext());
                // The same settings as the other switches, applied in a different order. Order
                // does not matter here, since each call sets an independent property.
                layout.fifthRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.fifthRowSwitch.setTranslationY(smallSpacing());
                layout.fifthRowSwitch.setListener(layout.callback);
              layout.fourthRow.addView(layout.fifthRowSwitch);
              
              layout.fifthRowRightSpacer = new LabelView(layout.root.getContext());
              layout.fifthRowRightSpacer.setLayoutParams(new RelativeLayout.LayoutParams(rightSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.fourthRow.addView(layout.fifthRowRightSpacer);
             
                              
                // Anchored below fourthRow. The field is private, so only its children are
                // reachable from outside.
                layout.fifthRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsFifthRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.fifthRow.setId(3945);
              layoutParamsFifthRow.addRule(RelativeLayout.BELOW, layout.fourthRow.getId());
              layout.fifthRow.setLayoutParams(layoutParamsFifthRow);
                Panel.prepare();
              layout.root.addView(
                           layout.fifthRow);
              layout.fifthRow.setBackgroundResource(R.drawable.settings_underline);
              
              layout.sixthRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.sixthRowLeftSpacer.setTranslationY(smallSpacing());
              layout.sixthRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.fifthRow.addView(layout.sixthRowLeftSpacer);

              layout.sixthRowSwitch = new ToggleView(layout.root.getContext());
              layout.sixthRowSwitch.setListener(layout.callback);
                layout.sixthRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.sixthRowSwitch.setTranslationY(smallSpacing());
              layout.fifthRow.addView(layout.sixthRowSwitch);
                
                layout.sixthRowRightSpacer = new LabelView(layout.root.getContext());
                layout.sixthRowRightSpacer.setLayoutParams(new RelativeLayout.LayoutParams(rightSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.fifthRow.addView(layout.sixthRowRightSpacer);
                
                // Anchored below fifthRow. The field is private.
                layout.seventhRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsSeventhRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              layout.seventhRow.setId(4734);
              layoutParamsSeventhRow.addRule(RelativeLayout.BELOW, layout.fifthRow.getId());
              layout.seventhRow.setLayoutParams(layoutParamsSeventhRow);
                Panel.prepare();
              layout.root.addView(layout.seventhRow);
              layout.seventhRow.setBackgroundResource(R.drawable.settings_underline);
              
              layout.seventhRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.seventhRowLeftSpacer.setTranslationY(smallSpacing());
              layout.seventhRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.seventhRow.addView(layout.seventhRowLeftSpacer);

                layout.seventhRowSwitch = new ToggleView(layout.root.getContext());
                layout.seventhRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.seventhRowSwitch.setTranslationY(smallSpacing());
                layout.seventhRowSwitch.setListener(layout.callback);
              layout.seventhRow.addView(layout.seventhRowSwitch);
                
              layout.seventhRowRightSpacer = new LabelView(layout.root.getContext());
              layout.seventhRowRightSpacer.setLayoutParams(new RelativeLayout.LayoutParams(rightSpacerWidth(), LayoutParams.WRAP_CONTENT));
                layout.seventhRow.addView(layout.seventhRowRightSpacer);
                
                // The last switch panel has a fixed height of 140 scaled units and no underline
                // background, unlike the panels above it. Its switch gets no vertical nudge and it
                // has no right spacer.
                layout.eighthRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsEighthRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(140));
              layout.eighthRow.setId(5523);
              layoutParamsEighthRow.addRule(RelativeLayout.BELOW, layout.seventhRow.getId());
              layout.eighthRow.setLayoutParams(layoutParamsEighthRow);
                Panel.prepare();
              layout.root.addView(layout.eighthRow);
              
              layout.eighthRowLeftSpacer = new LabelView(layout.root.getContext());
              layout.eighthRowLeftSpacer.setTranslationY(smallSpacing());
              layout.eighthRowLeftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(leftSpacerWidth(), LayoutParams.WRAP_CONTENT));
              layout.eighthRow.addView(layout.eighthRowLeftSpacer);

                layout.eighthRowSwitch = new ToggleView(layout.root.getContext());
                layout.eighthRowSwitch.setLayoutParams(new RelativeLayout.LayoutParams(switchWidth(), LayoutParams.WRAP_CONTENT));
                layout.eighthRowSwitch.setListener(layout.callback);
              layout.eighthRow.addView(layout.eighthRowSwitch);
                
                // The bottom panel holds only a full-width spacer one rowHeight tall, adding blank
                // space after the last switch inside the fixed root height.
                layout.ninthRow = new Panel(layout.root.getContext());
                RelativeLayout.LayoutParams layoutParamsNinthRow = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(100));
              layout.ninthRow.setId(6312);
              layoutParamsNinthRow.addRule(RelativeLayout.BELOW, layout.eighthRow.getId());
              layout.ninthRow.setLayoutParams(layoutParamsNinthRow);
                Panel.prepare();
              layout.root.addView(layout.ninthRow);
                layout.ninthRowSpacer = new LabelView(layout.root.getContext());
              RelativeLayout.LayoutParams layoutParamsNinthSpacer = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight());
                layout.ninthRowSpacer.setLayoutParams(layoutParamsNinthSpacer);
                LabelView.reset();
              layout.ninthRow.addView(layout.ninthRowSpacer);

              return layout;
  }

  /**
   * Horizontal sizes use scaleX and are truncated to int, so fractional pixels are dropped. For
   * example, a scale of 1.5 gives 285 for 190. Vertical sizes use scaleSize, which already returns
   * int.
   */
  private static int sliderOffsetX() {
      return (int) MainApp.getInstance().scaleX(190.0F);
  }

  private static int switchWidth() {
    return (int) MainApp.getInstance().scaleX(150.0F);
  }

  private static int spacerWidth() {
    return (int) MainApp.getInstance().scaleX(100.0F);
    }

  private static int sliderWidth() {
    return (int) MainApp.getInstance().scaleX(450.0F);
  }

  /**
   * Despite its name, this value is used as the height of the level buttons, not as a margin.
   */
  private static int sliderMargin() {
    return MainApp.getInstance().scaleSize(15);
  }

  /**
   * Used both as slider height and as the ninth-row spacer height.
   */
  private static int rowHeight() {
    return MainApp.getInstance().scaleSize(48);
  }

  /**
   * The left and right spacer widths, plus the switch width, sum to 200 + 150 + 290 = 640 units
   * before scaling.
   */
  private static int leftSpacerWidth() {
    return (int) MainApp.getInstance().scaleX(200.0F);
  }

  private static int rightSpacerWidth() {
    return (int) MainApp.getInstance().scaleX(290.0F);
  }

}
