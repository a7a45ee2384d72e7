/*
 * Serializable SettingBean subtype that declares no members of its own.
 */
package com.ralsadex.mie.launcher.lscreen.support.network.setting;

import java.io.Serializable;

public class SettingExtra extends SettingBean implements Serializable {
	private static final long serialVersionUID = 4608815242740722900L;

}
