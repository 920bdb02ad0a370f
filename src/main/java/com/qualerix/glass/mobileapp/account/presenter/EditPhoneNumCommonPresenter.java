/*
 * Loads the country phone-code list from AccountHelper's JSON when the screen's data loads. It
 * turns each entry into the display string from getContent, and the activity reads the list
 * through the getter.
 */
package com.qualerix.glass.mobileapp.account.presenter;

import com.qualerix.glass.mobileapp.account.activity.EditPhoneNumCommonActivity;
import com.qualerix.glass.mobileapp.account.bean.CountryBean;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.glass.mobileapp.lib.base.storage.AccountHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPhoneNumCommonPresenter extends QualerixActivityPresenter<EditPhoneNumCommonActivity> {
  /**
   * Filled only in onLoadData and never cleared, so another load appends the entries a second
   * time.
   */
  private List<String> countryInfoList = new ArrayList<>();

  public EditPhoneNumCommonPresenter(EditPhoneNumCommonActivity activity) {
    super(activity);
  }

  @Override
  public void onLoadData() {
    super.onLoadData();
    initCountryPhoneCodeData();
  }

  private void initCountryPhoneCodeData() {
    String countryPhoneCodeData = AccountHelper.countryPhoneCodeJson();
    List<CountryBean> countryList = JSONHelper.fromJsonList(countryPhoneCodeData, CountryBean.class);
    // An empty or unparsed list leaves countryInfoList empty instead of failing.
    if (CollectionUtils.isEmpty(countryList)) {
      return;
    }
    for (CountryBean countryBean : countryList) {
      countryInfoList.add(countryBean.getContent());
    }

  }

  /**
   * Returns the presenter's own list, not a copy, so changes made by callers affect it.
   */
  public List<String> getCountryInfoList() {
    return countryInfoList;
  }
}
