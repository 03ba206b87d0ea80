/*
 * Sets up the process when Android starts the app. Android calls attachBaseContext before
 * onCreate, and it installs MultiDex support. onCreate then starts the dependency injector with
 * the app, network, data, core and task modules, records the singleton instance and initialises
 * the consent-aware SDK controller. Only the process whose name is the application package goes on
 * to start analytics and fetch remote config, so other processes of the app skip that work.
 * getPerformanceConfigLoader reads from the same injector.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;

import app.speedtest.apps.PerformanceConfigLoader;

import core.Bootstrap;

import coremodule.CoreModule;

import datamodule.DataModule;

import di.Injector;

import injection.InjectorSetup;

import io.sentry.n1_2;
import io.sentry.x1_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.di3.ServiceLocator;

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver;

import multidex.MultiDexInstaller;
import multidex.MultiDexLog;

import networkmodule.NetworkModule;

import registry.GlobalInjector;

import app.remoteconfig.ConfigRepository;
import app.remoteconfig.FirebaseConfigRepository;

import taskmodule.TaskModule;

import app.telemetry.ConsentAwareSdkController;

public class Application extends android.app.Application {
    /**
     * Static fields start out null, so this is null until onCreate has started the injector and
     * assigned it.
     */
    public static Application instance;

    /**
     * Resolves the loader from the injector on each call rather than caching it.
     */
    public static PerformanceConfigLoader getPerformanceConfigLoader() {
        return (PerformanceConfigLoader) Injector.get(PerformanceConfigLoader.class);
    }

    /**
     * Runs the base attach first, then installs MultiDex at most once. It skips the install when
     * MultiDexInstaller reports it is already installed. It also skips quietly when the
     * application info cannot be read, which the log message treats as a test run.
     */
    public final void attachBaseContextFixed(Context context) {
        super.attachBaseContext(context);
        if (MultiDexInstaller.installed) {
            return;
        }
        try {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = getApplicationInfo();
            } catch (RuntimeException e) {
                MultiDexLog.warn("MultiDex", "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.", e);
            }
            if (applicationInfo == null) {
                return;
            }
            MultiDexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
        } catch (Exception e2) {
            MultiDexLog.error("MultiDex", "MultiDex installation failure", e2);
            // Any install failure is logged and rethrown as an unchecked exception carrying the
            // original message, so app startup fails instead of going on.
            throw new RuntimeException("MultiDex installation failed (" + e2.getMessage() + ").");
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Delegating here means MultiDex is installed while the context is attached, before
        // Android calls onCreate.
        attachBaseContextFixed(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Bootstrap.setup();
        final InjectorSetup injectorSetup = Injector.create(this);
        // All five modules are registered on the setup before start is called; ServiceLocator
        // supplies the app module.
        injectorSetup.modules(ServiceLocator.getModule(), NetworkModule.get(), DataModule.get(), CoreModule.get(), TaskModule.get());
        GlobalInjector.INSTANCE.start(injectorSetup);
        // Assigned only after the injector has started, so code that reaches the app through
        // instance can also use the injector.
        instance = this;
        // Reading the static makes sure the receiver class is initialised
        int requestCode = AppUpgradedReceiver.requestCode;
        n1_2.q(this);
        ((ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class)).initialize();
        // Reading the static makes sure AppUtils is initialised
        Random random = AppUtils.random;
        int myPid = android.os.Process.myPid();
        ActivityManager systemService = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list;
        // A missing ActivityManager or a null process list both become an empty list; no entry
        // then matches, and analytics and remote config are not started.
        if (systemService == null) {
            list = new ArrayList<>();
        } else {
            list = systemService.getRunningAppProcesses();
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        // Analytics and remote config are only set up in the main process
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Only this process's own entry matters, and the loop breaks after that entry whether
            // or not its name matched.
            if (info.pid != myPid) {
                continue;
            }
            String processName = info.processName;
            // The main process is named after the application package; processes declared with a
            // suffix get a different name and skip this block.
            if (processName != null && processName.equals("meteor.test.and.grade.internet.connection.speed")) {
                AnalyticsTracker.INSTANCE.init(this);
                ((FirebaseConfigRepository) Injector.get(ConfigRepository.class)).fetch(new x1_2(this));
            }
            break;
        }
    }
}
