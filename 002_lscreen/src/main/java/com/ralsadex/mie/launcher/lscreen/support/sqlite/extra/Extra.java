package com.ralsadex.mie.launcher.lscreen.support.sqlite.extra;

/**
 * Owner and key stored with each row, so one table can hold several lists of the same class.
 */
public class Extra {

	private String owner;

	private String key;

	public Extra() {
	}

	public Extra(String owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	public String getOwner() {
		return owner;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
