/*
 * Asks the package manager which package installed this app and records the answer. A null
 * installer sets installerSource to "no"; a case-insensitive match on com.android.vending sets it
 * to "yes". In both cases the value is written under the key "no" in the MyPrefsFileeasysplit
 * preferences, and the static fromPlayStore flag is updated. Any other installer leaves
 * installerSource, the flag and the preferences unchanged.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InstallerChecker {
    public static boolean fromPlayStore = false;
    public String installerSource = null;

    /**
     * Any Throwable from the lookup or the preferences is caught and only logged, so callers see
     * no failure and fromPlayStore keeps its previous value.
     */
    public void checkInstaller(Context context) {
        Log.d("isStoreVersion", "called");
        try {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFileeasysplit", 0);
            if (installerPackageName == null) {
                installerSource = "no";
                Log.d("fromno",""+ installerSource);
                sharedPreferences.edit().putString("no", installerSource).apply();
                fromPlayStore = false;
            } else if (installerPackageName.equalsIgnoreCase("com.android.vending")) {
                installerSource = "yes";
                Log.d("fromyes", "" + installerSource);

                sharedPreferences.edit().putString("no", installerSource).apply();
                fromPlayStore = true;
            }
            Log.d("installedsource", "" + installerPackageName);
        } catch (Throwable th) {
            Log.d("installedsource", "" + th.getMessage());
        }
    }

}
