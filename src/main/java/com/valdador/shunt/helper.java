/*
 * Builds the expected path of an expansion obb file inside the Android/obb folder on external
 * storage, named after the app's package.
 */
package com.valdador.shunt;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class helper
{
    public helper() {
    }

    public static String getExpansionAPKFileName(Context c, boolean main, int version)
    {
    	String folder = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "obb" + File.separator + c.getPackageName() + File.separator;
    	String obbType = main ? "main." : "patch.";
    	// For main with version 5, the name ends in main.5.<package>.obb.
    	return folder + obbType + version + "." + c.getPackageName() + ".obb";
    }
}
