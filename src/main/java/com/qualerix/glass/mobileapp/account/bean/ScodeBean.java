/*
 * Holds, per phone number, the cached state of the last code request and check.
 * CheckScodeCommonPresenter reads it back from JSON to decide whether to resume the 60-second
 * countdown or reuse a checked code.
 */
package com.qualerix.glass.mobileapp.account.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

public class ScodeBean extends BaseBean {
  /**
   * The code returned by a successful server check, which is passed on to the next page.
   */
  private String lastCheckScode;
  /**
   * Timestamp that both the 60-second resend window and the five-minute reuse window are measured
   * from.
   */
  private long lastTimeMillis;
  private long lastTimeGetCheckScode;
  /**
   * The code the user entered; a new entry must equal it to reuse the cached check.
   */
  private String oldScode;

  public String getLastCheckScode() {
    return lastCheckScode;
  }

  public void setLastCheckScode(String lastCheckScode) {
    this.lastCheckScode = lastCheckScode;
  }

  public long getLastTimeMillis() {
    return lastTimeMillis;
  }

  public void setLastTimeMillis(long lastTimeMillis) {
    this.lastTimeMillis = lastTimeMillis;
  }

  public long getLastTimeGetCheckScode() {
    return lastTimeGetCheckScode;
  }

  public void setLastTimeGetCheckScode(long lastTimeGetCheckScode) {
    this.lastTimeGetCheckScode = lastTimeGetCheckScode;
  }

  public String getOldScode() {
    return oldScode;
  }

  public void setOldScode(String oldScode) {
    this.oldScode = oldScode;
  }

  @Override
  public String toString() {
    return "ScodeBean{" +
        "lastCheckScode='" + lastCheckScode + '\'' +
        ", lastTimeMillis=" + lastTimeMillis +
        ", lastTimeGetCheckScode=" + lastTimeGetCheckScode +
        ", oldScode='" + oldScode + '\'' +
        '}';
  }
}
