package robohost;

import com.chartboost.sdk.Chartboost;
import com.fusepowered.fuseapi.FuseAPI;
import com.google.example.games.basegameutils.GameHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host part: each test, and the start, begins as a newly launched process would, with an empty
 * engine call list and the SDK stand-ins' memory cleared.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		NativeEngine.calls.clear();
		NativeEngine.publicKey = null;
		Chartboost.reset();
		FuseAPI.reset();
		GameHelper.reset();
	}
}
