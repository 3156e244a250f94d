/*
 * Exercises the Java-to-native bridge: it sets and logs simple fields, logs byte arrays as hex,
 * and sends a three-argument callback through SlBaseAndroidActivity.
 */
package com.valdador.slcore;

import android.util.Log;

public class SlBaseTest {
	
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking drops the sign: byte -85 becomes 171, whose high nibble 10 gives 'A' and low
	        // nibble 11 gives 'B'.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	public SlBaseTest()
	{
        Log.v("SlBaseTest", "Constructor Called!!!\n");
        m_bVar = true;
        m_nVar = 100;
	}
	
	public static void TestCall() {
		// Sends the ints 1 and 2 and the string hello, so the native side receives a count of 3.
		SlBaseAndroidActivity.DoNativeCallback("TestCallback", new SlNativeTypes[] {
				new SlNativeTypes(1),
				new SlNativeTypes(2),
				new SlNativeTypes("hello"), });
	}
	
	public boolean m_bVar;
	public int m_nVar;
	
    public void nonStaticFunction()
    {
        Log.v("SlBaseTest", "non Static Function Called!!!\n");
        m_bVar = false;
        m_nVar = 200;
    }

    public static void staticFunction(byte[] data)
    {
        Log.v("SlBaseTest", "Static Function Called!!!\n");
        Log.v("SlBaseTest", bytesToHex(data));
    }
}
