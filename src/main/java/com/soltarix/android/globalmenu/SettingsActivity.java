/*
 * Settings screen built in code around a shared layout object: its views are restyled, wrapped in
 * a lockable scroll view and fed from the app's data store and the audio engine. Switch clicks
 * flip stored flags, and refreshSettings then redraws the captions and saves; gain sliders send
 * their value to the engine on every touch, and engine gain notifications come back through
 * updateParameter. A ticker polls three runtime levels for the meters, and a headset-plug receiver
 * is registered only between onResume and onPause. Registrations made in onCreate are undone in
 * onDestroy.
 */
package com.soltarix.android.globalmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.base.SettingsLayout;
import com.soltarix.android.ezvoice.timer.TickListener;
import com.soltarix.android.ezvoice.timer.Ticker;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;

import java.util.Date;

public class SettingsActivity extends Activity implements EngineWrapper.EngineListener, ButtonListener, TickListener
{
	/**
	 * Converts a size with the app's toPixels; used here for the vertical offsets of a few labels.
	 */
	private static float scale( float size )
	{
		return MainApp.getInstance().toPixels( size );
	}

	/**
	 * Wraps the whole layout; its scrolling is turned off while a gain slider is pressed.
	 */
	private LockableScrollView contentView;

	private Ticker timer;
	SettingsLayout views;

	/**
	 * Rewrites both gain labels and the three switch captions from the data store, then saves the
	 * store, so every call also persists the settings. A gain is shown as gain times 40 minus 20,
	 * truncated toward zero: 0.5 shows 0, 1.0 shows 20, and 0.74 gives 9.6, shown as 9.
	 */
	private void refreshSettings()
	{
		views.inputGainValue.setText( "" + (int) ( MainApp.getInstance().dataStore.getInputGain() * 40.0f - 20.0f ) );
		views.outputGainValue.setText( "" + (int) ( MainApp.getInstance().dataStore.getOutputGain() * 40.0f - 20.0f ) );

		// This caption is fixed at LOW and does not read the store.
		views.latencySwitch.setLabelText( "LOW" );
		views.backgroundAudioSwitch.setLabelText( ( MainApp.getInstance().dataStore.isBackgroundAudio() ) ? "ON" : "OFF" );
		views.autoSleepSwitch.setLabelText( ( MainApp.getInstance().dataStore.isAutoSleep() ) ? "ON" : "OFF" );

		MainApp.getInstance().dataStore.save( this.getBaseContext() );
	}

	/**
	 * Running peaks that normalize the meters in onTick. They start at 8 and 10 and only grow. A
	 * meter therefore stays below full until its level passes the starting peak, and a peak
	 * reached once keeps later readings scaled down for the life of the screen.
	 */
	private float		mMaxIn			= 8.0f;
	private float	mMaxOutLeft		= 10.0f;
	private float	mMaxOutRight	= 10.0f;

	/**
	 * Formats the package version name with the last update time as two-digit year, month letter
	 * and two-digit day. getYear counts from 1900, so modulo 100 keeps two digits; month index 0
	 * becomes A and index 2 becomes C; day 5 prints as 05. If the package lookup fails, the stack
	 * trace is printed and the zero defaults are formatted instead.
	 */
	private String getVersionText()
	{
		String strVer = "";
		String strDate = "";
		int nDate = 0;
		int nMonth = 0;
		int nDay = 0;

		try
		{
			PackageManager pm = this.getPackageManager();
			String strComName = this.getPackageName();
			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo( strComName, 0 );
			strVer = packageInfo.versionName;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			nDate = new Date( lastUpdateTime ).getYear() % 100;
			nMonth = new Date( lastUpdateTime ).getMonth();
			strDate = Character.toString( (char) ( nMonth + 'A' ) );
			nDay = new Date( lastUpdateTime ).getDate();
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}

		return String.format( "Ver %s (%02d%s%02d)", strVer, nDate, strDate, nDay );
	}

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause; these two lifecycle
	 * calls must stay paired or unregisterReceiver throws.
	 */
	private HeadsetPlugReceiver headsetReceiver;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// getActionBar returns null when the window has no action bar, and setup is skipped then.
		if ( getActionBar() != null )
		{
			getActionBar().setDisplayHomeAsUpEnabled( true );
			getActionBar().setBackgroundDrawable( getResources().getDrawable( R.drawable.background_actionbar ) );
			getActionBar().setTitle( "Settings" );
		}
		// Started near the end of onCreate, after the views exist, since each tick writes to the
		// meters.
		timer = Ticker.create( this, 50L );

