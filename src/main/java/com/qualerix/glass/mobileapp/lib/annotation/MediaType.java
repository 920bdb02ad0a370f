/*
 * Tells whether media plays on the phone or links out to another app.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    /**
     * 能够播放(手机上可以播放)
     */
    String PLAY = "play";
    /**
     * 跳转(手机上需要跳转到相应应用)
     */
    String LINK = "link";
}
