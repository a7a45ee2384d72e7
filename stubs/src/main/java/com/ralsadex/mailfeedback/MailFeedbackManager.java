// Stand-in for the maker's mail-feedback library class com.ralsadex.mailfeedback.MailFeedbackManager (keeps the app context).
package com.ralsadex.mailfeedback;

import android.content.Context;

public class MailFeedbackManager {

    private static MailFeedbackManager sInstance;

    private Context mContext;

    public static synchronized MailFeedbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new MailFeedbackManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