		views = SettingsLayout.create( this, 44, 0, this );
		views.root.setBackgroundColor( Color.BLACK );
		// Keep-screen-on is the inverse of auto-sleep and is read once here; toggling the switch
		// later changes the stored flag but not this view flag.
		views.root.setKeepScreenOn( !MainApp.getInstance().dataStore.isAutoSleep() );
		// These four rows are hidden, though their labels and switches are still styled below.
		views.inputChannelRow.setVisibility( View.GONE );
		views.latencyRow.setVisibility( View.GONE );
		views.noFeedbackRow.setVisibility( View.GONE );
		views.soundCloudRow.setVisibility( View.GONE );

		// Fixed content height for the layout placed inside the scroll view.
		views.root.getLayoutParams().height = MainApp.getInstance().scaleSize( 800 );
		contentView = new LockableScrollView( this, this );
		contentView.addView( views.root );

		contentView.setOverScrollMode( View.OVER_SCROLL_NEVER );

		// Text sizes are converted with toDp and offsets and paddings with scaleX, and every
		// label, switch and description below shares these few values.
		int labelTextSize = MainApp.getInstance().toDp( 32.0f );
		int switchTextSize = MainApp.getInstance().toDp( 31.0f );
		int descriptionTextSize = MainApp.getInstance().toDp( 26.0f );
		int scaledLeftPadding = (int) MainApp.getInstance().scaleX( 10.0f );
		int scaledBottomPadding = (int) MainApp.getInstance().scaleX( 12.0f );
		int scaledLeftPosition = (int) MainApp.getInstance().scaleX( 360.0f );

		views.inputLabel.setText( "Input: none" );
		views.inputLabel.setGravity( Gravity.CENTER );
		views.inputLabel.setTextColor( Color.GRAY );
		views.inputLabel.setBackgroundResource( R.drawable.settings_underline );

