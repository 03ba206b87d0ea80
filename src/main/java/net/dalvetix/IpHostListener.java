/*
 * Receives IP and host detection callbacks for two kinds of test, chosen by variant. Variant 0
 * treats target as a SpeedTestSession: it stores ip and host in the result and logs through
 * emitEvent. Any other variant treats target as a TransferSession, fills secondIp and secondHost
 * and logs with that session's elapsed time. The target must match the variant or the cast throws
 * ClassCastException.
 */
package net.dalvetix;

import iphost.IpHostCallback;

import measurement.BaseTest;
import measurement.TestResult;

import transfer.TransferSession;

public final class IpHostListener implements IpHostCallback {
  public final int variant;
  public final BaseTest target;

  public IpHostListener(BaseTest baseTest, int i9) {
    this.variant = i9;
    this.target = baseTest;
  }

  @Override
  public final void onIpHostError() {
    switch (this.variant) {
      case 0:
        ((SpeedTestSession) this.target).emitEvent("IP_HOST_ERROR", null);
        return;
      default:
        TransferSession transferSession = (TransferSession) this.target;
        int i9 = TransferSession.STATE_IDLE;
        transferSession.eventLog.addEvent("IP_HOST_ERROR", null, transferSession.elapsedTime());
        return;
    }
  }

  @Override
  public final void onIpHostDetected(String str, String str2, String str3) {
    switch (this.variant) {
      case 0:
        SpeedTestSession speedTestSession = (SpeedTestSession) this.target;
        TestResult testResult = speedTestSession.result;
        testResult.ip = str;
        testResult.host = str2;
        speedTestSession.emitEvent("IP_HOST_DETECTED", null);
        return;
      default:
        TransferSession transferSession = (TransferSession) this.target;
        int i9 = TransferSession.STATE_IDLE;
        TestResult testResult2 = transferSession.result;
        testResult2.secondIp = str;
        testResult2.secondHost = str2;
        transferSession.eventLog.addEvent("IP_HOST_DETECTED", null, transferSession.elapsedTime());
        return;
    }
  }
}
