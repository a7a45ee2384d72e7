/*
 * Paging cursor contract: processData receives each loaded page with its first and last items, and
 * the getters return previous and next page keys as strings.
 */
package com.ralsadex.mie.launcher.lscreen.support.network.paging;

import java.io.Serializable;

public interface IPaging<T extends Serializable, Ts extends Serializable> extends Serializable {
	
	public IPaging<T, Ts> newInstance();
	
	public void processData(Ts newDatas, T firstData, T lastData);

	public String getPreviousPage();
	
	public String getNextPage();
}
