/*
 * Shows three mode toggles and keeps them in step with engine parameter 33. A click writes a new
 * mode to the engine only when it differs from currentMode. The toggles change state only when the
 * engine reports parameter 33 back through updateParameter, not at the click itself. Parameter 34
 * shows or hides the strip, and key 35 in updateParameters marks single buttons active. start must
 * run before any click, since it sets the engine.
 */
package com.soltarix.android.ezvoice.effects;

import android.view.MotionEvent;
import android.view.View;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.model.layout.TogglePanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class ModePanel extends BasePanel implements EngineListener, ButtonListener {
   /**
    * Last mode applied by updateMode; clicks on the button for this mode are skipped.
    */
   private float currentMode;
   private EngineWrapper engine;
   public TogglePanelHolder modeButtons;

   public ModePanel() {
   }

   /**
    * Turns on the toggle that matches the mode and turns off the other two; a value outside 37 to
    * 39, such as 36, turns all three off.
    */
   private void updateMode(float mode) {
      this.currentMode = mode;

      this.modeButtons.slot1.setOn(mode == 37.0F);
      this.modeButtons.slot2.setOn(mode == 38.0F);
      this.modeButtons.slot3.setOn(mode == 39.0F);
   }

   @Override
   public final void onButtonClicked(StateImageButton button) {
      if(button.equals(this.modeButtons.slot1)) {
         if(this.currentMode != 37.0F) {
            this.engine.setParameter(33, 37.0F);
         }
      } else if(button.equals(this.modeButtons.slot2)) {
         if(this.currentMode != 38.0F) {
            // Switching to effects first sets parameter 47 to -1, then sets the mode, then
            // propagates internal parameter 38. The other two buttons only set the mode.
            this.engine.setParameter(47, -1.0F);
            this.engine.setParameter(33, 38.0F);
            this.engine.propagateInternalParameter(38, null);
         }
      } else if(button.equals(this.modeButtons.slot3) && this.currentMode != 39.0F) {
         this.engine.setParameter(33, 39.0F);
         return;
      }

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
      // INVISIBLE keeps the space the layout reserves for the buttons.
      this.modeButtons.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   public final void start() {
      this.engine = EngineWrapper.get();
      this.engine.setListener(this);
      // Reads the current mode so the toggles are correct before any update arrives.
      this.updateMode(this.engine.getRuntimeParameter(33));
      this.setVisible(true);
   }

   public final void stop() {
      this.engine.removeListener(this);
   }

   @Override
   public final void updateCommand(int commandId) {
   }

   @Override
   public final void updateParameter(int paramId, float paramValue) {
      if(paramId == 34) {
         this.setVisible(paramValue == 1.0F);
         return;
      } else {
         if(paramId != 33) {
            return;
         }

         this.updateMode(paramValue);
      }

   }

   @Override
   public final void updateParameterText(int id, String text) {
   }

   @Override
   public final void updateParameters(int key, float mode, float active) {
      // For key 35, mode names the mode button (37, 38 or 39) and active equal to 1 marks it as
      // active.
      if(key == 35) {
         boolean on = active == 1.0F;
         if(mode == 38.0F) {
            this.modeButtons.slot2.setActive(on);
            return;
         }

         if(mode == 39.0F) {
            this.modeButtons.slot3.setActive(on);
            return;
         }

         if(mode == 37.0F) {
            this.modeButtons.slot1.setActive(on);
            return;
         }
      }

   }
}
