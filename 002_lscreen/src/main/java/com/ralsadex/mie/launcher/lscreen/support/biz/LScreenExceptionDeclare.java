/*
 * Turns an error-code string into a localized message from the launcher screen's resources, or
 * null when the code is unknown or no LScreenManager instance exists.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz;

import android.content.res.Resources;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.IExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

public class LScreenExceptionDeclare implements IExceptionDeclare {

	@Override
	public String declareMessage(String code) {
		String message = null;

		if (LScreenManager.getInstance() == null)
			return message;

		Resources resources = LScreenManager.getInstance().getContext()
				.getResources();

		try {
			// A null or non-numeric code makes parseInt throw, and the empty catch then leaves
			// message null.
			int errcode = Integer.parseInt(code);
			switch (errcode) {
			// Codes -1, -3 and -4 are the ones LScreenHttpUtility.execute throws for a null
			// response, an IOException and any other failure.
			case -5:
			case -4:
			case -3:
			case -1:
				message = resources.getString(R.string.txt_request_failure);
				break;
			case -6:
			case -2:
				message = resources.getString(R.string.txt_network_not_available);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return message;
	}
}
