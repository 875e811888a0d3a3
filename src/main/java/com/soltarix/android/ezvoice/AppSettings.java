package com.soltarix.android.ezvoice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's constants and the user's settings, kept in the app's shared preferences. load runs
 * once from MainApp.onCreate, save on quit and whenever a settings screen closes.
 */
public final class AppSettings {
	/** Asset archive that SplashScreen unzips into the menu directory on the first start. */
	public static String archiveName = "globalmenu.zip";
	/** The app's key in the menu server's requests (the A= value of RemoteUrls). */
	public static String appKey = "EZVOICE";
	/** The store's licence key for billing; no key is kept in this build. */
	public static String publicKey = "";
	/** Prefix of every product id in the store. */
	public static String packagePrefix = "com.soltarix.android.ezvoice.";
	/** Products asked for in one inventory query. */
	public static int listSize = 20;
	/** Where the rate-app link of the menu leads. */
	public static String storeUrl = "market://details?id=com.soltarix.android.ezvoice";
	public static String emptyText = "";

	private static final String PREFERENCES = "EZVoiceSettings";

	private boolean autoSleep;
	private boolean backgroundAudio;
	private float inputGain = 0.5F;
	private float outputGain = 0.5F;
	private float outputVolume = 0.5F;
	/** Vocal latency compensation, in seconds. */
	private float voiceAlignment;
	private String username;
	private boolean registered;
	private boolean hwRegistered;
	private boolean hasPurchases;
	private String microphone;

	/**
	 * Whether the first-launch overlay shows: until a microphone is picked on it. MainFragment
	 * checks the other launch conditions itself.
	 */
	public static boolean isEnabled() {
		return MainApp.getInstance().dataStore.microphone == null;
	}

	public final void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		autoSleep = prefs.getBoolean("autoSleep", autoSleep);
		backgroundAudio = prefs.getBoolean("backgroundAudio", backgroundAudio);
		inputGain = prefs.getFloat("inputGain", inputGain);
		outputGain = prefs.getFloat("outputGain", outputGain);
		outputVolume = prefs.getFloat("outputVolume", outputVolume);
		voiceAlignment = prefs.getFloat("voiceAlignment", voiceAlignment);
		username = prefs.getString("username", username);
		registered = prefs.getBoolean("registered", registered);
		hwRegistered = prefs.getBoolean("hwRegistered", hwRegistered);
		hasPurchases = prefs.getBoolean("hasPurchases", hasPurchases);
		microphone = prefs.getString("microphone", microphone);
	}

	public final void save(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean("autoSleep", autoSleep)
				.putBoolean("backgroundAudio", backgroundAudio)
				.putFloat("inputGain", inputGain)
				.putFloat("outputGain", outputGain)
				.putFloat("outputVolume", outputVolume)
				.putFloat("voiceAlignment", voiceAlignment)
				.putString("username", username)
				.putBoolean("registered", registered)
				.putBoolean("hwRegistered", hwRegistered)
				.putBoolean("hasPurchases", hasPurchases)
				.putString("microphone", microphone)
				.apply();
	}

	/** Sends the stored gains, volume and vocal alignment to the engine. */
	public final void applyParameters() {
		EngineWrapper engine = EngineWrapper.get();
		engine.setParameter(133, inputGain);
		engine.setParameter(134, outputGain);
		engine.setParameter(24, outputVolume);
		engine.setParameter(110, voiceAlignment * 44100.0F);
	}

	public final boolean isAutoSleep() { return autoSleep; }
	public final void setAutoSleep(boolean autoSleep) { this.autoSleep = autoSleep; }
	public final boolean isBackgroundAudio() { return backgroundAudio; }
	public final void setBackgroundAudio(boolean backgroundAudio) { this.backgroundAudio = backgroundAudio; }
	public final float getInputGain() { return inputGain; }
	public final void setInputGain(float inputGain) { this.inputGain = inputGain; }
	public final float getOutputGain() { return outputGain; }
	public final void setOutputGain(float outputGain) { this.outputGain = outputGain; }
	public final float getOutputVolume() { return outputVolume; }
	public final void setOutputVolume(float outputVolume) { this.outputVolume = outputVolume; }
	public final float getAlignVocalLatency() { return voiceAlignment; }
	public final float getVoiceAlignment() { return voiceAlignment; }
	public final void setVoiceAlignment(float voiceAlignment) { this.voiceAlignment = voiceAlignment; }
	public final String getUsername() { return username; }
	public final void setUsername(String username) { this.username = username; }
	public final boolean isRegistered() { return registered; }
	public final void setRegistered(boolean registered) { this.registered = registered; }
	public final void setHwRegistered(boolean hwRegistered) { this.hwRegistered = hwRegistered; }
	public final boolean getHasPurchases() { return hasPurchases; }
	public final void setHasPurchases(boolean hasPurchases) { this.hasPurchases = hasPurchases; }
	public final void setMicrophone(String microphone) { this.microphone = microphone; }
}
