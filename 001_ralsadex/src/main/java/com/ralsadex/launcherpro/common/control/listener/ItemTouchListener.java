package com.ralsadex.launcherpro.common.control.listener;

import com.ralsadex.launcherpro.common.view.item.ItemView;

/**
 * Told when an item view is tapped.
 */
public interface ItemTouchListener {

    void onItemClick(ItemView itemView);
}
