/*
 * Int codes for the action popup's modes, used to annotate setPopopState's parameter with source
 * retention; Download (4) has no case there and leaves the popup unchanged.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>Description:  ActionStatus，popuWindow的状态：0是正常模式，1是选择模式，2是上传模式，3是删除模式，4是下载模式<br/>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionStatus {
    /**
     * 正常模式，显示上传按钮
     */
    int Normal = 0;
    /**
     * 选择模式，显示全选checkBox，隐藏上传按钮
     */
    int Select = 1;

    /**
     * 上传状态popuWindow
     */
    int Upload =2;
    /**
     * 删除模式
     */
    int Delete =3;

    int  Download =4;



}
