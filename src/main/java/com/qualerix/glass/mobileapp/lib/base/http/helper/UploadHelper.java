package com.qualerix.glass.mobileapp.lib.base.http.helper;

/**
 * desc : UploadHelper
 */
public class UploadHelper {

}
