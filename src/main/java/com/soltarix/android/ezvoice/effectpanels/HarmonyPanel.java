/*
 * Drives the harmony effect screen, which holds a twelve-key note selector, three vertical voice
 * sliders with value labels, three voice on/off toggles, two buttons that choose between chord and
 * interval modes, and a button that steps through scales. Button and slider events become
 * engine.setParameter calls. The engine's echoed values arrive in updateParameter, which moves the
 * widgets and holds the only writes to chordMode and currentScale. chordMode decides which
 * parameter numbers the sliders send and accept, and, through convertValue, whether slider values
 * are scaled to intervals. createView must run before attachEngine, because updateParameter reads
 * the views and modeNames.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.SettingsPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.StepSelector;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class HarmonyPanel extends BasePanel implements EngineWrapper.EngineListener, ButtonListener
{

    /**
     * Names an interval by the whole part of its magnitude, so -3.6 picks index 3 and gives "4th
     * v". An arrow is added only beyond plus or minus 1, so 1.0 reads "2nd" with no arrow. A
     * magnitude of 8 or more yields the fixed error text instead of a name.
     */
    private static CharSequence intervalLabel(final float interval)
    {
        String s = "";
        final String[] intervals = {"Unison", "2nd", "3rd", "4th", "5th", "6th", "7th", "Oct"};
        if (Math.abs(interval) >= intervals.length)
        {
            s += "dev error";
        }
        else
        {
            s += intervals[(int)Math.abs(interval)];
            if(interval > 1.0F)
            {
                s += " ^";
            }
            else if(interval < -1.0F)
            {
                s +=" v";
            }
        }
        return s;
    }

    // Outside chord mode, maps a slider position (0..1) to an interval (-7..7), or back.
    private float convertValue(final float value, final boolean toEngine)
    {
        // In chord mode the value passes through untouched in both directions.
        if (chordMode) {
            return value;
        }

            // Toward the engine this computes value * 14 - 7, so 0.5 gives 0 and 1 gives 7. Back
            // from the engine it computes (value + 7) / 14, so an interval of 3 becomes about
            // 0.714. For a slider value in 0..1 the result stays within the magnitudes that
            // intervalLabel can name.
            return toEngine ? value * this.HARMONY_MAX_INTERVAL * 2.0f - this.HARMONY_MAX_INTERVAL :
                (value + this.HARMONY_MAX_INTERVAL) / (2.0f * this.HARMONY_MAX_INTERVAL);

    }

    /**
     * Lays out a container of 640 by 1002 design units: a note selector on top, a row of three
     * labels each 213 wide, three vertical sliders below them, three voice toggles, and then three
     * buttons of 176 square along the bottom. views.header is set to this before any setListener
     * call, so every widget reports to this panel. The width and height arguments are not read.
     */
    public final void createView(final RelativeLayout relativeLayout, final int width, final int height) {
        this.engine = EngineWrapper.get();
        final Context context = relativeLayout.getContext();
        this.views = new SettingsPanelHolder();
        this.views.container = new RelativeLayout(context);
        this.views.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
        this.views.containerParams.setMargins(0, 0, 0, 0);
        this.views.container.setLayoutParams(this.views.containerParams);
        this.views.header = this;
        // Image slots 0, 1 and 2 hold the white key, the black key and the selected key drawings.
        this.views.dial1 = new StepSelector(this.views.container.getContext());
        this.views.dial1.setResource(R.drawable.choir_white_key, 0);
        this.views.dial1.setResource(R.drawable.choir_black_key, 1);
        this.views.dial1.setResource(R.drawable.choir_selected_key, 2);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(104));
        layoutParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(30), 0, 0);
        this.views.dial1.setLayoutParams(layoutParams);
        this.views.dial1.setListener(this.views.header);
        this.views.container.addView(this.views.dial1);
        this.views.label1 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(213), MainApp.getInstance().scaleSize(40));
        layoutParams2.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(165), 0, 0);
        this.views.label1.setLayoutParams(layoutParams2);
        LabelView.reset();
        this.views.container.addView(this.views.label1);
        this.views.label2 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(213), MainApp.getInstance().scaleSize(40));
        layoutParams3.setMargins(MainApp.getInstance().scaleSize(213), MainApp.getInstance().scaleSize(165), 0, 0);
        this.views.label2.setLayoutParams(layoutParams3);
        LabelView.reset();
        this.views.container.addView(this.views.label2);
        this.views.label3 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(213), MainApp.getInstance().scaleSize(40));
        layoutParams4.setMargins(MainApp.getInstance().scaleSize(417), MainApp.getInstance().scaleSize(165), 0, 0);
        this.views.label3.setLayoutParams(layoutParams4);
        LabelView.reset();
        this.views.container.addView(this.views.label3);
        this.views.slider1 = new SliderView(this.views.container.getContext());
        this.views.slider1.setImageId(R.drawable.choir_line_slider, 0);
        this.views.slider1.setImageId(R.drawable.choir_cursor_slider, 1);
        final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(46), MainApp.getInstance().scaleSize(388));
        layoutParams5.setMargins(MainApp.getInstance().scaleSize(85), MainApp.getInstance().scaleSize(246), 0, 0);
        this.views.slider1.setLayoutParams(layoutParams5);
        this.views.slider1.setListener(this.views.header);
        this.views.container.addView(this.views.slider1);
        this.views.slider2 = new SliderView(this.views.container.getContext());
        this.views.slider2.setImageId(R.drawable.choir_line_slider, 0);
        this.views.slider2.setImageId(R.drawable.choir_cursor_slider, 1);
        final RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(46), MainApp.getInstance().scaleSize(388));
        layoutParams6.setMargins(MainApp.getInstance().scaleSize(297), MainApp.getInstance().scaleSize(246), 0, 0);
        this.views.slider2.setLayoutParams(layoutParams6);
        this.views.slider2.setListener(this.views.header);
        this.views.container.addView(this.views.slider2);
        this.views.slider3 = new SliderView(this.views.container.getContext());
        this.views.slider3.setImageId(R.drawable.choir_line_slider, 0);
        this.views.slider3.setImageId(R.drawable.choir_cursor_slider, 1);
        final RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(46), MainApp.getInstance().scaleSize(388));
        layoutParams7.setMargins(MainApp.getInstance().scaleSize(506), MainApp.getInstance().scaleSize(246), 0, 0);
        this.views.slider3.setLayoutParams(layoutParams7);
        this.views.slider3.setListener(this.views.header);
        this.views.container.addView(this.views.slider3);
        this.views.slot1 = new ToggleView(this.views.container.getContext());
        this.views.slot1.setImageId(R.drawable.choir_voiceharm1, 0);
        final RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(76), MainApp.getInstance().scaleSize(122));
        layoutParams8.setMargins(MainApp.getInstance().scaleSize(78), MainApp.getInstance().scaleSize(655), 0, 0);
        this.views.slot1.setLayoutParams(layoutParams8);
        this.views.slot1.setListener(this.views.header);
        this.views.container.addView(this.views.slot1);
        this.views.slot2 = new ToggleView(this.views.container.getContext());
        this.views.slot2.setImageId(R.drawable.choir_voiceharm2, 0);
        final RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(76), MainApp.getInstance().scaleSize(122));
        layoutParams9.setMargins(MainApp.getInstance().scaleSize(282), MainApp.getInstance().scaleSize(655), 0, 0);
        this.views.slot2.setLayoutParams(layoutParams9);
        this.views.slot2.setListener(this.views.header);
        this.views.container.addView(this.views.slot2);
        this.views.slot3 = new ToggleView(this.views.container.getContext());
        this.views.slot3.setImageId(R.drawable.choir_voiceharm3, 0);
        final RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(76), MainApp.getInstance().scaleSize(122));
        layoutParams10.setMargins(MainApp.getInstance().scaleSize(486), MainApp.getInstance().scaleSize(655), 0, 0);
        this.views.slot3.setLayoutParams(layoutParams10);
        this.views.slot3.setListener(this.views.header);
        this.views.container.addView(this.views.slot3);
        // slot4 and slot5 each have an off image and an on image. updateParameter keeps them
        // opposite, one for each value of parameter 76.
        this.views.slot4 = new ToggleView(this.views.container.getContext());
        this.views.slot4.setImageId(R.drawable.choir_vlevel_btn_off, 0);
        this.views.slot4.setImageId(R.drawable.choir_vlevel_btn_on, 1);
        final RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
        layoutParams11.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(802), 0, 0);
        this.views.slot4.setLayoutParams(layoutParams11);
        this.views.slot4.setListener(this.views.header);
        this.views.container.addView(this.views.slot4);
        this.views.slot5 = new ToggleView(this.views.container.getContext());
        this.views.slot5.setImageId(R.drawable.choir_vharm_btn_off, 0);
        this.views.slot5.setImageId(R.drawable.choir_vharm_btn_on, 1);
        final RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
        layoutParams12.setMargins(MainApp.getInstance().scaleSize(232), MainApp.getInstance().scaleSize(802), 0, 0);
        this.views.slot5.setLayoutParams(layoutParams12);
        this.views.slot5.setListener(this.views.header);
        this.views.container.addView(this.views.slot5);
        this.views.slot6 = new ToggleView(this.views.container.getContext());
        this.views.slot6.setImageId(R.drawable.choir_scale_btn_off, 0);
        this.views.slot6.setImageId(R.drawable.choir_scale_btn_on, 1);
        final RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
        layoutParams13.setMargins(MainApp.getInstance().scaleSize(436), MainApp.getInstance().scaleSize(802), 0, 0);
        this.views.slot6.setLayoutParams(layoutParams13);
        this.views.slot6.setListener(this.views.header);
        this.views.container.addView(this.views.slot6);
        relativeLayout.addView(this.views.container, this.views.containerParams);
        // modeNames needs eight entries, because onButtonClicked wraps the scale index modulo 8
        // and updateParameter indexes this array with it.
        this.noteNames = new String[]{"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
        this.modeNames = new String[]{"CHR", "MAJ", "MIN", "DOR", "PHR", "LYD", "MIX", "LOC"};
        this.views.label1.setTextSize(MainApp.getInstance().toDp(35.0F));
        this.views.label1.setGravity(Gravity.CENTER);
        this.views.label2.setTextSize(MainApp.getInstance().toDp(35.0F));
        this.views.label2.setGravity(Gravity.CENTER);
        this.views.label3.setTextSize(MainApp.getInstance().toDp(35.0F));
        this.views.label3.setGravity(Gravity.CENTER);
        this.views.dial1.setLabels(this.noteNames);
        this.views.slider1.setLineLayout(LayoutMetrics.smallGap, LayoutMetrics.panelY);
        this.views.slider1.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
        this.views.slider2.setLineLayout(LayoutMetrics.smallGap, LayoutMetrics.panelY);
        this.views.slider2.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
        this.views.slider3.setLineLayout(LayoutMetrics.smallGap, LayoutMetrics.panelY);
        this.views.slider3.setCursorSize(LayoutMetrics.iconPadding, LayoutMetrics.iconPadding);
        // The scale button starts with empty text. Its label shows a mode name once the engine
        // sends parameter 69, and it sits 18 scaled units lower.
        this.views.slot6.setLabelText("");
        this.views.slot6.resetClickMode(true);
        this.views.slot6.label.setTranslationY(MainApp.getInstance().scaleSize(18));
        this.views.slot6.setLabelTextSize(MainApp.getInstance().toDp(38.0F));
    }

    @Override
    public final void onButtonClicked(final StateImageButton stateImageButton) {
        // slot4 asks for parameter 76 = 0 and slot5 asks for 1. chordMode itself changes only when
        // the engine echoes 76 back.
        if (stateImageButton.equals(this.views.slot4)) {
            this.engine.setParameter(76, 0.0f);
        } else if (stateImageButton.equals(this.views.slot5)) {
            this.engine.setParameter(76, 1.0f);
        } else if (stateImageButton.equals(this.views.slot6)) {
            // Steps to the next scale, wrapping past 7 and skipping 0: from 7, (1 + 7) % 8 is 0,
            // which is sent as 1. currentScale is read here but is updated only by the engine's
            // echo of parameter 69.
            final int next = (1 + this.currentScale) % 8;
            this.engine.setParameter(69, next == 0 ? 1 : next);
        } else if (stateImageButton.equals(this.views.slot1)) {
            // A toggle value of 0 sends 1 for its voice, and any other value sends 0. The toggle's
            // on look is set later, from the engine's echo of 70, 71 or 72.
            boolean enableVoice1 = this.views.slot1.getValue() == 0.0f;
            this.engine.setParameter(70, enableVoice1 ? 1.0f : 0.0f);
        } else if (stateImageButton.equals(this.views.slot2)) {
            boolean enableVoice2 = this.views.slot2.getValue() == 0.0f;
            this.engine.setParameter(71, enableVoice2 ? 1.0f : 0.0f);
        } else if (stateImageButton.equals(this.views.slot3)) {
            boolean enableVoice3 = this.views.slot3.getValue() == 0.0f;
            this.engine.setParameter(72, enableVoice3 ? 1.0f : 0.0f);
        }
        // This runs after the chain for every clicked button. A button that carries a tag selects
        // that key index on the note selector, and a tag that is not an integer string throws
        // NumberFormatException.
        if (stateImageButton.getTag() != null) {
            final int index = Integer.parseInt(stateImageButton.getTag().toString());
            this.views.dial1.setSelectedIndex(index);
        }
    }

    @Override
    public final void onButtonTouched(final StateImageButton stateImageButton, final MotionEvent motionEvent) {
        // In chord mode the slider values go out raw on parameters 61 to 63. Otherwise
        // convertValue scales them to -7..7 and they go out on 73 to 75. The motion event itself
        // is not inspected.
        if (stateImageButton.equals(this.views.slider1)) {
            if (this.chordMode) {
                this.engine.setParameter(61, this.convertValue(this.views.slider1.getValue(), true));
            }
            else {
                this.engine.setParameter(73, this.convertValue(this.views.slider1.getValue(), true));
            }
        }
        else if (stateImageButton.equals(this.views.slider2)) {
            if (this.chordMode) {
                this.engine.setParameter(62, this.convertValue(this.views.slider2.getValue(), true));
            }
            else {
                this.engine.setParameter(74, this.convertValue(this.views.slider2.getValue(), true));
            }
        }
        else if (stateImageButton.equals(this.views.slider3)) {
            if (this.chordMode) {
                this.engine.setParameter(63, this.convertValue(this.views.slider3.getValue(), true));
            }
            else {
                this.engine.setParameter(75, this.convertValue(this.views.slider3.getValue(), true));
            }
        }
        else if (stateImageButton.getTag() != null) {
            // A tagged button sends its key index scaled by 1/11, so index 11 becomes 1.0 and
            // index 4 about 0.364. updateParameter multiplies by 11 again to select the key.
            this.engine.setParameter(67, Float.parseFloat(stateImageButton.getTag().toString()) / 11.0f);
        }
    }

    public final void attachEngine() {
        this.engine.setListener(this);
    }

    @Override
    public final void onUpdateProgressStatus(final int id, final boolean status) {
    }

    @Override
    public final void onUpdateProgressText(final int id, final String text) {
    }

    @Override
    public final void onUpdateProgressValue(final int id, final float value) {
    }

    @Override
    public final void reset() {
        // Removing the listener leaves all the views, chordMode and currentScale in place.
        this.engine.removeListener(this);
    }

    @Override
    public final void setVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the container's space in the parent layout.
        this.views.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void updateCommand(final int command) {
    }

    @Override
    public final void updateParameter(final int parameter, final float value) {
        // Dispatches on the echoed parameter number. Parameter 9 detaches the panel. Parameter 67
        // selects key (int)(value * 11), so 0.5 picks index 5. Parameters 64, 65, 66 and 68 are
        // ignored, as is any number not tested below.
        if (parameter == 9) {
            this.reset();
        }
        else if (parameter == 67) {
            this.views.dial1.setSelectedIndex((int)(value * 11.0f));
        }
        else if (parameter != 68 && parameter != 64 && parameter != 65 && parameter != 66) {
            if (parameter != 69) {
                if (parameter != 76) {
                    if (parameter != 70) {
                        if (parameter != 71) {
                            if (parameter != 72) {
                                if (parameter != 73) {
                                    if (parameter != 74) {
                                        if (parameter != 75) {
                                            if (parameter != 61) {
                                                if (parameter != 62) {
                                                    // Chord values 61 to 63 update a slider and its
                                                    // label only in chord mode. The label shows ten
                                                    // times the value with one decimal, so 0.35 reads
                                                    // "3.5"; String.format uses the default locale, so
                                                    // the decimal separator can be a comma.
                                                    if (parameter == 63) {
                                                        if (this.chordMode) {
                                                            this.views.slider3.setValue(this.convertValue(value, false));
                                                            this.views.label3.setText(String.format("%1.1f", 10.0f * value));
                                                        }
                                                    }
                                                }
                                                else if (this.chordMode) {
                                                    this.views.slider2.setValue(this.convertValue(value, false));
                                                    this.views.label2.setText(String.format("%1.1f", 10.0f * value));
                                                }
                                            }
                                            else if (this.chordMode) {
                                                this.views.slider1.setValue(this.convertValue(value, false));
                                                this.views.label1.setText(String.format("%1.1f", 10.0f * value));
                                            }
                                        }
                                        else if (!this.chordMode) {
                                            // Interval values 73 to 75 apply only outside chord
                                            // mode. The slider gets the value mapped back to 0..1
                                            // and the label gets the interval name, so 7 sets the
                                            // slider to 1 and reads "Oct ^".
                                            this.views.slider3.setValue(this.convertValue(value, false));
                                            this.views.label3.setText(intervalLabel(value));
                                        }
                                    }
                                    else if (!this.chordMode) {
                                        this.views.slider2.setValue(this.convertValue(value, false));
                                        this.views.label2.setText(intervalLabel(value));
                                    }
                                }
                                else if (!this.chordMode) {
                                    this.views.slider1.setValue(this.convertValue(value, false));
                                    this.views.label1.setText(intervalLabel(value));
                                }
                            }
                            else {
                                // A voice counts as on only for exactly 1.0. The toggle's on
                                // state, its alpha and its slider's active state all follow
                                // together.
                                boolean voiceOn = value == 1.0f;
                                this.views.slot3.setOn(voiceOn);
                                this.views.slot3.setEnabledAndAlpha(true, voiceOn);
                                this.views.slider3.setActive(voiceOn);
                            }
                        }
                        else {
                            boolean voiceOn = value == 1.0f;
                            this.views.slot2.setOn(voiceOn);
                            this.views.slot2.setEnabledAndAlpha(true, voiceOn);
                            this.views.slider2.setActive(voiceOn);
                        }
                    }
                    else {
                        boolean voiceOn = value == 1.0f;
                        this.views.slot1.setOn(voiceOn);
                        this.views.slot1.setEnabledAndAlpha(true, voiceOn);
                        this.views.slider1.setActive(voiceOn);
                    }
                }
                else {
                    // Value 0 lights slot4 and means chord mode; any other value lights slot5.
                    // Command 0 is sent only when the mode actually changes, so repeated echoes of
                    // the same value do not send it again.
                    boolean on = value == 0.0f;
                    this.views.slot4.setOn(on);
                    this.views.slot5.setOn(!on);
                    if (on != this.chordMode) {
                        this.chordMode = on;
                        this.engine.setCommand(0);
                    }
                }
            }
            else {
                // The value is truncated to an index into modeNames, and a value outside 0..7
                // throws ArrayIndexOutOfBoundsException.
                this.currentScale = (int)value;
                this.views.slot6.setLabelText(this.modeNames[this.currentScale]);
            }
        }
    }

    @Override
    public final void updateParameterText(final int parameter, final String text) {
    }

    @Override
    public final void updateParameters(final int parameter, final float value1, final float value2) {
    }

    private SettingsPanelHolder views;
    private EngineWrapper engine;
    /**
     * Stays false until the engine first sends parameter 76, so the sliders start in interval
     * mode.
     */
    private boolean chordMode;
    /**
     * The last scale index echoed by the engine; it starts at 0.
     */
    private int currentScale;
    /**
     * The largest interval magnitude, which matches the last index of the names in intervalLabel.
     */
    private final float HARMONY_MAX_INTERVAL = 7.0F;
    private String[] noteNames;
    private String[] modeNames;

}
