/*
 * Turns the asynchronous cell-info request available from API level 29 into a blocking call that
 * waits at most one second. A FutureTask around a no-op callable serves only as a completion
 * latch: the platform callback stores the list and runs the task, and the caller's timed get
 * returns once that has happened. Older API levels, timeouts and any other exception all yield
 * null.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class TUFutureCellInfoTask extends FutureTask {
    private static final int TIMEOUT = 1;
    private List<CellInfo> cellInfo = null;

    public TUFutureCellInfoTask() {
        // The callable's null result is never used; running it only marks the task done.
        super(new Callable() {
            public Object call() throws Exception {
                return null;
            }
        });
    }

    public List<CellInfo> getAllCellInfo() throws InterruptedException, ExecutionException, TimeoutException {
        // Throws TimeoutException when the callback has not completed the task within one second.
        this.get(1, TimeUnit.SECONDS);
        return this.cellInfo;
    }

    public void run(List<CellInfo> cellInfo) {
        // The list is stored before run() completes the task, so a caller released from get() sees
        // it.
        this.cellInfo = cellInfo;
        this.run();
    }

    @SuppressLint("MissingPermission")
    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                final TUFutureCellInfoTask future = new TUFutureCellInfoTask();
                telephonyManager.requestCellInfoUpdate(new Executor() {
                    // Runs the callback directly on whichever thread the platform delivers it on,
                    // without handing it to another thread.
                    public void execute(Runnable command) {
                        command.run();
                    }
                }, new TelephonyManager.CellInfoCallback() {
                    public void onCellInfo(List<CellInfo> cellInfo) {
                        future.run(cellInfo);
                    }
                });
                return future.getAllCellInfo();
            } catch (TimeoutException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TUFutureCellInfo", "TimeoutEx thrown in get cell: " + e.getMessage(), e);
                return null;
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, "TUFutureCellInfo", "Ex thrown in get cell infos #2: " + e.getMessage(), e);
                return null;
            }
        } else {
            return null;
        }
    }
}
