package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Body of "set_volume": the music volume.
 */
public class VolumeBean extends BaseBean {

    private int music;

    public void setMusic(int music) {
        this.music = music;
    }
}
