/*
 * Pages by a numeric offset taken from each result. processData copies the result's offset,
 * getNextPage returns it as a string, and there is never a previous page. clearOffset resets it to
 * 0.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.Serializable;

public class OffsetPaging<T extends Serializable, Ts extends OffsetResult> implements IPaging<T, Ts>{
	private int offset;
	
	@Override
	public IPaging<T, Ts> newInstance() {
		return new OffsetPaging<T, Ts>();
	}

	@Override
	public void processData(Ts newDatas, T datumStart, T datumEnd) {
		// Because Ts extends OffsetResult, this test fails only when newDatas is null, so a null
		// page leaves the stored offset unchanged.
		if (newDatas instanceof OffsetResult) {
			this.offset = newDatas.getOffset();
			Logger.v("ABizlogic", "===========");
			Logger.d("ABizlogic", "offset --->" + offset);
			Logger.v("ABizlogic", datumEnd);
			Logger.v("ABizlogic", "===========");
		}
	}

	@Override
	public String getPreviousPage() {
		return null;
	}

	@Override
	public String getNextPage() {
		// Before any data arrives, or after clearOffset, this returns "0".
		return String.valueOf(offset);
	}
	
	public void clearOffset(){
		offset=0;
	}

}
