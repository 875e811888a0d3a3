/*
 * Bridges the app to the native EZVoice library: it loads the library, wraps native calls in
 * public methods, and passes engine events on to listeners held by weak reference. A lazily
 * created singleton initializes the native engine and starts a Ticker created with period value
 * 50; on each tick it notifies timer listeners and then runs the native Idle. Parameter ids 33,
 * 41, 44, 47 and 119 are kept in Java fields. setParameter stores them and notifies
 * EngineListeners only on a change, and getRuntimeParameter answers them without asking the
 * engine; id 41 is also forwarded to the engine as a list index. readList converts the engine's
 * JSON lists into SessionList objects, and HTTPStream wraps an HTTP response as a byte reader.
 */
package com.soltarix.android.ezvoice;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import com.soltarix.android.ezvoice.timer.Ticker;
import com.soltarix.android.ezvoice.timer.TickListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineWrapper implements TickListener {


	static {
		// Loaded when the class initializes, before any native method below can be called.
		System.loadLibrary("EZVoice");
	}
	
	/**
	 * Direct buffer shared by every getWaveform call; 10000 bytes is also the most samples fetched
	 * from the engine at once.
	 */
	private static ByteBuffer waveBuffer = ByteBuffer.allocateDirect(10000);
	private static EngineWrapper instance = null;
	/**
	 * Counts getWaveform calls; it is only ever incremented.
	 */
	private static int waveformReads = 0;


	private native void InitEngine();
	private native void SetParameter(int nbParam, float param);
	private native void SetParameterText(int param, String intext);
	private native void SetParameters(int nbParam, float param, float param1);
	private native void SetParametersText(int param, String start, String stop);
	private native void DoCommand(int nbparam);
	private native float GetRuntimeParameter(int param);
	private native void Idle();
	private native void GetWaveform(ByteBuffer waveBuffer, int param1, int param2, int param3);
	private native String ReadList(int dataBase);
	
	private native void launchApp(String appName, String wrkDir);
	
	
	/**
	 * Held weakly so that registering does not keep a listener alive. Cleared references are
	 * skipped but stay in the list.
	 */
	private ArrayList<WeakReference<TickListener>> timerListeners = new ArrayList<WeakReference<TickListener>>();
	private Ticker ticker;
	private boolean initialized;
	
	// Parameters kept on the Java side instead of the native engine
	private float param33 = 39.0F, param47 = -1.0F, param41 = -1.0F, param44;
	/**
	 * Starts at 120 and, like the fields above, is returned by getRuntimeParameter in place of any
	 * engine value.
	 */
	private float param119 = 120.0F;

	
	private Handler handler = new Handler();
	/**
	 * renderGlyph hands out this same 256-entry array on every call; nothing here writes to it.
	 */
	private int[] glyphCache = new int[256];
	private ArrayList<WeakReference<EngineListener>> listeners = new ArrayList<WeakReference<EngineListener>>();
	
	
	/**
	 * Private, so only get() builds it. initialized starts false on each new object, so the setup
	 * block runs. MainApp.getInstance() and its dataStore must already exist, since both are read
	 * below.
	 */
	private EngineWrapper()
	{
		super();
		
		if(!initialized) {
			
			// InitEngine runs before the ticker starts calling Idle.
			InitEngine();
			
			this.ticker = Ticker.create(this, 50L);
			this.ticker.start();
			this.initialized = true;
			
			
			this.launchApp(MainApp.getInstance().getApplicationInfo().publicSourceDir, MainApp.getInstance().getApplicationInfo().dataDir);
			// Id 110 is not a Java-side id, so it goes straight to native SetParameter. The stored
			// latency is multiplied by 44100, e.g. 0.02 becomes 882.0.
			this.setParameter(110, MainApp.getInstance().dataStore.getAlignVocalLatency() * 44100.0F);
		}
			
	}
	
	/**
	 * true returns the default locale's country name and false its language name, both written in
	 * English, e.g. "France" or "French".
	 */
	public static final String getLocaleValue(boolean countryOrLanguage)
	{
		Locale locale = Locale.getDefault();
		return countryOrLanguage ? locale.getDisplayCountry(Locale.US) : locale.getDisplayLanguage(Locale.US);
	}
	
	/**
	 * Returns null on any failure. For a POST, the timeout is set and postData is written with
	 * chunked streaming; otherwise the connection is used as opened. If building the HTTPStream
	 * throws, the connection is disconnected before null is returned.
	 */
	public static final HTTPStream createHTTPStream(String url, boolean doPost, byte[] postData, String headers, int connectionTimeout, StringBuffer position)
	{
		try
		{
			URL address = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)address.openConnection();
			if(connection != null)
			try
			{
				if(doPost)
				{
					connection.setConnectTimeout(connectionTimeout);
					connection.setDoOutput(true);
					connection.setChunkedStreamingMode(0);
					OutputStream out = connection.getOutputStream();
					out.write(postData);
					out.flush();
				}

				return new HTTPStream(connection);
			}
			catch(Throwable e2) {
				connection.disconnect();
			}
		}catch(Throwable t){
			return null;
		}
		return null;
	}
	

	/**
	 * Creates the engine on first use; every later call returns that same object.
	 */
	public static EngineWrapper get()
	{
		if(instance == null)
			instance = new EngineWrapper();
		return instance;
	}
	
	/**
	 * Does not check for duplicates, so a listener added twice is ticked twice.
	 */
	public void addTimerListener(TickListener listener) {
		WeakReference<TickListener> listenerRef = new WeakReference<TickListener>(listener);
		this.timerListeners.add(listenerRef);
	}
	
	public native void alertDismissed(long message, int button);
	public final ComponentPeerView createNewView(boolean opaque, long nativeOpenGLPeer) {
		return null;
	}
	public final void deleteView(ComponentPeerView view) {}
	
	public native void deliverMessage(long message); 
	
	public void doCommand(int nbParam) {
		this.DoCommand(nbParam);
	}
	
	
	public final void excludeClipRegion(Canvas canvas, float x1, float y1, float x2, float y2) {}
	public final void finish() {}
	public final String getClipboardContent() {
		return "";
	}
	/**
	 * The five Java-side ids are answered from fields, so the native engine is never asked for
	 * them.
	 */
	public float getRuntimeParameter(int param) {
		if(param == 119)
			return this.param119;
		if(param == 33)
			return this.param33;
		if(param == 47)
			return this.param47;
		if(param == 41)
			return this.param41;
		if(param == 44)
			return this.param44;
		
		return GetRuntimeParameter(param);
	}
	/**
	 * Bytes are read as signed Java bytes and divided by 255. Up to 10000 samples are copied one
	 * to one. Above that, 10000 bytes are fetched and each output slot reads index (int)(10000 * i
	 * / lenWaveform); with 20000 slots, each byte is repeated twice, so slots 0 and 1 both read
	 * byte 0.
	 */
	public float[] getWaveform(int param, int lenWaveform) {
		float position;
		float[] newWaveform = new float[lenWaveform];
		if(lenWaveform <= 10000) {
			this.GetWaveform(EngineWrapper.waveBuffer, param, 0, lenWaveform);
			for(int i = 0 ; i != lenWaveform ; i++)  {
				newWaveform[i] = EngineWrapper.waveBuffer.get(i);
				newWaveform[i] /= 255.0f;
			}
		}
		else {
			// Sample the full buffer down to the requested length
			this.GetWaveform(EngineWrapper.waveBuffer, param, 0, 10000);
			for(int i = 0 ; i != lenWaveform ; i++)  {
				position = (float)i / lenWaveform;
				newWaveform[i] = EngineWrapper.waveBuffer.get((int) ((float)10000 * position));
				newWaveform[i] /= 255.0f;
			}
		}
		EngineWrapper.waveformReads++;
		return newWaveform;
	}
	
	public final void launchURL(String url) {}
	@Override
	public void onTick() {
		// Timer listeners run first, then the native Idle, once per tick.
		Iterator<WeakReference<TickListener>> iter = this.timerListeners.iterator();
		while(iter.hasNext()) {
			WeakReference<TickListener> eventRef = iter.next();
			TickListener listener = eventRef.get();
			if(listener != null) 
				listener.onTick();
		}
		this.Idle();
		
	}
	
	/**
	 * Expects the root object to hold dataBase as a key whose object has a "list" array; a missing
	 * key throws JSONException. Presets, songs and recordings get ids 1000 + position, which
	 * SessionList.isUserIndex treats as user entries. Effects take their id and slot from the
	 * JSON. Any other dataBase adds an empty ListItem for each entry.
	 */
	public SessionList parseJSON(String dataBase, String jsonString) throws JSONException
	{
		SessionList sessionList = new SessionList();
		JSONObject rootObj = new JSONObject(jsonString);
		
		JSONArray jsonArray = rootObj.getJSONObject(dataBase).getJSONArray("list");
		
		for(int i = 0; i < jsonArray.length(); i++)
		{
			ListItem session = new ListItem();
			if(dataBase.equals("presets"))
			{
				session.name = jsonArray.getJSONObject(i).getString("name");
				session.id = 1000 + i;
			}
			else if(dataBase.equals("songs"))
			{
				session.name = jsonArray.getJSONObject(i).getString("name");
				session.id = 1000 + i;
			}
			else if(dataBase.equals("recordings"))
			{
				session.name = jsonArray.getJSONObject(i).getString("name");
				session.detail = jsonArray.getJSONObject(i).getString("path");
				session.id = 1000 + i;
			}
			else if(dataBase.equals("effects"))
			{
				session.name = jsonArray.getJSONObject(i).getString("name");
				session.detail = jsonArray.getJSONObject(i).getString("description");
				session.id =  jsonArray.getJSONObject(i).getInt("effect");
				session.slot =  jsonArray.getJSONObject(i).getInt("slot");
			}
			sessionList.add(session);
		}
		
		return sessionList;
	}
	
	/**
	 * The Handler was created on the thread that built this engine, so deliverMessage later runs
	 * on that thread's looper.
	 */
	public final void postMessage(long message) {
		this.handler.post(new MessageCallback(this, message));
	}
	/**
	 * The propagateInternalParameter overloads only notify Java listeners; nothing is sent to the
	 * native engine.
	 */
	public void propagateInternalParameter(int nbParam) {
		this.OnAppEngineCommand(nbParam);
		
	}
	public void propagateInternalParameter(int nbparam, float value) {
		this.OnAppEngineParameterUpdated(nbparam, value);
	}
	public void propagateInternalParameter(int nbparam, String value) {
		this.OnAppEngineParameterTextUpdated(nbparam, value);	
	}
	
	/**
	 * List id 21 maps to songs, 48 to effects and 40 to presets. Any other id, a null JSON string
	 * or a parse error yields an empty list, so callers never get null.
	 */
	public SessionList readList(int dataBase)
	{
		SessionList sessionList = null;
		String jsonString = this.ReadList(dataBase);
		
		String key = null;
		
		if(dataBase == 21)
			key = "songs";
		else if(dataBase == 48)
			key = "effects";
		else if(dataBase == 40)
			key = "presets";
		
		if(key != null && jsonString != null)
		{
			try {
				sessionList = parseJSON(key, jsonString);
			} catch (JSONException e) {
				sessionList = new SessionList();
			}
		} else {
			sessionList = new SessionList();
		}
		return sessionList;
	}
	
	/**
	 * Matches by identity. If the same listener was added twice, one call removes only the last
	 * matching reference.
	 */
	public void removeListener(EngineListener listenerObj) {
		WeakReference<EngineListener> foundRef = null;
		Iterator<WeakReference<EngineListener>> it = this.listeners.iterator();
		while(it.hasNext()) {	
			WeakReference<EngineListener> eventRef = it.next();
	        if(eventRef.get() == listenerObj) 
	        	foundRef = eventRef;
		}
		
		if(foundRef != null)
			this.listeners.remove(foundRef);
	}
	
	public void removeTimerListener(TickListener listener) {
		WeakReference<TickListener> foundRef = null;
		Iterator<WeakReference<TickListener>> iter = this.timerListeners.iterator();
		while(iter.hasNext()) {
			WeakReference<TickListener> eventRef = iter.next();
			if(eventRef.get() == listener) 
				foundRef = eventRef;
		}
		if(foundRef != null)
			this.timerListeners.remove(foundRef);
	}
	
	public final int[] renderGlyph(char character, Paint paint, Matrix matrix, Rect rect) {
		return this.glyphCache;
	}
	public final void scanFile(String fileToScan) {}
	public final void setClipboardContent(String stringToSet) {}
	public void setCommand(int command) {
		this.DoCommand(command);
		
	}
	/**
	 * Adds without checking for duplicates.
	 */
	public void setListener(EngineListener listenerObj) {
		if(this.listeners == null)
			this.listeners = new ArrayList<WeakReference<EngineListener>>();
		this.listeners.add(new WeakReference<EngineListener>(listenerObj));
	}
	/**
	 * Ids 33, 44, 47 and 119 are stored only in Java and notify listeners when the value changes,
	 * without reaching the native engine. Every other id except 41 goes straight to native
	 * SetParameter.
	 */
	public void setParameter(int nbParam, float param) {
		if(nbParam == 33) {
			if(this.param33 != param) {
				this.param33 = param;
				this.OnAppEngineParameterUpdated(nbParam, this.param33);
			}
		}
		else if(nbParam == 47) {
			if(this.param47 != param) {
				this.param47 = param;
				this.OnAppEngineParameterUpdated(nbParam, this.param47);
			}
		}
		else if(nbParam == 44) {
			if(this.param44 != param) {
				this.param44 = param;
				this.OnAppEngineParameterUpdated(nbParam, this.param44);
			}
		}
		else if(nbParam == 41) {
				if(!(this.param41 == param)) {
					this.param41 = param;
					this.OnAppEngineParameterUpdated(nbParam, this.param41);
				}
				// The engine expects the preset's position in the list, not its id
				SessionList sessions = EngineWrapper.get().readList(40);
				// Runs on every call, whether or not the value changed. With param41 = 1002 and a
				// three-preset list, index 2 is sent; an id not in the list sends nothing.
				int index = sessions.indexOfId((int)this.param41);
				if(index != -1) {
					this.SetParameter(nbParam, index);
				}
		
		}
		else if(nbParam == 119) {
			if(this.param119 != param) {
				this.param119 = param;
				this.OnAppEngineParameterUpdated(nbParam, param);
			}
		}
		else
			this.SetParameter(nbParam, param);
	}
	public void setParameterText(int param, String intext) {
		this.SetParameterText(param, intext);
	}
	public void setParameters(int nbParam, float param, float param1) {
		this.SetParameters(nbParam, param, param1);
	}
	public void setParametersText(int param, String start, String stop) {
		this.SetParametersText(param, start, stop);
	}
	
	public final void showMessageBox(String title, String message, long callback) {}
	public final void showOkCancelBox(String title, String message, long callback) {}
	public final void showYesNoCancelBox(String title, String message, long callback) {}

	/**
	 * Like the other On... methods, walks every registration and skips references whose listener
	 * has been collected.
	 */
	public void OnAppEngineCommand(int nbparam) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.updateCommand(nbparam);
		}
	}
	
	public void OnAppEngineParameterTextUpdated(int param, String value) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.updateParameterText(param, value);
		}
	}

	public void OnAppEngineParameterUpdated(int param, float value) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.updateParameter(param, value);
		}
	}
	
	public void OnAppEngineParametersUpdated(int param, float value0, float value1) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.updateParameters(param, value0, value1);
		}
		
	}
	
	public void OnUpdateProgressStatus(int progressId, boolean value) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.onUpdateProgressStatus(progressId, value);
		}
	}
		
	public void OnUpdateProgressValue(int progressId, float value) {
		for(WeakReference<EngineListener> eventRef : this.listeners) {
			EngineListener listener = eventRef.get();
			if(listener != null)
				listener.onUpdateProgressValue(progressId, value);
		}
	}
	
	public interface EngineListener {
		public void updateParameterText(int paramId, String value);
		public void updateParameter(int paramId, float value);
		public void updateParameters(int paramId, float value0, float value1);
		public void updateCommand(int paramId);
		public void onUpdateProgressText(int progressId, String text);
		public void onUpdateProgressValue(int progressId, float value);
		public void onUpdateProgressStatus(int progressId, boolean value);
	}

	/**
	 * Carries one message handle from postMessage to the native deliverMessage on the handler's
	 * thread.
	 */
	static final class MessageCallback implements Runnable {
		private EngineWrapper engine;
		private long message;

		@Override
		public final void run() {
			this.engine.deliverMessage(this.message);
		}

		public MessageCallback(EngineWrapper engine, long message) {
			super();
			this.engine = engine;
			this.message = message;
		}
	}

	/**
	 * position counts the bytes read so far. Total length is reported as unknown (-1), and seeking
	 * always fails.
	 */
	public static class HTTPStream {
		private long position;
		private InputStream stream;
		private HttpURLConnection connection;

		public final long getPosition() {
			return this.position;
		}

		public final long getTotalLength() {
			return -1L;
		}

		public final boolean isExhausted() {
			return false;
		}

		/**
		 * Reads into bytes from offset 0. An IOException becomes 0, and the end-of-stream -1 is
		 * passed through without moving position.
		 */
		public final int read(byte[] bytes, int nbBytes) {
			int nbRead = 0;

			try {
				nbRead = this.stream.read(bytes, 0, nbBytes);
			} catch(IOException iOException) {
				nbRead = 0;
			}
			if(nbRead > 0) {
				this.position += nbRead;
			}
			return nbRead;
		}

		/**
		 * Errors on close are ignored, so the connection is disconnected either way.
		 */
		public final void release() {
			try {
				this.stream.close();
			} catch(IOException iOException) {
			}

			this.connection.disconnect();
		}

		public final boolean setPosition(long newPosition) {
			// Seeking is not supported
			return false;
		}

		/**
		 * getInputStream sends the request and waits for the response. Its IOException reaches
		 * createHTTPStream, which then disconnects.
		 */
		public HTTPStream(HttpURLConnection connection) throws IOException {
			super();
			this.connection = connection;
			this.stream = new BufferedInputStream(this.connection.getInputStream());
		}
	}

	public static final class ComponentPeerView {
		public final OpenGLView createGLView() {
			return null;
		}

		public ComponentPeerView(EngineWrapper engineWrapper0) {
		}
	}

	public static final class OpenGLView {

		public OpenGLView() {
		}
	}
}
