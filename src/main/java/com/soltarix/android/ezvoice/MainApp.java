/*
 * Application object that publishes itself as a static instance during onCreate and holds app-wide
 * state. That state covers screen geometry, a scale and centering offsets for a 640 by 1136
 * reference layout, settings, the dialog presenter, billing objects, and the song and preset name
 * lists. onCreate measures the display and picks the scale, then sets the instance before loading
 * AppSettings and building the other helpers. The size conversions multiply by that scale.
 */
package com.soltarix.android.ezvoice;

import android.app.Application;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.soltarix.android.ezvoice.billing.BillingManager;
import com.soltarix.android.ezvoice.billing.PurchaseStore;
import com.soltarix.android.globalmenu.PurchaseCache;

import java.util.ArrayList;

public class MainApp extends Application {




	public MainApp()
	{
		super();
	}
	
	public static MainApp getInstance() {
		return MainApp.instance;
	}
	
	private float scale = 1.0F;
	private int longSide;
	private int shortSide;
	
	public float offsetX, offsetY;
	
	/**
	 * Maps an x on the 640-wide reference to the real short side, e.g. x = 320 on a 1080-pixel
	 * short side gives 540.
	 */
	public final float scaleX(float x) {
		float width = 640.0f;
		return this.shortSide * (x / width);
	}

	public float density;
	
	public PurchaseStore purchaseStore;
	public BillingManager billingManager;
	public AppSettings dataStore;
	
	public DialogPresenter dialogPresenter;
	
	public ArrayList<String> songs;
	public ArrayList<String> presets;
	public String sessionName;
	
	
	
	
	public final int getOffsetX(int width) {
		return (int)(0.0f * this.scale + this.offsetX);
	}

	
	public final float getLongSide(float x) {
		return (float)this.longSide; 
	}
	
	
	public final int getOffsetY(int height) {
		return (int)(0.0f * this.scale + this.offsetY);
	}
	
	public final void saveState() {
		PurchaseCache purchaseCache = new PurchaseCache();
		purchaseCache.save(this);
		this.dataStore.save(this);
	}
	
	
	public final int toPixels(float dp) {
		return (int) (dp * this.scale);
	}
	
	public final int scaleSize(int size) {
		return (int) (size * this.scale);
	}
	
	/**
	 * Multiplies by scale and then divides by display density.
	 */
	public final int toDp(float pixels) {
		return (int) (pixels * this.scale / this.density);
	}
	
	
	
	public final float toPixelsFloat(float dp) {
		return dp * this.scale;
	}
	
	
	
	/**
	 * Our Singleton instance
	 */
	private static MainApp instance;
	
	
	@Override	
	public void onCreate()
	{	
		super.onCreate();
		
		this.songs = new ArrayList<String>();
		this.presets = new ArrayList<String>();
		
		
		// Global settings variables
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display displayDevice = windowManager.getDefaultDisplay();

	
		this.longSide = Math.max(displayDevice.getWidth(), displayDevice.getHeight());
		this.shortSide = Math.min(displayDevice.getWidth(), displayDevice.getHeight());
	
		this.density = getResources().getDisplayMetrics().density;
		
		// Layouts are designed for a 640x1136 reference screen
		float screenRatio = (float)this.shortSide / this.longSide;
		float layoutRatio = (float)640 / 1136;
		
		scale = 1;
		// For a 1080x1920 screen, 0.5625 is below 0.5634, so scale = 1080 / 640 = 1.6875. Equal
		// ratios keep scale at 1.
		if(screenRatio > layoutRatio)
			scale = this.longSide / 1136.0f;
		else if(screenRatio < layoutRatio)
			scale = this.shortSide / 640.0f;
		
		
		// The cast comes before the halving, so integer division applies: 1920 - 1.6875 * 1136 = 3
		// gives offsetY 1, and offsetX is 0.
		this.offsetY = (int) (this.longSide - this.scale * 1136) / 2;
		this.offsetX = (int) (this.shortSide - this.scale * 640) / 2;
				
		// Set before dataStore exists. EngineWrapper's constructor reads both, so the engine must
		// not be created until dataStore is loaded below.
		MainApp.instance = this;
		
		this.dataStore = new AppSettings();
		this.dataStore.load(this);
		
		this.dialogPresenter = new DialogPresenter();
		this.purchaseStore = new PurchaseStore();
		this.billingManager = new BillingManager(this);
	}

	@Override
	public void onLowMemory()
	{	
		super.onLowMemory();   		   
	}
	
}
