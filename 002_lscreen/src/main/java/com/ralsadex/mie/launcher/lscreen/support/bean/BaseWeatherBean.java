/*
 * Weather response fields Reference, Code and Message, shared by the weather beans that extend
 * this class.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class BaseWeatherBean implements Keepable {
    public String Reference;
    public String Code;
    public String Message;
}
