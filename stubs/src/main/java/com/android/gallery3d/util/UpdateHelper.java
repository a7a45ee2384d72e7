// Stand-in for Gallery2's com.android.gallery3d.util.UpdateHelper (takes a new value and remembers whether any value changed); own code.
package com.android.gallery3d.util;

public class UpdateHelper {

    private boolean mUpdated;

    public <T> T update(T original, T update) {
        if (original == null ? update != null : !original.equals(update)) {
            mUpdated = true;
        }
        return update;
    }

    public boolean isUpdated() {
        return mUpdated;
    }
}
