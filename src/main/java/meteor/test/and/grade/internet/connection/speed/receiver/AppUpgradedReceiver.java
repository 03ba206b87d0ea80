/*
 * Reacts to one broadcast action and ignores any other intent or a null one; on that action it
 * fetches the SDK controller from the injector and initialises it.
 */
package meteor.test.and.grade.internet.connection.speed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.telemetry.ConsentAwareSdkController;

import di.Injector;

/**
 * After the app is upgraded (MY_PACKAGE_REPLACED) the data-collection SDK is initialised again,
 * as on a normal start.
 */
public final class AppUpgradedReceiver extends BroadcastReceiver {
    public static final int requestCode = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            ((ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class)).initialize();
        }
    }
}
