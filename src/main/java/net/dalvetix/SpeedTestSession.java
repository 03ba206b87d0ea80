/*
 * Runs one download measurement on top of BaseTest. Transfer threads report each chunk through
 * tickTransfer, which marks the start of transfer once, then adds samples and pushes throttled
 * progress to the result and listener. The first tick also arms scheduleRun, which hands the
 * MeasurementTask to the Timer after the configured interval. finish cancels and releases the
 * hooks, logs STOP and returns the whole event log as JSON; every event time is measured from
 * baseTime.
 */
package net.dalvetix;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import connection.DateTimeRepository;

import hooks.ReleaseHook;
import hooks.StartHook;

import java.util.Timer;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import latency.EventLog;
import latency.KeyValue;

import measurement.BaseTest;
import measurement.MeasurementTask;
import measurement.ResultListener;
import measurement.TestResult;
import measurement.TestType;

import permission.PermissionHolder;

import sdk.ConfigProvider;

import testconfig.TestSettings;

public final class SpeedTestSession extends BaseTest {
  public static final int STATE_IDLE;
  public DateTimeRepository reporter;
  public long baseTime;
  public final AtomicBoolean started;
  public final Context context;
  public final EventLog eventLog;
  public final Timer timer;
  public final DateTimeRepository connectionWrapper;
  public final ConfigProvider dataListener;
  public final StartHook startHook;
  public final ReleaseHook releaseHook;
  public final PermissionHolder timeSource;
  public final TelephonyManager telephony;
  public final ThreadFactory threadFactory;

  static {
    STATE_IDLE = 0;
  }

  public SpeedTestSession(Context context, TelephonyManager telephonyManager, PermissionHolder permissionHolder, long j9, int i9, TestSettings testSettings, EventLog eventLog, StartHook startHook, ReleaseHook releaseHook, Timer deviceSdk, DateTimeRepository dateTimeRepository, ConfigProvider dataListener, ThreadFactory threadFactory) {
    super(j9, i9, testSettings);
    this.baseTime = 0L;
    this.started = new AtomicBoolean(false);
    this.context = context;
    this.telephony = telephonyManager;
    this.timeSource = permissionHolder;
    this.eventLog = eventLog;
    this.startHook = startHook;
    this.releaseHook = releaseHook;
    this.timer = deviceSdk;
    this.connectionWrapper = dateTimeRepository;
    this.threadFactory = threadFactory;
    TestType testType = TestType.DOWNLOAD;
    this.task = new MeasurementTask(this, testType);
    this.dataListener = dataListener;
  }

  // The first call marks the transfer start; later calls record data and report progress after 30 ms.
  public static void tickTransfer(SpeedTestSession speedTestSession, int i9) {
    boolean z;
    synchronized (speedTestSession) {
      // The stream list is read under this session's monitor, the same lock its synchronized
      // methods hold; no open streams means nothing to count.
      z = !speedTestSession.streams.isEmpty();
    }
    if (!z || speedTestSession.stopped) {
      return;
    }
    long elapsedRealtime = SystemClock.elapsedRealtime();
    // getAndSet lets exactly one caller take the start path even with several transfer threads.
    // Example: startTime 10,000 and a first tick at 10,250 give a transferStartDelay of 250 ms.
    // That call returns before addSample, so its chunk size is not counted.
    if (!speedTestSession.transferStarted.getAndSet(true)) {
      long j9 = elapsedRealtime - speedTestSession.startTime;
      TestResult testResult = speedTestSession.result;
      testResult.transferStartDelay = j9;
      speedTestSession.transferStartTime = elapsedRealtime;
      ResultListener resultListener = speedTestSession.listener;
      if (resultListener != null) {
        resultListener.onTransferStarted(testResult);
      }
      speedTestSession.emitEvent("DATA_TRANSFER_STARTED", null);
      speedTestSession.scheduleRun();
      return;
    }
    speedTestSession.addSample(i9);
    // Progress is reported only once more than 30 ms have passed: after a report at 1,000 a tick
    // at 1,030 is skipped and one at 1,031 reports, with the duration measured from
    // transferStartTime.
    if (speedTestSession.stopped || elapsedRealtime <= speedTestSession.lastReportTime() + 30) {
      return;
    }
    speedTestSession.setLastReportTime(elapsedRealtime);
    speedTestSession.result.setTransferDuration(elapsedRealtime - speedTestSession.transferStartTime);
    speedTestSession.result.setTransferred(speedTestSession.transferred);
    speedTestSession.reportProgress();
  }

  @Override
  public final String finish() {
    StartHook startHook = this.startHook;
    if (startHook != null) {
      startHook.cancel();
    }
    ReleaseHook releaseHook = this.releaseHook;
    if (releaseHook != null) {
      releaseHook.release();
    }
    // STOP is logged before toJson so it appears in the returned log.
    emitEvent("STOP", null);
    return this.eventLog.toJson();
  }

  public final void emitEvent(String str, KeyValue[] keyValueArr) {
    this.eventLog.addEvent(str, keyValueArr, SystemClock.elapsedRealtime() - this.baseTime);
  }

  public final void scheduleRun() {
    // The flag keeps the task to a single schedule call, since java.util.Timer rejects a TimerTask
    // that was already scheduled with IllegalStateException.
    if (this.scheduled.getAndSet(true)) {
      return;
    }
    this.timer.schedule(this.task, this.interval);
  }
}
