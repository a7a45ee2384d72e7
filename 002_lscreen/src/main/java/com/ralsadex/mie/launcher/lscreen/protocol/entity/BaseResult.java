/*
 * Common status, message and compression-flag fields, which NewCategoryEntity extends with its
 * data list.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class BaseResult implements Keepable {

    /** 返回状态码 */
    public int status;

    /** 提示信息 */
    public String msg;

    /** 是否压缩 0不压缩 */
    public int compress;

}
