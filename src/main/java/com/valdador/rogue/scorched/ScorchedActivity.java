/*
 * Hosts a native game inside an Android activity. The static block loads the native library, and
 * the lifecycle callbacks start and stop the Chartboost, Kochava and Fuse sessions. Public methods
 * wrap those libraries for ads, events and game data, and also show toasts, open links, check the
 * network and manage audio focus. Fuse event parameters build up in one shared map through the
 * batch methods until registerFuseEvent sends them and empties the map. The native methods at the
 * end are called on focus, sign-in and audio focus changes.
 */
package com.valdador.rogue.scorched;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.fusepowered.fuseapi.FuseAPI;
import com.fusepowered.util.FuseAdCallback;
import com.fusepowered.util.FuseCallback;
import com.fusepowered.util.FuseGameDataCallback;
import com.fusepowered.util.GameKeyValuePairs;
import com.kochava.android.tracker.Feature;
import com.valdador.SumoChartBoostHelper;
import com.valdador.SumoFuseAdCallback;
import com.valdador.SumoGooglePlayBase;
import com.valdador.SumoKochavaHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ScorchedActivity extends SumoGooglePlayBase
{
	// Loads the native library on application startup.
	static {
		// Runs once when the class is first loaded, so the native methods declared at the end can
		// be resolved before any lifecycle or audio callback calls them.
		System.loadLibrary("JavaToNative_Android_10");   
	}
	
	//fuse api vars
	SumoFuseRunnableAd SumoRunnableAdvert;
	/**
	 * Parameters for the next Fuse event, keyed by name; int and Float values share the Number
	 * type, and the map is emptied by each registerFuseEvent.
	 */
	HashMap<String,Number> fuseHashMap = new HashMap<String, Number>();
	
	//chartboost vars
	private SumoChartBoostHelper cbHelper = new SumoChartBoostHelper();
	
	private SumoKochavaHelper kochavaHelper = new SumoKochavaHelper();
	
	//kochava vars
	Feature kTracker;

    public void CrashTestDummy(){}
    
    
	@Override   
    protected void onCreate(Bundle savedInstanceState) {
		Log.v("ScorchedActivity", "***\n***\nonCreate\n***\n***\n");
		
		super.onCreate(savedInstanceState);

		String andoid_id = Settings.Secure.getString(getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		Log.v("Chartboost",andoid_id);	
		Log.v("NativeSubclass","Calling cbHelper.onCreate");
		// This helper is created here and then follows the activity through onStart, onStop,
		// onDestroy and onBackPressed below.
		cbHelper.onCreate(this, "YOUR_CHARTBOOST_APP_ID" ,"YOUR_CHARTBOOST_APP_SIGNATURE");

		Log.v("NativeSubclass","Calling kTracker = new Feature");
		// onResume, onPause and trackKochavaEvent all use this tracker, so they rely on onCreate
		// having set it.
		kTracker = new Feature(this, "YOUR_KOCHAVA_APP_GUID");
		
		Log.v("NativeSubclass","onCreate Success!");
		
		//Log the android manufacturer and model
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		Log.v("ScorchedActivity", "XXX Android Manufacturer is " + manufacturer);
		Log.v("ScorchedActivity", "XXX Android Model is " + model);
	}
	
	public String getAndroidManufacturer(){
		return Build.MANUFACTURER;
	}
	
	public String getAndroidModel(){
		return Build.MODEL;
	}
	
	public SumoChartBoostHelper getChartBoostHelper(){
		return cbHelper;
	}
	
	public void onFuseCreate(FuseCallback fuseCallback){
		Log.v("FuseAPI", "onFuseCreate");
		FuseAPI.startSession("YOUR_FUSE_APP_ID", this, getApplicationContext(), fuseCallback);
		Log.v("FuseAPI", "onFuseCreate DONE!");
		// Only this method builds the runnable that displayFuseAd posts; onFuseCreateDelayed
		// starts the session without it, so displayFuseAd needs onFuseCreate to have run first.
		SumoRunnableAdvert = new SumoFuseRunnableAd();
		SumoRunnableAdvert.adCallback = new SumoFuseAdCallback();
        // Hands this activity to the in-app billing helper held by the base class.
        mGoogleIABHelper.setMainActivity(this);
	}
	
	public void onFuseCreateDelayed(FuseCallback fuseCallback){
		Log.v("FuseAPI", "onFuseCreateDelayed");
		FuseAPI.startSession("YOUR_FUSE_APP_ID", this, getApplicationContext(), fuseCallback);
		Log.v("FuseAPI", "onFuseCreateDelayed DONE!");
	}
	
	public void onFuseGetUTC(FuseCallback fuseCallback){
		Log.v("FuseAPI", "FuseAPI.utcTimeFromServer");
		FuseAPI.utcTimeFromServer(fuseCallback);
	}
	
	public void fuseFacebookLogin(String uID, String Auth, FuseCallback fuseCallBack){
		Log.v("FuseAPI", "FuseAPI.facebookLogin");
		FuseAPI.facebookLogin(uID, null, Auth, fuseCallBack);
		
	}
	
	public void displayFuseAd(){
		Log.v("FuseAPI", "displayFuseAd runOnUiThread");
		// Posts the runnable so that FuseAPI.displayAd runs on the UI thread whichever thread
		// calls this; the log line after it can print before the ad is shown.
		runOnUiThread(SumoRunnableAdvert);
		Log.v("FuseAPI", "displayFuseAd runOnUiThread DONE");
	}
		
	public void fusedisplayAd(FuseAdCallback fuseAdCallback){
		   FuseAPI.displayAd(null, fuseAdCallback);
	}
	
	public void fusecheckAdAvailable(FuseAdCallback fuseAdCallback){
		FuseAPI.checkAdAvailable(null, fuseAdCallback);
	 }
	
	public void batchFuseIntEvent(String ParamName, int eventParamValue){
		Log.v("FuseAPI", "batchFuseIntEvent " + ParamName + " " + String.format("%d", eventParamValue));
		// The int is boxed into the map, and a name already batched is overwritten: "score" 5
		// followed by "score" 7 leaves only 7 to send.
		fuseHashMap.put(ParamName, eventParamValue);
	}
	
	public void batchFuseFloatEvent(String ParamName, Float eventParamValue){
		Log.v("FuseAPI", "batchFuseFloatEvent " + ParamName + " " + Float.toString(eventParamValue));
		fuseHashMap.put(ParamName, eventParamValue);
	}
	
	public void registerFuseEvent(String EventName, String LevelName, String DateString){	
		Log.v("FuseAPI", "registerFuseEvent " + EventName + " " + LevelName + " " +  DateString);
		// Sends everything batched since the last registration with this event, then clears the
		// map so that the next event starts with no parameters.
		FuseAPI.registerEvent(EventName, LevelName, DateString, fuseHashMap);
		fuseHashMap.clear();
		Log.v("FuseAPI", "registerFuseEvent OK");
	}
	
	public void showFuseNotification(){
	    this.runOnUiThread(new Runnable() {
            public void run() {
				// The dialog builder takes this activity as its context, and it runs on the UI
				// thread because dialogs must be shown there.
				FuseAPI.displayNotifications(new AlertDialog.Builder(ScorchedActivity.this));
				}
			});
	}
	
	public int getFriendGameData(String friendId, FuseGameDataCallback callback, String keyname){
		ArrayList<String> list = new ArrayList<String>();
		// An empty list is passed, and the int the library returns is handed straight back to the
		// caller.
		return FuseAPI.getFriendGameData(friendId, list, callback, keyname);
	}
	
	public int getGameData(String keyName, FuseGameDataCallback callback){
		ArrayList<String> list = new ArrayList<String>();
		Log.v("Sumo", "Key: " + keyName + "List: " + list.toString());
		return FuseAPI.getGameData(keyName, list, callback);
	}
	
	public int setGameData(String userId, String keyName, GameKeyValuePairs gameData, FuseGameDataCallback callback){
		return FuseAPI.setGameData(keyName, gameData, callback);
	}
	
    public void testtesttest(String key){
    	
    }
	
	//kochava functions
	public void trackKochavaEvent(String sTitle, String sEventDesc){
		Log.v("Kochava", "trackKochavaEvent " + sTitle + " " + sEventDesc);
		kTracker.event(sTitle, sEventDesc);
	}
	
	//chartboost functions
	@Override
	protected void onStart() {
		super.onStart();
		cbHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		Log.v("ScorchedActivity", "onStop");
		super.onStop();
		cbHelper.onStop(this);
		
		//on these Samsung models, kill the process once the screen is off
         if ((getAndroidModel().equals("GT-I9300") || 
        	  getAndroidModel().equals("GT-I9100") ||
        	  getAndroidModel().equals("SM-N9005")
      		 ) 
        	    && getAndroidManufacturer().equals("samsung")
        	    ){
             	
              // Reached only for the three listed model strings paired with the exact manufacturer
              // string tested above; the comparison is case-sensitive.
              PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()== false){
          		Log.v("ScorchedActivity", "killingProcess-onStop");
          		// Kills this app's process at once, so no later lifecycle callback such as
          		// onDestroy runs.
          		android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		Log.v("ScorchedActivity", "onDestroy");
		super.onDestroy();
		cbHelper.onDestroy(this);
		// The Fuse session ends after the Chartboost cleanup and before the possible kill below,
		// so both finish first.
		FuseAPI.endSession();
		
		//on these Samsung models, kill the process
        if ((getAndroidModel().equals("GT-I9300") || 
        	 getAndroidModel().equals("GT-I9100") ||
             getAndroidModel().equals("SM-N9005")
          		) 
        	   && getAndroidManufacturer().equals("samsung")
        	   ){
       		Log.v("ScorchedActivity", "killingProcess");
        	// Uses the same device test as onStop, but here the process is killed whatever the
        	// screen state.
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
	}

	@Override
	public void onBackPressed() {
		Log.v("ScorchedActivity", "onBackPressed");
	    // Default back handling runs only when the helper returns true; otherwise the press is
	    // consumed here.
	    if (cbHelper.onBackPressed()){
	    	super.onBackPressed();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume starts a Kochava session that onPause ends, so sessions match the time the
		// activity is in the foreground.
		kTracker.startSession();
		
        OnGooglePlayGainedFocus();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    
	    kTracker.endSession();
	    
        OnGooglePlayLostFocus();
	  }
	
	public void showToastAlert(String toastString) {
		// Copied into a final local so the anonymous Runnable can read it; the toast is shown on
		// the UI thread, so this method can be called from any thread.
		final String text = toastString;
	    this.runOnUiThread(new Runnable() {
            public void run() {
            	Toast.makeText(getApplicationContext(),
            			text, Toast.LENGTH_SHORT).show();
        }});
	  }
	
	
	public void launchURL(String url)
	{
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		// The intent is not checked first, so if no app can view the URI, startActivity throws
		// ActivityNotFoundException to the caller.
		startActivity(launchBrowser);
	}
	
	public void removeSplashScreen()
	{
		Log.v("ScorchedActivity", "Remove Splash Screen");
	}

	@Override
	public void onSignInFailed() {
		

	}

	@Override
	public void onSignInSucceeded(){
		// Cloud data is loaded through the base class before native code is told that sign-in
		// succeeded.
		super.loadFromCloud();
        OnGooglePlaySignedIn();
    }
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Only a fully connected network counts; one still connecting gives false here, unlike
	    // SumoHelpers.IsNetworkAvailable, which accepts it.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	
	
	void rateMe(){
		final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// The store page opens as a separate task and is not kept in the history once the user
		// leaves it.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
		                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// If no app handles the market: scheme, the same page is opened by its web address
		// instead; that second startActivity is not caught.
		try {
		    startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    // no market app installed, fall back to the web store
		    startActivity(new Intent(Intent.ACTION_VIEW,
		            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}	
	}
	
    public boolean RequestAudioFocus(Context c){
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    	// Asks for full focus on the music stream, passing the shared listener so that
    	// AbandonAudioFocus releases the same request; only a granted result returns true.
    	int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    	if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public void AbandonAudioFocus(Context c){
    	AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    	am.abandonAudioFocus(afChangeListener);
    }
    
    AudioManager.OnAudioFocusChangeListener afChangeListener = 
    		new AudioManager.OnAudioFocusChangeListener() {
    		public void onAudioFocusChange(int focusChange) {
    			// Forwards each focus change code, such as gain or loss, unchanged to native code.
    			OnAudioFocus(focusChange);
    		}
    		
    	
    };
    
    /**
     * These are implemented in the library loaded by the static block.
     */
    public static native void OnAudioFocus(int focusChange);
    public static native void OnGooglePlayGainedFocus();
    public static native void OnGooglePlayLostFocus();
    public static native void OnGooglePlaySignedIn();    
    
    
	
}
