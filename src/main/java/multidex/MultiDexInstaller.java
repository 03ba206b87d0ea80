/*
 * install loads nothing; it logs the VM version read from the java.vm.version property and sets
 * the volatile installed flag, which any thread can read.
 */
package multidex;

import android.app.Application;
import android.util.Log;

import java.io.File;

/**
 * The MultiDex step. The app runs from API 21 (ART), whose VM loads every dex file of the APK
 * itself, so the step only records that it ran.
 */
public final class MultiDexInstaller {
    public static volatile boolean installed;

    private MultiDexInstaller() {}

    public static void install(Application application, File sourceApk, File dataDir) {
        String vmVersion = System.getProperty("java.vm.version");
        Log.i("MultiDex", "VM with version " + vmVersion + " has multidex support, MultiDex support library is disabled.");
        installed = true;
    }
}
