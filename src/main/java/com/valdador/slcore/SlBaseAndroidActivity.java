/*
 * A NativeActivity base that forwards pause, resume and activity-result events to callbacks kept
 * in static lists. It also loads the native bridge library so Java can pass named calls with
 * argument arrays into native code. Because the lists are static, a callback registered through
 * one instance stays in place for later instances until it is removed. Each list is locked on
 * itself while callbacks are added, removed or run. The class also reads manifest meta-data with
 * fallbacks, and shows alerts and toasts on the UI thread.
 */
package com.valdador.slcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SlBaseAndroidActivity extends NativeActivity {
	public static interface ActivityResultCallback {
		void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	}
	public static interface CommandCallback {
		void OnCommand(Activity activity);
	}
	
	/**
	 * Shared by every instance and run in registration order by onActivityResult.
	 */
	private static List<ActivityResultCallback> m_ActivityResultsCallbacks = new ArrayList<ActivityResultCallback>();
	private static List<CommandCallback> m_OnPauseCallbacks = new ArrayList<CommandCallback>();
	private static List<CommandCallback> m_OnResumeCallbacks = new ArrayList<CommandCallback>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause(){
	    super.onPause();
	    // Runs after the superclass pause, holding the list's lock so that adds and removes from
	    // other threads wait until every callback has run.
	    synchronized (m_OnPauseCallbacks) {
		for (CommandCallback callback : m_OnPauseCallbacks) {
		    callback.OnCommand(this);
		}
	    }
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    synchronized (m_OnResumeCallbacks) {
		for (CommandCallback callback : m_OnResumeCallbacks) {
		    callback.OnCommand(this);
		}
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every registered callback gets every result, whatever its request code, so each callback
		// must filter for its own codes.
		synchronized (m_ActivityResultsCallbacks) {
			for (ActivityResultCallback callback : m_ActivityResultsCallbacks) {
				callback.OnActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

    /**
     * Implemented in the library loaded by the static block below; ValueCount carries the number
     * of entries in Args.
     */
    public static native void NativeCallback(String methodName,	SlNativeTypes[] Args, int ValueCount);

    public static void DoNativeCallback(String methodName, SlNativeTypes[] Args)
    {
    	// Passes Args.length as the count, so a null Args throws here before any native code runs.
    	SlBaseAndroidActivity.NativeCallback(methodName, Args, Args.length);
    }

    static
    {
    	// Runs when the class is first initialised, so the library is loaded before any native
    	// method of this class can be called.
    	System.loadLibrary("SlCore_JavaToNative_Android_10");
    }

	public String getMetaString(String keyName, String localDefault) {

	        try{
	            // When the manifest declares no meta-data, metaData is null and the
	            // NullPointerException catch below keeps the default.
	            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
	            // Bundle.getString returns localDefault when the key is missing.
	            localDefault = appInfo.metaData.getString(keyName, localDefault);
	        } catch (PackageManager.NameNotFoundException e) {
	            Log.e("SlBaseAndroidActivity", "Failed to load meta-data, NameNotFound: " + e.getMessage());
	        } catch (NullPointerException e) {
	            Log.e("SlBaseAndroidActivity", "Failed to load meta-data, NullPointer: " + e.getMessage());
	        }
		return localDefault;
	}

	public int getMetaInt(String keyName, int localDefault) {

	        try{
	            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
	            // A key that is missing, or whose value is not an int, yields localDefault.
	            localDefault = appInfo.metaData.getInt(keyName, localDefault);
	        } catch (PackageManager.NameNotFoundException e) {
	            Log.e("SlBaseAndroidActivity", "Failed to load meta-data, NameNotFound: " + e.getMessage());
	        } catch (NullPointerException e) {
	            Log.e("SlBaseAndroidActivity", "Failed to load meta-data, NullPointer: " + e.getMessage());
	        }
		return localDefault;
	}
	
	public final void RemoveActivityResultsCallback(ActivityResultCallback callback) {
		synchronized(m_ActivityResultsCallbacks) {
			// Removing a callback that was never added leaves the list unchanged.
			m_ActivityResultsCallbacks.remove(callback);
		}
	}
	
	public final void AddActivityResultCallback(ActivityResultCallback callback) {
		synchronized(m_ActivityResultsCallbacks) {
			// Null and already registered callbacks are ignored, so each callback runs at most
			// once per event.
			if (callback != null && !m_ActivityResultsCallbacks.contains(callback)) {
				m_ActivityResultsCallbacks.add(callback);
			}
		}
	}
	
	public final void RemoveOnPauseCallback(CommandCallback callback) {
		synchronized(m_OnPauseCallbacks) {
			m_OnPauseCallbacks.remove(callback);
		}
	}
	
	public final void AddOnPauseCallback(CommandCallback callback) {
		synchronized(m_OnPauseCallbacks) {
			if (callback != null && !m_OnPauseCallbacks.contains(callback)) {
				m_OnPauseCallbacks.add(callback);
			}
		}
	}
	
	public final void RemoveOnResumeCallback(CommandCallback callback) {
		synchronized(m_OnResumeCallbacks) {
			m_OnResumeCallbacks.remove(callback);
		}
	}
	
	public final void AddOnResumeCallback(CommandCallback callback) {
		synchronized(m_OnResumeCallbacks) {
			if (callback != null && !m_OnResumeCallbacks.contains(callback)) {
				m_OnResumeCallbacks.add(callback);
			}
		}
	}

    public void DisplayAlert(String Finaltitle, String Finalmsg, String Finalbtn) 
    {
        // get alert builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(SlBaseAndroidActivity.this);

        final String title = Finaltitle;
        final String msg = Finalmsg;
        final String btn = Finalbtn;

        //Runnable does not allow parameters so we have to copy them into finals
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Creating and Building the Dialog 
                AlertDialog alertDialog = builder.create();

                //customize alertDialog
                alertDialog.setTitle(title);
                alertDialog.setMessage(msg);

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn, new DialogInterface.OnClickListener()
                { 
                    @Override 
                    public void onClick(DialogInterface di, int i)
                    {
                        // Cancelling dismisses the dialog; the button does nothing else.
                        di.cancel();
                    }
                });

                // show alert                          
                alertDialog.show();
            }
        });
    }

    public void DisplayMessage (String text) 
    {
        final String finalText = text;
        // runOnUiThread posts the toast to the UI thread when called from another thread, so
        // callers on any thread can use this.
        runOnUiThread(new Runnable() 
        {  
            @Override
            public void run() 
            {
                Toast.makeText(getApplicationContext(), finalText, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
