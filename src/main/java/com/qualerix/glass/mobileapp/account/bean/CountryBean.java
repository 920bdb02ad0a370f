package com.qualerix.glass.mobileapp.account.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One entry of the country.json asset: "+86 China", the area code first.
 */
public class CountryBean extends BaseBean {
  private String content;

  public String getContent() {
    return content;
  }
}
