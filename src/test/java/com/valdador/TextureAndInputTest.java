/*
 * Tests native support helpers under Robolectric: text rendering into a bitmap, the video player's
 * states and its frame latch, gamepad discovery through InputManager, and the expansion file
 * paths. Each test drives the helper directly and checks its fields or the shadow objects.
 */
package com.valdador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Environment;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valdador.rogue.scorched.videoPlayer;
import com.valdador.shunt.helper;
import com.valdador.slinput.GamepadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TextureAndInputTest {
	@Test
	public void textIsDrawnAtTheOffsetOnATransparentBitmap() {
		TextRender render = new TextRender();
		assertTrue(render.Initialise(128, 64));
		Rect bounds = render.RenderTextToBitmap("Go", 10, 5, 32, Color.WHITE);
		Bitmap bitmap = render.GetBitmap();
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		// Finds the bounding box of pixels that are more than half opaque.
		int minX = 128, minY = 64, maxX = -1, maxY = -1;
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 128; x++)
				if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
		// Drawing at (10, 5) is expected to start the opaque pixels near (12, 7), with a box 4
		// pixels smaller than the returned bounds in each direction, within 1 pixel.
		assertEquals(12, minX, 1);
		assertEquals(7, minY, 1);
		assertEquals(bounds.width() - 4, maxX - minX + 1, 1);
		assertEquals(bounds.height() - 4, maxY - minY + 1, 1);
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));

		render.Clear(Color.TRANSPARENT);
		// After Clear, a pixel that held text is transparent again.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(minX, minY));
		render.Destroy();
		assertNull(render.GetBitmap());
	}

	@Test
	public void videoPlaysAByteRangeAndLatchesOneFrameAnUpdate() throws Exception {
		File file = File.createTempFile("videos", ".pak");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[100]);
		out.close();
		final ShadowMediaPlayer[] shadow = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, created) -> shadow[0] = created);
		// Every data source reports a duration of 1000 ms, so prepare succeeds on the 100 zero
		// bytes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		videoPlayer video = new videoPlayer();
		video.PlayVideo(null, 7, file.getPath(), 10, 50, false);
		video.PauseVideo();
		// Pausing before the main looper runs leaves the player prepared, because the start is
		// posted.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadow[0].getState());
		ShadowLooper.idleMainLooper();
		assertTrue(video.m_bVideoPlaying);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow[0].getState());
		video.PauseVideo();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadow[0].getState());
		video.ResumeVideo();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow[0].getState());

		video.onFrameAvailable(null);
		video.onFrameAvailable(null);
		// Two frame notifications before an Update leave one pending; each Update consumes at most
		// one, so two more Updates reach 0.
		video.Update();
		assertEquals(1, video.m_nSurfaceUpdate);
		video.Update();
		video.Update();
		assertEquals(0, video.m_nSurfaceUpdate);

		shadow[0].invokeCompletionListener();
		assertFalse(video.m_bVideoPlaying || video.m_bVideoRequested);
		// On completion both flags are cleared and the player is reset to IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadow[0].getState());
		ShadowMediaPlayer first = shadow[0];
		video.PlayVideo(null, 7, file.getPath(), 10, 50, true);
		// Playing again releases the previous player, whose shadow ends in END.
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		ShadowLooper.idleMainLooper();
		video.StopVideo();
		assertFalse(video.m_bVideoPlaying || video.m_bVideoRequested);
		video.ResumeVideo();
		// ResumeVideo after StopVideo does not restart the player.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadow[0].getState());
	}

	@Test
	public void gamepadHasTheFirstJoysticksAxesAndTheButtonsInMappingOrder() {
		InputManager input = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
		// Keys of any device (-1), which is what KeyCharacterMap.deviceHasKey asks about
		ReflectionHelpers.callInstanceMethod(shadowOf(input), "addDeviceKeys", ClassParameter.from(int.class, -1),
				ClassParameter.from(int[].class, new int[] { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B }));
		// Without a joystick device, no gamepad is found and the axis array stays null.
		GamepadHelper none = new GamepadHelper();
		assertFalse(none.m_bGamepadAvailable);
		assertNull(none.m_gamepadAxisIndices);

		// A keyboard-only device must be skipped; only the joystick device with id 4 supplies the
		// axes.
		shadowOf(input).addInputDevice(new InputDevice.Builder().setId(3).setName("Keys").setSources(InputDevice.SOURCE_KEYBOARD).build());
		shadowOf(input).addInputDevice(new InputDevice.Builder().setId(4).setName("Pad")
				.setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
				.addMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK, 0, 255, 0, 0, 0).build());
		GamepadHelper pad = new GamepadHelper();
		assertTrue(pad.m_bGamepadAvailable);
		assertArrayEquals(new int[] { MotionEvent.AXIS_X, MotionEvent.AXIS_RZ }, pad.m_gamepadAxisIndices);
		assertArrayEquals(new float[] { -1, 0 }, pad.m_gamepadAxisMinVals, 0);
		assertArrayEquals(new float[] { 1, 255 }, pad.m_gamepadAxisMaxVals, 0);
		// The buttons come in GamepadHelper's own order, not the order in which the keys were
		// registered.
		assertArrayEquals(new int[] { KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_DPAD_UP },
				pad.m_gamepadButtonIndices);
	}

	@Test
	public void expansionFilesLiveInTheObbFolder() {
		Application app = RuntimeEnvironment.getApplication();
		String folder = Environment.getExternalStorageDirectory() + "/Android/obb/com.valdador.rogue.scorched/";
		// true selects the "main" file and false selects "patch"; the version and the package name
		// both go into the name.
		assertEquals(folder + "main.12.com.valdador.rogue.scorched.obb", helper.getExpansionAPKFileName(app, true, 12));
		assertEquals(folder + "patch.3.com.valdador.rogue.scorched.obb", helper.getExpansionAPKFileName(app, false, 3));
	}
}
