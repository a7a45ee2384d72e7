/*
 * Common contract for the mix-music responses: the offset and playlist list can be read and
 * written, and a flag reports a login change.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.util.List;

public abstract class IMixBeans extends BaseBean implements OffsetResult {

    abstract public void setOffset(int offset);

    abstract public void setMixDatas(List<MixPlaylistsEntity> mixDatas);

    abstract public List<MixPlaylistsEntity> getMixDatas();

    abstract public boolean isLoginChanged();
    
}
