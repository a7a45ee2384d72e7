package com.ralsadex.mie.launcher.lscreen.support.network.setting;

import java.io.Serializable;

public class SettingBean implements Serializable {

	private static final long serialVersionUID = -3694407301270573142L;

	private String type;

	private String value;

	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
