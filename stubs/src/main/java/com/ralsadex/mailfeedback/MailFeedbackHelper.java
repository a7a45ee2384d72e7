// Stand-in for the maker's mail-feedback library class com.ralsadex.mailfeedback.MailFeedbackHelper (set-up from the application).
package com.ralsadex.mailfeedback;

import android.content.Context;

public class MailFeedbackHelper {

    public void init(Context context) {
        MailFeedbackManager.getInstance().init(context);
    }
}
