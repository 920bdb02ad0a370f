/*
 * Returns the bundled country phone code list as a JSON string, read from the app's assets through
 * ConfigFileHelper.
 */
package com.qualerix.glass.mobileapp.lib.base.storage;

public class AccountHelper
{
    private static final String COUNTRY_PHONE_CODE_LIST = "country.json";

    private AccountHelper()
    {
    }

    public static String countryPhoneCodeJson()
    {
        return ConfigFileHelper.getDefaultJson(COUNTRY_PHONE_CODE_LIST);
    }
}
