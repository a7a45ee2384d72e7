/*
 * A screen view that takes all its behavior from AScreenView and only supplies a NewsBaseView,
 * built with the given context and container, as its base view.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class NewsView extends AScreenView implements Keepable {

	public NewsView(LScreenContainer lscreenContainer) {
		super(lscreenContainer);
	}

	@Override
	protected ABaseView configBaseView(Context context, AbstractScreenView container) {
		return new NewsBaseView(context, container);
	}

}
