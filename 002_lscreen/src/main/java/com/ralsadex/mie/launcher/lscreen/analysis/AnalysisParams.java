package com.ralsadex.mie.launcher.lscreen.analysis;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.AutoIncrementPrimaryKey;

/**
 * One report line, kept as a row of the analysis database until it is sent.
 */
public class AnalysisParams implements Keepable {

	@AutoIncrementPrimaryKey(column = "id")
	private long id;

	private String params;

	public AnalysisParams() {
	}

	public AnalysisParams(String params) {
		this.params = params;
	}

	public long getId() {
		return id;
	}

	public String getParams() {
		return params;
	}
}
