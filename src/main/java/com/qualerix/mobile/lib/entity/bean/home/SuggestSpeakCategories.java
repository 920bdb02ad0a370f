package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One category of the home page's suggested phrases, handed to the caller.
 */
public class SuggestSpeakCategories extends BaseBean {
}
