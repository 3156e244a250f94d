package robohost;

import com.valdador.SumoFuseAdCallback;
import com.valdador.SumoFuseMessageCallback;
import com.valdador.SumoGoogleIABHelper;
import com.valdador.rogue.scorched.ScorchedActivity;
import com.valdador.slcore.SlBaseAndroidActivity;
import com.valdador.slcore.SlNativeTypes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Host part: stand-in for the game's native engine (the two libraries that the activities load).
 * Robolectric shadows of the project's native methods keep each call in one list, for tests and
 * the start to read.
 */
public final class NativeEngine {
	/** One call into the engine: its name, its arguments and their count. */
	public static final class Call {
		public final String name;
		public final List<Object> args;
		public final int count;

		Call(String name, List<Object> args, int count) {
			this.name = name;
			this.args = args;
			this.count = count;
		}

		@Override
		public String toString() {
			return name + args;
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	/** What GooglePlayGetApplicationPublicKey answers: null unless a test sets a key. */
	public static String publicKey;

	private static void record(String name, Object... args) {
		calls.add(new Call(name, Arrays.asList(args), args.length));
	}

	/** The calls of that name, in order. */
	public static List<Call> named(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls.toArray(new Call[0]))
			if (call.name.equals(name))
				found.add(call);
		return found;
	}

	/**
	 * Reads an SlNativeTypes as the value its constructor set. A value left at its defaults (0,
	 * false, "") reads as false.
	 */
	static Object value(SlNativeTypes t) {
		if (t.m_objectArrayVar != null)
			return Arrays.asList(t.m_objectArrayVar);
		if (t.m_objectVar != null)
			return t.m_objectVar;
		if (!t.m_stringVar.isEmpty())
			return t.m_stringVar;
		if (t.m_nVar != 0)
			return t.m_nVar;
		if (t.m_lVar != 0)
			return t.m_lVar;
		return t.m_bVar;
	}

	@Implements(SlBaseAndroidActivity.class)
	public static class ShadowSlBaseAndroidActivity extends ShadowNativeActivity {
		@Implementation
		protected static void NativeCallback(String methodName, SlNativeTypes[] args, int valueCount) {
			List<Object> values = new ArrayList<Object>();
			for (SlNativeTypes arg : args)
				values.add(value(arg));
			calls.add(new Call(methodName, values, valueCount));
		}
	}

	@Implements(SumoGoogleIABHelper.class)
	public static class ShadowSumoGoogleIABHelper extends ShadowSlBaseAndroidActivity {
		@Implementation
		protected static String GooglePlayGetApplicationPublicKey() {
			record("GooglePlayGetApplicationPublicKey");
			return publicKey;
		}

		@Implementation
		protected static void GooglePlayItemPurchaseCallback(String sku, boolean result) {
			record("GooglePlayItemPurchaseCallback", sku, result);
		}

		@Implementation
		protected static void GooglePlayItemConsumedCallback(String sku, boolean result) {
			record("GooglePlayItemConsumedCallback", sku, result);
		}
	}

	@Implements(ScorchedActivity.class)
	public static class ShadowScorchedActivity extends ShadowSumoGoogleIABHelper {
		@Implementation
		protected static void OnAudioFocus(int focusChange) {
			record("OnAudioFocus", focusChange);
		}

		@Implementation
		protected static void OnGooglePlayGainedFocus() {
			record("OnGooglePlayGainedFocus");
		}

		@Implementation
		protected static void OnGooglePlayLostFocus() {
			record("OnGooglePlayLostFocus");
		}

		@Implementation
		protected static void OnGooglePlaySignedIn() {
			record("OnGooglePlaySignedIn");
		}
	}

	@Implements(SumoFuseMessageCallback.class)
	public static class ShadowSumoFuseMessageCallback {
		@Implementation
		protected static void SessionStartReceived() {
			record("SessionStartReceived");
		}

		@Implementation
		protected static void FuseGameConfigurationReceived(String key, String value) {
			record("FuseGameConfigurationReceived", key, value);
		}

		@Implementation
		protected static void FuseSetGameConfigurationReceived() {
			record("FuseSetGameConfigurationReceived");
		}
	}

	@Implements(SumoFuseAdCallback.class)
	public static class ShadowSumoFuseAdCallback {
		@Implementation
		protected static void FuseAdAvailabilityResponse(int available, int errorCode) {
			record("FuseAdAvailabilityResponse", available, errorCode);
		}
	}
}
