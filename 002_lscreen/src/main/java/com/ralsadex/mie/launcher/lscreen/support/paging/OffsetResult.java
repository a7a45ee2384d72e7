/*
 * Serializable result exposing the offset that OffsetPaging stores as its next page.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import java.io.Serializable;

public interface OffsetResult extends Serializable {
	public int getOffset();
}
