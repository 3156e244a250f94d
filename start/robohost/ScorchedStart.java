/*
 * Provides the tests' shared launch(). Run as a test on its own, it makes a full-lifecycle run
 * whose output goes to standard out.
 */
package robohost;

import android.content.Intent;

import com.valdador.rogue.scorched.ScorchedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches ScorchedActivity in Robolectric as Android would, with the Play Store
 * billing stand-in bound as a device has it, takes it through its lifecycle, and prints Android's
 * log and what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class ScorchedStart {
	@Test
	public void start() throws Exception {
		// Android's Log output is written to standard out as it happens, not only kept in
		// Robolectric's memory.
		ShadowLog.stream = System.out;
		PlayStore.install(RuntimeEnvironment.getApplication());
		// Each step follows the one Android would take before it, from create to destroy.
		launch().start().resume().pause().stop().destroy();
		for (NativeEngine.Call call : NativeEngine.calls)
			System.out.println("engine received: " + call);
	}

	/** Android launches the activity: it is created, then the main looper runs, and the billing service connects. */
	public static ActivityController<ScorchedActivity> launch() {
		// Uses the same action and category a launcher sends, so the activity sees a normal start.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<ScorchedActivity> controller = Robolectric.buildActivity(ScorchedActivity.class, launch).create();
		// Without this, work the activity posted during create would still be queued when the
		// caller goes on to start().
		ShadowLooper.idleMainLooper();
		return controller;
	}
}
