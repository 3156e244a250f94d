/*
 * Checks the shared base activity through ScorchedActivity, which is launched as in
 * ScorchedActivityTest. It covers the pause, resume and activity-result callback lists, the
 * manifest meta-data readers, the alert and toast helpers, and the SlBaseTest bridge calls that
 * land in NativeEngine's recorded list.
 */
package com.valdador.slcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.valdador.rogue.scorched.ScorchedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import robohost.NativeEngine;
import robohost.PlayStore;
import robohost.ScorchedStart;

@RunWith(RobolectricTestRunner.class)
public class SlBaseAndroidActivityTest {
	private ActivityController<ScorchedActivity> launch() throws Exception {
		PlayStore.install(RuntimeEnvironment.getApplication());
		return ScorchedStart.launch().start().resume();
	}

	@Test
	public void pluginCallbacksRunOncePerEventUntilRemoved() throws Exception {
		ActivityController<ScorchedActivity> controller = launch();
		ScorchedActivity activity = controller.get();
		final List<String> seen = new ArrayList<String>();
		SlBaseAndroidActivity.CommandCallback onPause = a -> seen.add("pause");
		SlBaseAndroidActivity.CommandCallback onResume = a -> seen.add("resume");
		SlBaseAndroidActivity.ActivityResultCallback onResult = (a, request, result, data) -> seen.add("result " + request);
		// Each callback is added twice and null once more. Yet one pause, one resume and one
		// result with request code 5 give a single entry each, so duplicates and null add nothing
		// that runs.
		for (int i = 0; i < 2; i++) {
			activity.AddOnPauseCallback(onPause);
			activity.AddOnResumeCallback(onResume);
			activity.AddActivityResultCallback(onResult);
		}
		activity.AddOnPauseCallback(null);
		activity.AddOnResumeCallback(null);
		activity.AddActivityResultCallback(null);
		controller.pause().resume();
		shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, null);
		assertEquals("[pause, resume, result 5]", "" + seen);

		// After removal the same events add nothing, so the list keeps its three entries.
		activity.RemoveOnPauseCallback(onPause);
		activity.RemoveOnResumeCallback(onResume);
		activity.RemoveActivityResultsCallback(onResult);
		controller.pause().resume();
		shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, null);
		assertEquals(3, seen.size());
	}

	@Test
	public void metaDataValuesOrTheDefault() throws Exception {
		ScorchedActivity activity = launch().get();
		// With no meta-data in the manifest, each reader returns the default it was given.
		assertEquals("none", activity.getMetaString("com.valdador.server", "none"));
		assertEquals(7, activity.getMetaInt("com.valdador.level", 7));

		Bundle meta = new Bundle();
		meta.putString("com.valdador.server", "eu");
		meta.putInt("com.valdador.level", 3);
		// The bundle is replaced after launch and the next reads see it, so the readers are
		// expected to look it up on every call.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("eu", activity.getMetaString("com.valdador.server", "none"));
		assertEquals(3, activity.getMetaInt("com.valdador.level", 7));
		// A missing key gives the default. So does a key holding a string when it is read as an
		// int.
		assertEquals("none", activity.getMetaString("com.valdador.region", "none"));
		assertEquals(7, activity.getMetaInt("com.valdador.server", 7));
	}

	@Test
	public void alertsAndMessages() throws Exception {
		ScorchedActivity activity = launch().get();
		activity.DisplayAlert("Garage", "Car unlocked", "Great");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Garage", shadowOf(dialog).getTitle());
		assertEquals("Car unlocked", shadowOf(dialog).getMessage());
		assertEquals("Great", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismissal after the click is posted to the main looper, so the looper must be idled
		// before the dialog stops showing.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		activity.DisplayMessage("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		activity.showToastAlert("Offline");
		assertEquals("Offline", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void nativeBridgeSendsNamesValuesAndCounts() {
		// The test launches nothing, so this call is the first in the list. Its count of 3 matches
		// its three values.
		SlBaseTest.TestCall();
		NativeEngine.Call call = NativeEngine.calls.get(0);
		assertEquals("TestCallback[1, 2, hello]", "" + call);
		assertEquals(3, call.count);

		// Each byte becomes two uppercase hex digits, read as unsigned: 0 gives 00, -1 gives FF,
		// 127 gives 7F and -128 gives 80.
		assertEquals("00FF7F80", SlBaseTest.bytesToHex(new byte[] { 0, -1, 127, -128 }));
		// Here 10 gives 0A, and -85, which is 171 unsigned, gives AB. The last entry for the tag
		// is read because earlier logs may share that tag.
		SlBaseTest.staticFunction(new byte[] { 10, -85 });
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SlBaseTest");
		assertEquals("0AAB", logs.get(logs.size() - 1).msg);
		SlBaseTest test = new SlBaseTest();
		test.nonStaticFunction();
		assertFalse(test.m_bVar);
		assertEquals(200, test.m_nVar);
	}
}
