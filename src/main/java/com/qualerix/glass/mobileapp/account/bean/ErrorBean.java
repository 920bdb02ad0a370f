package com.qualerix.glass.mobileapp.account.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The account service's error body, {"error", "error_description"}, as a failed sign-in returns it.
 */
public class ErrorBean extends BaseBean {
  private String error;
  private String error_description;

  public String getError() {
    return error;
  }

  public String getError_description() {
    return error_description;
  }
}
