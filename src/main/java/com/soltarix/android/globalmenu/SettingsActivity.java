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
	private static float scale( float size )
	{
		return MainApp.getInstance().toPixels( size );
	}

	private LockableScrollView contentView;

	private Ticker timer;
	SettingsLayout views;

	private void refreshSettings()
	{
		views.firstRowRightSpacer.setText( "" + (int) ( MainApp.getInstance().dataStore.getInputGain() * 40.0f - 20.0f ) );
		views.secondRowRightSpacer.setText( "" + (int) ( MainApp.getInstance().dataStore.getOutputGain() * 40.0f - 20.0f ) );

		views.fourthRowSwitch.setLabelText( "LOW" );
		views.seventhRowSwitch.setLabelText( ( MainApp.getInstance().dataStore.isBackgroundAudio() ) ? "ON" : "OFF" );
		views.sixthRowSwitch.setLabelText( ( MainApp.getInstance().dataStore.isAutoSleep() ) ? "ON" : "OFF" );

		MainApp.getInstance().dataStore.save( this.getBaseContext() );
	}

	private float		mMaxIn			= 8.0f;
	private float	mMaxOutLeft		= 10.0f;
	private float	mMaxOutRight	= 10.0f;

	private String getVersionText()
	{
		String strVer = "";
		String strDate = "";
		int nDate = 0;
		int nMonth = 0;

		try
		{
			PackageManager pm = this.getPackageManager();
			String strComName = this.getPackageName();
			PackageInfo packageUID;
			packageUID = pm.getPackageInfo( strComName, 0 );
			strVer = packageUID.versionName;
			long lastUpdateTime = packageUID.lastUpdateTime;
			nDate = new Date( lastUpdateTime ).getYear() % 100;
			nMonth = new Date( lastUpdateTime ).getMonth();
			strDate = Character.toString( (char) ( nMonth + 'A' ) );
			nMonth = new Date( lastUpdateTime ).getDate();
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}

		return String.format( "Ver %s (%02d%s%02d)", strVer, nDate, strDate, nMonth );
	}

	private HeadsetPlugReceiver headsetReceiver;

	@Override
	protected void onCreate( Bundle arg0 )
	{
		super.onCreate( arg0 );

		if ( getActionBar() != null )
		{
			getActionBar().setDisplayHomeAsUpEnabled( true );
			getActionBar().setBackgroundDrawable( getResources().getDrawable( R.drawable.background_actionbar ) );
			getActionBar().setTitle( "Settings" );
		}
		timer = Ticker.create( this, 50L );

		views = SettingsLayout.create( this, 44, 0, this );
		views.root.setBackgroundColor( Color.BLACK );
		views.root.setKeepScreenOn( !MainApp.getInstance().dataStore.isAutoSleep() );
		views.sixthRow.setVisibility( View.GONE );
		views.thirdRow.setVisibility( View.GONE );
		views.fourthRow.setVisibility( View.GONE );
		views.eighthRow.setVisibility( View.GONE );

		views.root.getLayoutParams().height = MainApp.getInstance().scaleSize( 800 );
		contentView = new LockableScrollView( this, this );
		contentView.addView( views.root );

		contentView.setOverScrollMode( View.OVER_SCROLL_NEVER );

		int tv1 = MainApp.getInstance().toDp( 32.0f );
		int tv2 = MainApp.getInstance().toDp( 31.0f );
		int tv3 = MainApp.getInstance().toDp( 26.0f );
		int scaledLeftPadding = (int) MainApp.getInstance().scaleX( 10.0f );
		int scaledBottomPadding = (int) MainApp.getInstance().scaleX( 12.0f );
		int scaledLeftPosition = (int) MainApp.getInstance().scaleX( 360.0f );

		views.headerSpacer.setText( "Input: none" );
		views.headerSpacer.setGravity( Gravity.CENTER );
		views.headerSpacer.setTextColor( Color.GRAY );
		views.headerSpacer.setBackgroundResource( R.drawable.settings_underline );

		views.eighthRowLeftSpacer.setText( "SoundCloud Upload" );
		views.eighthRowLeftSpacer.setGravity( Gravity.LEFT );
		views.eighthRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.eighthRowLeftSpacer.setTextSize( tv1 );
		views.eighthRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.eighthRowSwitch.setLabelText( "SETTINGS" );
		views.eighthRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );
		views.eighthRowSwitch.setLabelTextSize( tv2 );
		views.seventhRowLeftSpacer.setText( "Background Audio" );
		views.seventhRowLeftSpacer.setGravity( Gravity.LEFT );
		views.seventhRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.seventhRowLeftSpacer.setTextSize( tv1 );
		views.seventhRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.seventhRowSwitch.setLabelTextSize( tv2 );
		views.seventhRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.seventhRowRightSpacer.setText( "Enable this to allow the audio output from EZ Voice to continue when the app is running in the background." );
		views.seventhRowRightSpacer.setTranslationX( scaledLeftPosition );
		views.seventhRowRightSpacer.setTextSize( tv3 );
		views.seventhRowRightSpacer.setGravity( Gravity.LEFT );
		views.seventhRowRightSpacer.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.sixthRowLeftSpacer.setText( "Auto-Sleep" );
		views.sixthRowLeftSpacer.setGravity( Gravity.LEFT );
		views.sixthRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.sixthRowLeftSpacer.setTextSize( tv1 );
		views.sixthRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.sixthRowSwitch.setLabelTextSize( tv2 );
		views.sixthRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.sixthRowRightSpacer
				.setText( "Enable to save battery during long play sessions. Disable it if you hear clicks or pops." );
		views.sixthRowRightSpacer.setTranslationX( scaledLeftPosition );
		views.sixthRowRightSpacer.setTextSize( tv3 );
		views.sixthRowRightSpacer.setGravity( Gravity.LEFT );
		views.sixthRowRightSpacer.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.fifthRowLeftSpacer.setText( "No Feedback" );
		views.fifthRowLeftSpacer.setGravity( Gravity.LEFT );
		views.fifthRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.fifthRowLeftSpacer.setTextSize( tv1 );
		views.fifthRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.fifthRowSwitch.setLabelTextSize( tv2 );
		views.fifthRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.fifthRowRightSpacer.setText( "Enable to avoid feedback when using headphones and high-gain effects." );
		views.fifthRowRightSpacer.setTranslationX( scaledLeftPosition );
		views.fifthRowRightSpacer.setTextSize( tv3 );
		views.fifthRowRightSpacer.setGravity( Gravity.LEFT );
		views.fifthRowRightSpacer.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.fourthRowLeftSpacer.setText( "Latency" );
		views.fourthRowLeftSpacer.setGravity( Gravity.LEFT );
		views.fourthRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.fourthRowLeftSpacer.setTextSize( tv1 );
		views.fourthRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.fourthRowSwitch.setLabelTextSize( tv2 );
		views.fourthRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.fourthRowRightSpacer
				.setText( "Set to Ultra-Low fro minimum delay between what you play and what you hear. Set to Low if you hear clicks or pops" );
		views.fourthRowRightSpacer.setTranslationX( scaledLeftPosition );
		views.fourthRowRightSpacer.setTextSize( tv3 );
		views.fourthRowRightSpacer.setGravity( Gravity.LEFT );
		views.fourthRowRightSpacer.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.thirdRowLeftSpacer.setText( "Input Channel" );
		views.thirdRowLeftSpacer.setGravity( Gravity.LEFT );
		views.thirdRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.thirdRowLeftSpacer.setTextSize( tv1 );
		views.thirdRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.thirdRowLeftSpacer.invalidate();
		views.thirdRowSwitch.setLabelTextSize( tv2 );
		views.thirdRowSwitch.setTranslationX( MainApp.getInstance().scaleSize( 210 ) );

		views.thirdRowRightSpacer.setText( "If you are using a multichannel interface, select the input channel here." );
		views.thirdRowRightSpacer.setTranslationX( scaledLeftPosition );
		views.thirdRowRightSpacer.setTextSize( tv3 );
		views.thirdRowRightSpacer.setGravity( Gravity.LEFT );
		views.thirdRowRightSpacer.setPadding( scaledLeftPadding, scaledLeftPadding, scaledLeftPadding, scaledBottomPadding );

		views.firstRowLeftSpacer.setText( "Level \n\nIn" );
		views.firstRowLeftSpacer.setGravity( Gravity.LEFT );
		views.firstRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.firstRowLeftSpacer.setTextSize( tv1 );
		views.firstRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.firstRowLeftSpacer.setTextSize( tv1 );

		views.firstRowRightSpacer.setLayoutParams( new RelativeLayout.LayoutParams( (int) MainApp.getInstance().scaleX( 80.0f ),
				RelativeLayout.LayoutParams.WRAP_CONTENT ) );
		views.firstRowRightSpacer.setTranslationX( MainApp.getInstance().scaleX( 90.0f ) );
		views.firstRowRightSpacer.setTranslationY( scale( 93 ) );

		views.secondRowRightSpacer.setLayoutParams( new RelativeLayout.LayoutParams( (int) MainApp.getInstance().scaleX( 80.0f ),
				RelativeLayout.LayoutParams.WRAP_CONTENT ) );
		views.secondRowRightSpacer.setTranslationX( MainApp.getInstance().scaleX( 90.0f ) );
		views.secondRowRightSpacer.setTranslationY( scale( 223 ) );

		views.secondRowLeftSpacer.setText( "Level \n\nOut" );
		views.secondRowLeftSpacer.setGravity( Gravity.LEFT );
		views.secondRowLeftSpacer.setTypeface( null, Typeface.BOLD );
		views.secondRowLeftSpacer.setTextSize( tv1 );
		views.secondRowLeftSpacer.setTranslationX( scaledLeftPadding );
		views.secondRowLeftSpacer.setTextSize( tv1 );

		views.ninthRowSpacer.setTranslationY( scale( 30 ) );
		views.ninthRowSpacer.setText( getVersionText() );
		views.ninthRowSpacer.setTextSize( tv1 );
		views.ninthRowSpacer.setTextColor( Color.GRAY );

		refreshSettings();
		setInputGain( MainApp.getInstance().dataStore.getInputGain() );
		setOutputGain( MainApp.getInstance().dataStore.getOutputGain() );

		if ( timer != null )
			timer.start();

		EngineWrapper.get().addTimerListener( this );
		EngineWrapper.get().setListener( this );
		setContentView( contentView );
		contentView.setBackgroundColor( Color.BLACK );

		headsetReceiver = new HeadsetPlugReceiver( this, (byte) 0 );
	}

	@Override
	protected void onDestroy()
	{
		timer.stop();
		EngineWrapper.get().removeTimerListener( this );
		EngineWrapper.get().removeListener( this );
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		MainApp.getInstance().dataStore.save( this );
		unregisterReceiver( headsetReceiver );
		super.onPause();
	}

	@Override
	public void onResume()
	{
		IntentFilter intentFilter = new IntentFilter( Intent.ACTION_HEADSET_PLUG );
		registerReceiver( headsetReceiver, intentFilter );
		super.onResume();
	}

	private void setInputGain( float gain )
	{
		views.firstSlider.setValue( gain );
		MainApp.getInstance().dataStore.setInputGain( gain );
		views.firstRowRightSpacer.setText( "" + (int) ( gain * 40.0f - 20.0f ) );
	}

	private void setOutputGain( float gain )
	{
		views.secondSlider.setValue( gain );
		MainApp.getInstance().dataStore.setOutputGain( gain );
		views.secondRowRightSpacer.setText( "" + (int) ( gain * 40.0f - 20.0f ) );
	}

	/** BUTTON LISTENER */

	@Override
	public final void onButtonClicked( StateImageButton button )
	{
		if ( views.fifthRowSwitch.equals( button ) )
		{
		}
		else if ( views.seventhRowSwitch.equals( button ) )
		{
			MainApp.getInstance().dataStore.setBackgroundAudio( !MainApp.getInstance().dataStore.isBackgroundAudio() );
		}
		else if ( views.sixthRowSwitch.equals( button ) )
		{
			MainApp.getInstance().dataStore.setAutoSleep( !MainApp.getInstance().dataStore.isAutoSleep() );
		}

		refreshSettings();
	}

	@Override
	public final void onButtonTouched( StateImageButton button, MotionEvent event )
	{
		if ( button.equals( views.firstSlider ) )
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				contentView.setScrollEnabled( false );
            }
			else if ( event.getAction() == MotionEvent.ACTION_UP ){
				contentView.setScrollEnabled( true );
            }
			EngineWrapper.get().setParameter( 133, views.firstSlider.getValue() );
		}
		else if ( button.equals( views.secondSlider ) )
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN ){
				contentView.setScrollEnabled( false );
            }
			else if ( event.getAction() == MotionEvent.ACTION_UP ){
				contentView.setScrollEnabled( true );
            }
			EngineWrapper.get().setParameter( 134, views.secondSlider.getValue() );
		}
	}

	// Scheduled timer handlers

	@Override
	public void onTick()
	{
		float inputLevel = EngineWrapper.get().getRuntimeParameter( 129 );
		float outputL = EngineWrapper.get().getRuntimeParameter( 130 );
		float outputR = EngineWrapper.get().getRuntimeParameter( 131 );

		if ( mMaxIn < inputLevel )
		{
			mMaxIn = inputLevel;
			new StringBuilder( "mMaxIn = " ).append( mMaxIn );
		}
		if ( mMaxOutLeft < outputL )
		{
			mMaxOutLeft = outputL;
			new StringBuilder( "mMaxOutLeft = " ).append( mMaxOutLeft );
		}
		if ( mMaxOutRight < outputR )
		{
			mMaxOutRight = outputR;
			new StringBuilder( "mMaxOutRight = " ).append( mMaxOutRight );
		}

		views.firstLevelSlider.setValue( inputLevel / mMaxIn );
		views.secondLevelSlider.setValue( outputL / mMaxOutLeft );
		views.thirdLevelSlider.setValue( outputR / mMaxOutRight );
	}

	// Engine listener

	@Override
	public void updateParameter( int paramId, float value )
	{
		// 133 and 134 carry the input and output gain
		switch ( paramId )
		{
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
	public void onUpdateProgressText( int arg0, String arg1 )
	{
	}

	@Override
	public void onUpdateProgressValue( int arg0, float arg1 )
	{
	}

	@Override
	public void onUpdateProgressStatus( int arg0, boolean arg1 )
	{
	}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{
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
