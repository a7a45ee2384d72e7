package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.text.TextUtils;

/**
 * A failed task: a code, whose text comes from the configured IExceptionDeclare, and an optional
 * message used when the code has none.
 */
public class TaskException extends Exception {

	private static final long serialVersionUID = -6262214243381380676L;

	private static IExceptionDeclare exceptionDeclare;

	private String code;

	private String msg;

	public TaskException(String code) {
		this.code = code;
	}

	public TaskException(String code, String msg) {
		this(code);
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		if (exceptionDeclare != null) {
			String message = exceptionDeclare.declareMessage(code);
			if (!TextUtils.isEmpty(message)) {
				return message;
			}
		}
		if (!TextUtils.isEmpty(msg)) {
			return msg;
		}
		return code;
	}

	public static void config(IExceptionDeclare declare) {
		exceptionDeclare = declare;
	}
}
