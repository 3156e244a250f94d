/*
 * Probes the input devices once, at construction, and records what a gamepad offers in public
 * arrays for other code to read. The constructor first uses reflection to check that KeyEvent has
 * keyCodeToString. Only then does it find the first joystick-source device, record its axes and
 * their ranges, and record which mapped button keycodes exist. m_bGamepadAvailable ends true only
 * when the method exists and a joystick was found, though button discovery still runs without a
 * joystick. The gathered description goes to the debug log.
 */
package com.valdador.slinput;

import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public class GamepadHelper
{
	
	public int[] m_gamepadAxisIndices = null;
	public float[] m_gamepadAxisMinVals = null;
	public float[] m_gamepadAxisMaxVals = null;
	public int[] m_gamepadButtonIndices = null;
	public boolean m_bGamepadAvailable = false;

	/**
	 * Candidate keycodes are checked in this order, and m_gamepadButtonIndices keeps the present
	 * ones in the same order.
	 */
	static int[] m_gamepadButtonMapping = new int[]
	{
		KeyEvent.KEYCODE_BUTTON_1, //0
		KeyEvent.KEYCODE_BUTTON_2, //1
		KeyEvent.KEYCODE_BUTTON_3, //2
		KeyEvent.KEYCODE_BUTTON_4, //3
		KeyEvent.KEYCODE_BUTTON_5, //4
		KeyEvent.KEYCODE_BUTTON_6, //5
		KeyEvent.KEYCODE_BUTTON_7, //6
		KeyEvent.KEYCODE_BUTTON_8, //7
		KeyEvent.KEYCODE_BUTTON_9, //8
		KeyEvent.KEYCODE_BUTTON_10, //9
		KeyEvent.KEYCODE_BUTTON_11, //10
		KeyEvent.KEYCODE_BUTTON_12, //11
		KeyEvent.KEYCODE_BUTTON_13, //12
		KeyEvent.KEYCODE_BUTTON_14, //13
		KeyEvent.KEYCODE_BUTTON_15, //14
		KeyEvent.KEYCODE_BUTTON_16, //15
		KeyEvent.KEYCODE_BUTTON_A, //16
		KeyEvent.KEYCODE_BUTTON_B, //17
		KeyEvent.KEYCODE_BUTTON_C, //18
		KeyEvent.KEYCODE_BUTTON_X, //19
		KeyEvent.KEYCODE_BUTTON_Y, //20
		KeyEvent.KEYCODE_BUTTON_Z, //21
		KeyEvent.KEYCODE_BUTTON_L1, //22
		KeyEvent.KEYCODE_BUTTON_L2, //23
		KeyEvent.KEYCODE_BUTTON_R1, //24
		KeyEvent.KEYCODE_BUTTON_R2, //25
		KeyEvent.KEYCODE_BUTTON_START, //26
		KeyEvent.KEYCODE_BUTTON_SELECT, //27
		KeyEvent.KEYCODE_BUTTON_MODE, //28
		KeyEvent.KEYCODE_HOME, //29
		KeyEvent.KEYCODE_DPAD_UP, //30
		KeyEvent.KEYCODE_DPAD_DOWN, //31
		KeyEvent.KEYCODE_DPAD_LEFT, //32
		KeyEvent.KEYCODE_DPAD_RIGHT, //33
		KeyEvent.KEYCODE_DPAD_CENTER, //34
	};
	
	public GamepadHelper()
	{
		try
		{
			// getMethod throws rather than returning null when the method is missing, so the catch
			// below handles the unavailable case.
			if (KeyEvent.class.getMethod("keyCodeToString", int.class) != null)
			{
				m_bGamepadAvailable = true;
			}
		}
		catch (NoSuchMethodException e)
		{
			// Method does not exist, so gamepad support won't be used
			m_bGamepadAvailable = false;
		}
		
		if (m_bGamepadAvailable)
		{
			// find the first attached joystick
	        String aString = "DEVICE:\n"; 
			InputDevice joystick = findBySource(InputDevice.SOURCE_JOYSTICK);
			if (joystick != null)
			{
				aString = "DEVICE:\n";
				aString += "Joystick attached: " + joystick.getName()
						+ "\n";
				aString += discoverJoystickInfo(joystick);
			}
			else
			{
				// With no joystick, the axis arrays stay null.
				m_bGamepadAvailable = false;
			}
			
			aString += "\n";
			aString += discoverGamepadButtons();
			Log.d("SlInput", aString);
		}
	}

	public InputDevice findBySource(int source) {
		int[] devices = InputDevice.getDeviceIds();
		for (int i = 0; i < devices.length; i++) {
			InputDevice device = InputDevice.getDevice(devices[i]);
			// Masking out the class bits compares only the device-specific source bits, so a
			// device matches when it shares any of them with source; the first match in id order
			// wins.
			if ((device.getSources() & ~InputDevice.SOURCE_CLASS_MASK & source) != 0)
				return device;
		}
		return null;
	}
	
	public String discoverJoystickInfo(InputDevice joystick) {
		String aString = "";
		List<InputDevice.MotionRange> ranges = joystick.getMotionRanges();
		// The three axis arrays are parallel: index i holds the axis id, minimum and maximum of
		// the i-th motion range.
		m_gamepadAxisIndices = new int[ranges.size()];
		m_gamepadAxisMinVals = new float[ranges.size()];
		m_gamepadAxisMaxVals = new float[ranges.size()];

		int rangeIdx = 0;
		for (InputDevice.MotionRange range : ranges) {
			aString += "\tAxes:\n";
			aString += "\t" + MotionEvent.axisToString(range.getAxis()) + " ("
					+ range.getMin() + ", " + range.getMax() + ")\n";

			m_gamepadAxisIndices[rangeIdx] = range.getAxis();
			m_gamepadAxisMinVals[rangeIdx] = range.getMin();
			m_gamepadAxisMaxVals[rangeIdx] = range.getMax();
			rangeIdx++;
		}
		aString += "\n";
		
		return aString;
	}

	public String discoverGamepadButtons() {
		String aString = "";
		int foundButtons = 0;
		for (int i = 0; i < m_gamepadButtonMapping.length; ++i)
		{
			// deviceHasKey asks whether any attached keyboard reports the key, not just the
			// joystick found earlier.
			if (KeyCharacterMap.deviceHasKey(m_gamepadButtonMapping[i]))
			{
				foundButtons++;
			}
		}
		// The first pass counts the present keys so this array is exactly sized; if only A, B and
		// START exist, it has length 3 and holds those keycodes in table order.
		m_gamepadButtonIndices = new int[foundButtons];

		foundButtons = 0;
		for (int i = 0; i < m_gamepadButtonMapping.length; ++i) {
			int keycode = m_gamepadButtonMapping[i];
			if (KeyCharacterMap.deviceHasKey(keycode)) {
				aString += KeyEvent.keyCodeToString(keycode) + "\n";
				m_gamepadButtonIndices[foundButtons] = keycode;
				foundButtons++;
			}
		}
		return aString;
	}
}
