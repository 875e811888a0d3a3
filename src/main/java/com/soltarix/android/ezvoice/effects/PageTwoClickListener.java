/*
 * Handles clicks on the second welcome label by setting engine parameter 33 to mode 37 through the
 * welcome screen's engine.
 */
package com.soltarix.android.ezvoice.effects;

import android.view.View;

final class PageTwoClickListener implements View.OnClickListener {
   private WelcomeScreen welcomeScreen;

   PageTwoClickListener(WelcomeScreen screen) {
      this.welcomeScreen = screen;
   }

   @Override
   public final void onClick(View view) {
      this.welcomeScreen.engine.setParameter(33, 37.0F);
   }
}