		views.soundCloudLabel.setText( "SoundCloud Upload" );
		views.soundCloudLabel.setGravity( Gravity.LEFT );
		views.soundCloudLabel.setTypeface( null, Typeface.BOLD );
		views.soundCloudLabel.setTextSize( labelTextSize );
		views.soundCloudLabel.setTranslationX( scaledLeftPadding );
		views.soundCloudSwitch.setLabelText( "SETTINGS" );
		// The same horizontal shift of scaleSize(210) is used for every switch.
		views.soundCloudSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );
		views.soundCloudSwitch.setLabelTextSize( switchTextSize );
		views.backgroundAudioLabel.setText( "Background Audio" );
		views.backgroundAudioLabel.setGravity( Gravity.LEFT );
		views.backgroundAudioLabel.setTypeface( null, Typeface.BOLD );
		views.backgroundAudioLabel.setTextSize( labelTextSize );
		views.backgroundAudioLabel.setTranslationX( scaledLeftPadding );
		views.backgroundAudioSwitch.setLabelTextSize( switchTextSize );
		views.backgroundAudioSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.backgroundAudioDescription.setText( "Enable this to allow the audio output from EZ Voice to continue when the app is running in the background." );
		views.backgroundAudioDescription.setTranslationX( scaledLeftPosition );
		views.backgroundAudioDescription.setTextSize( descriptionTextSize );
		views.backgroundAudioDescription.setGravity( Gravity.LEFT );
		views.backgroundAudioDescription.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.autoSleepLabel.setText( "Auto-Sleep" );
		views.autoSleepLabel.setGravity( Gravity.LEFT );
		views.autoSleepLabel.setTypeface( null, Typeface.BOLD );
		views.autoSleepLabel.setTextSize( labelTextSize );
		views.autoSleepLabel.setTranslationX( scaledLeftPadding );
		views.autoSleepSwitch.setLabelTextSize( switchTextSize );
		views.autoSleepSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.autoSleepDescription
				.setText( "Enable to save battery during long play sessions. Disable it if you hear clicks or pops." );
		views.autoSleepDescription.setTranslationX( scaledLeftPosition );
		views.autoSleepDescription.setTextSize( descriptionTextSize );
		views.autoSleepDescription.setGravity( Gravity.LEFT );
		views.autoSleepDescription.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.noFeedbackLabel.setText( "No Feedback" );
		views.noFeedbackLabel.setGravity( Gravity.LEFT );
		views.noFeedbackLabel.setTypeface( null, Typeface.BOLD );
		views.noFeedbackLabel.setTextSize( labelTextSize );
		views.noFeedbackLabel.setTranslationX( scaledLeftPadding );
		views.noFeedbackSwitch.setLabelTextSize( switchTextSize );
		views.noFeedbackSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.noFeedbackDescription.setText( "Enable to avoid feedback when using headphones and high-gain effects." );
		views.noFeedbackDescription.setTranslationX( scaledLeftPosition );
		views.noFeedbackDescription.setTextSize( descriptionTextSize );
		views.noFeedbackDescription.setGravity( Gravity.LEFT );
		views.noFeedbackDescription.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.latencyLabel.setText( "Latency" );
		views.latencyLabel.setGravity( Gravity.LEFT );
		views.latencyLabel.setTypeface( null, Typeface.BOLD );
		views.latencyLabel.setTextSize( labelTextSize );
		views.latencyLabel.setTranslationX( scaledLeftPadding );
		views.latencySwitch.setLabelTextSize( switchTextSize );
		views.latencySwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.latencyDescription
				.setText( "Set to Ultra-Low fro minimum delay between what you play and what you hear. Set to Low if you hear clicks or pops" );
		views.latencyDescription.setTranslationX( scaledLeftPosition );
		views.latencyDescription.setTextSize( descriptionTextSize );
		views.latencyDescription.setGravity( Gravity.LEFT );
		views.latencyDescription.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.inputChannelLabel.setText( "Input Channel" );
		views.inputChannelLabel.setGravity( Gravity.LEFT );
		views.inputChannelLabel.setTypeface( null, Typeface.BOLD );
		views.inputChannelLabel.setTextSize( labelTextSize );
		views.inputChannelLabel.setTranslationX( scaledLeftPadding );
		views.inputChannelLabel.invalidate();
		views.inputChannelSwitch.setLabelTextSize( switchTextSize );
		views.inputChannelSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.inputChannelDescription.setText( "If you are using a multichannel interface, select the input channel here." );
		views.inputChannelDescription.setTranslationX( scaledLeftPosition );
		views.inputChannelDescription.setTextSize( descriptionTextSize );
		views.inputChannelDescription.setGravity( Gravity.LEFT );
		views.inputChannelDescription.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.inputLevelLabel.setText( "Level \n\nIn" );
		views.inputLevelLabel.setGravity( Gravity.LEFT );
		views.inputLevelLabel.setTypeface( null, Typeface.BOLD );
		views.inputLevelLabel.setTextSize( labelTextSize );
		views.inputLevelLabel.setTranslationX( scaledLeftPadding );
		views.inputLevelLabel.setTextSize( labelTextSize );

		// Both gain value labels get the same fixed width and x offset; only their y offsets
		// differ, 93 and 223 before conversion through scale.
		views.inputGainValue.setLayoutParams( new RelativeLayout.LayoutParams( (int) MainApp.getInstance().scaleX( 80.0f ),
				RelativeLayout.LayoutParams.WRAP_CONTENT ) );
		views.inputGainValue.setTranslationX( MainApp.getInstance().scaleX( 90.0f ) );
		views.inputGainValue.setTranslationY( scale( 93 ) );

		views.outputGainValue.setLayoutParams( new RelativeLayout.LayoutParams( (int) MainApp.getInstance().scaleX( 80.0f ),
				RelativeLayout.LayoutParams.WRAP_CONTENT ) );
		views.outputGainValue.setTranslationX( MainApp.getInstance().scaleX( 90.0f ) );
		views.outputGainValue.setTranslationY( scale( 223 ) );

		views.outputLevelLabel.setText( "Level \n\nOut" );
		views.outputLevelLabel.setGravity( Gravity.LEFT );
		views.outputLevelLabel.setTypeface( null, Typeface.BOLD );
		views.outputLevelLabel.setTextSize( labelTextSize );
		views.outputLevelLabel.setTranslationX( scaledLeftPadding );
		views.outputLevelLabel.setTextSize( labelTextSize );

		views.versionLabel.setTranslationY( scale( 30 ) );
		views.versionLabel.setText( getVersionText() );
		views.versionLabel.setTextSize( labelTextSize );
		views.versionLabel.setTextColor( Color.GRAY );

		// Order matters: refreshSettings fills the labels and saves, then setInputGain and
		// setOutputGain move the sliders to the stored gains, writing the same values back to the
		// store.
		refreshSettings();
		setInputGain( MainApp.getInstance().dataStore.getInputGain() );
		setOutputGain( MainApp.getInstance().dataStore.getOutputGain() );

		if ( timer != null )
			timer.start();

		// Adds this activity for ticks and parameter callbacks from the shared engine; onDestroy
		// removes both.
		EngineWrapper.get().addTimerListener( this );
		EngineWrapper.get().setListener( this );
		setContentView( contentView );
		contentView.setBackgroundColor( Color.BLACK );

		// Only created here; registering it is left to onResume.
		headsetReceiver = new HeadsetPlugReceiver( this );
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the ticker start and both engine registrations made in onCreate.
		timer.stop();
		EngineWrapper.get().removeTimerListener( this );
		EngineWrapper.get().removeListener( this );
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Settings are persisted every time the screen leaves the foreground, before the receiver
		// registered in onResume is released.
		MainApp.getInstance().dataStore.save( this );
		unregisterReceiver( headsetReceiver );
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Listens for headset plug and unplug broadcasts while resumed.
		IntentFilter intentFilter = new IntentFilter( Intent.ACTION_HEADSET_PLUG );
		registerReceiver( headsetReceiver, intentFilter );
		super.onResume();
	}

	/**
	 * Moves the slider, stores the gain and shows it with the same gain*40-20 mapping as
	 * refreshSettings. It neither saves the store nor sends anything to the engine; saving happens
	 * on the next refresh or in onPause.
	 */
	private void setInputGain( float gain )
	{
		views.inputGainSlider.setValue( gain );
		MainApp.getInstance().dataStore.setInputGain( gain );
		views.inputGainValue.setText( "" + (int) ( gain * 40.0f - 20.0f ) );
	}

	/**
	 * Output counterpart of setInputGain.
	 */
	private void setOutputGain( float gain )
	{
		views.outputGainSlider.setValue( gain );
		MainApp.getInstance().dataStore.setOutputGain( gain );
		views.outputGainValue.setText( "" + (int) ( gain * 40.0f - 20.0f ) );
	}

	/** BUTTON LISTENER */

	@Override
	public final void onButtonClicked( StateImageButton button )
	{
		// Only the background-audio and auto-sleep switches flip a stored flag here; every click,
		// whatever the button, ends with refreshSettings, which rewrites the captions and saves
		// the store.
		if ( views.noFeedbackSwitch.equals( button ) )
		{
		}
		else if ( views.backgroundAudioSwitch.equals( button ) )
		{
			MainApp.getInstance().dataStore.setBackgroundAudio( !MainApp.getInstance().dataStore.isBackgroundAudio() );
		}
		else if ( views.autoSleepSwitch.equals( button ) )
		{
			MainApp.getInstance().dataStore.setAutoSleep( !MainApp.getInstance().dataStore.isAutoSleep() );
		}

		refreshSettings();
	}

	@Override
	public final void onButtonTouched( StateImageButton button, MotionEvent event )
	{
		// While either gain slider is held, scrolling is disabled so the drag moves the slider
		// instead of the page, and scrolling comes back on release. Every touch event, including
		// moves, sends the slider's current value to the engine, using the same ids that
		// updateParameter handles.
		if ( button.equals( views.inputGainSlider ) )
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				contentView.setScrollEnabled( false );
            }
			else if ( event.getAction() == MotionEvent.ACTION_UP ){
				contentView.setScrollEnabled( true );
            }
			EngineWrapper.get().setParameter( 133, views.inputGainSlider.getValue() );
		}
		else if ( button.equals( views.outputGainSlider ) )
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				contentView.setScrollEnabled( false );
            }
			else if ( event.getAction() == MotionEvent.ACTION_UP ){
				contentView.setScrollEnabled( true );
            }
			EngineWrapper.get().setParameter( 134, views.outputGainSlider.getValue() );
		}
	}

	// Scheduled timer handlers

	@Override
	public void onTick()
	{
		// Each tick reads three runtime values and divides each by the highest seen so far, so a
		// meter shows a fraction of its peak. With mMaxIn at 8, an input of 4 gives 0.5; an input
		// of 12 first raises the peak to 12 and gives 1.0.
		float inputLevel = EngineWrapper.get().getRuntimeParameter( 129 );
		float outputL = EngineWrapper.get().getRuntimeParameter( 130 );
		float outputR = EngineWrapper.get().getRuntimeParameter( 131 );

		if ( mMaxIn < inputLevel )
		{
			mMaxIn = inputLevel;
		}
		if ( mMaxOutLeft < outputL )
		{
			mMaxOutLeft = outputL;
		}
		if ( mMaxOutRight < outputR )
		{
			mMaxOutRight = outputR;
		}

		views.inputMeter.setValue( inputLevel / mMaxIn );
		views.outputLeftMeter.setValue( outputL / mMaxOutLeft );
		views.outputRightMeter.setValue( outputR / mMaxOutRight );
	}

	// Engine listener

	@Override
	public void updateParameter( int paramId, float value )
	{
		// 133 and 134 carry the input and output gain
		switch ( paramId )
		{
		// Routing through the setters keeps slider, value label and stored gain in step with the
		// engine.
		case 133:
		{
			setInputGain( value );
			break;
		}
		case 134:
		{
			setOutputGain( value );
			break;
		}
		}
	}

	@Override
	public void updateParameterText( int paramId, String str )
	{
	}

	@Override
	public void updateParameters( int paramId, float value1, float value2 )
	{
	}

	@Override
	public void updateCommand( int commandId )
	{
	}

	@Override
	public void onUpdateProgressText( int progressId, String text )
	{
	}

	@Override
	public void onUpdateProgressValue( int progressId, float value )
	{
	}

	@Override
	public void onUpdateProgressStatus( int progressId, boolean value )
	{
	}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{
		// The action bar's up button behaves like Back; any other item goes to the default
		// handling.
		switch ( item.getItemId() )
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onMenuItemSelected( featureId, item );
		}
	}
}
