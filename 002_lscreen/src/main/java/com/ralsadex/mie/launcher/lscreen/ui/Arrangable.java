package com.ralsadex.mie.launcher.lscreen.ui;

import java.util.List;

public interface Arrangable<T> {

	/**
	 * 移动完成之后的重新填充List数据
	 * @param listData
	 */
    public void reSortModule(List<T> listData);
}
