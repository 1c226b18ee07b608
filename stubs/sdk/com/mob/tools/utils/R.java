/* Stand-in for MobTools' com.mob.tools.utils.R (shipped with ShareSDK): looks resources up by name. */
package com.mob.tools.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class R {
	/** The id of the string resource named resName, else of its lower-cased name, else 0. */
	public static int getStringRes(Context context, String resName) {
		if (context == null || resName == null) {
			return 0;
		}
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		int id = res.getIdentifier(resName, "string", pkg);
		if (id == 0) {
			id = res.getIdentifier(resName.toLowerCase(Locale.US), "string", pkg);
		}
		return id;
	}
}
