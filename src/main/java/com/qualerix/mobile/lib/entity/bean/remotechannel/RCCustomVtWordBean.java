package com.qualerix.mobile.lib.entity.bean.remotechannel;

/**
 * One wake word entry a device reports in a custom_config message, passed on with the config
 * change event.
 */
public class RCCustomVtWordBean extends RCBaseBean {
}
