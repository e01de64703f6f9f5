/*
 * Looks up the Linux user id the system assigned to the running app's own package, returning 0
 * when the package manager cannot find that package.
 */
package wqq.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BridgeLv3 {

	public static int getUid(Context context) {
		final PackageManager pm 		= context.getPackageManager();
		final String packageName 		= context.getPackageName();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo 			= pm.getApplicationInfo( packageName, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
			return 0;
		}
		return applicationInfo.uid;
	}

}
