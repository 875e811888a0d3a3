/*
 * Holds screen positions and sizes shared by the panels. Each value is computed once, when the
 * class first loads, by running it through the MainApp singleton's scaling and unit conversions.
 * Because the static initializer calls MainApp.getInstance(), the application instance and its
 * offsetX and offsetY must be ready before any field here is first read. Later changes to them are
 * not picked up.
 */
package com.soltarix.android.ezvoice.effects;

import com.soltarix.android.ezvoice.MainApp;

public final class LayoutMetrics {
   private static int headerHeight = MainApp.getInstance().scaleSize(88);
   public static int layoutHeight = MainApp.getInstance().scaleSize(1090);
   public static int layoutWidth = MainApp.getInstance().scaleSize(640);
   private static int panelHeight = MainApp.getInstance().scaleSize(210);
   public static int titleTextSize;
   public static int subtitleTextSize;
   public static int leftMargin;
   public static int topOffset;
   public static int middleY;
   public static int bottomY;
   public static int contentWidth;
   public static int zeroOffset;
   public static int smallGap;
   public static int buttonRowX;
   public static int panelY;
   public static int bottomMarginY;
   public static int iconSize;
   public static int iconPadding;

   static {
      titleTextSize = MainApp.getInstance().toDp(45.0F);
      subtitleTextSize = MainApp.getInstance().toDp(35.0F);
      leftMargin = (int)(MainApp.getInstance().offsetX + MainApp.getInstance().scaleSize(0));
      topOffset = (int)MainApp.getInstance().offsetY + MainApp.getInstance().scaleSize(0);
      // The vertical bands stack as header 88, welcome area 792 and mode panel 210 in unscaled
      // units; 88 + 792 + 210 = 1090, the unscaled layoutHeight.
      middleY = topOffset + MainApp.getInstance().scaleSize(88);
      bottomY = middleY + MainApp.getInstance().scaleSize(792);
      contentWidth = MainApp.getInstance().scaleSize(640);
      zeroOffset = MainApp.getInstance().scaleSize(0);
      smallGap = MainApp.getInstance().toPixels(6.0F);
      buttonRowX = MainApp.getInstance().toPixels(882.0F);
      panelY = MainApp.getInstance().toPixels(582.0F);
      bottomMarginY = MainApp.getInstance().toPixels(1155.0F);
      iconSize = MainApp.getInstance().scaleSize(46);
      iconPadding = MainApp.getInstance().scaleSize(48);
   }
}
