package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Template of a "Volume" event, passed on whole with the volume change event: the music volume
 * (what set_volume sends).
 */
public class VolumeTemplate extends BaseBean {

    private int music;

    public int getMusic() {
        return music;
    }
}
