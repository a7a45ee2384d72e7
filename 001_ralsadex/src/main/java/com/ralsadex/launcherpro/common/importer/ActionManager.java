package com.ralsadex.launcherpro.common.importer;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.model.info.FakeAppInfo;

/**
 * The fake apps default_favorite.xml names by fake id.
 */
public class ActionManager {
    public static final String ACTION_FAKE_DIAL = "com.ralsadex.launcherpro.action.fake.dial";
    public static final String ACTION_FAKE_SMS = "com.ralsadex.launcherpro.action.fake.sms";

    private static final FakeAppInfo[] FAKE_APPS = new FakeAppInfo[] {
            new FakeAppInfo(1, ACTION_FAKE_DIAL, R.string.fake_dial),
            new FakeAppInfo(2, ACTION_FAKE_SMS, R.string.fake_sms)
    };

    /**
     * Null for an unknown fake id.
     */
    public static FakeAppInfo getFakeAppInfo(int fakeId) {
        for (FakeAppInfo info : FAKE_APPS) {
            if (info.getId() == fakeId) {
                return info;
            }
        }
        return null;
    }

    /**
     * The fake app of this id, as the folder items name it.
     */
    public static FakeAppInfo getAction(int fakeId) {
        return getFakeAppInfo(fakeId);
    }
}
