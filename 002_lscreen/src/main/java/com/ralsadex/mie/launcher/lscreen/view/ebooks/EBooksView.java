/*
 * E-book screen module built on a container: configBaseView supplies an EBooksBaseView and passes
 * along the given AbstractScreenView, which the card uses to reach the container for full-screen
 * and detail launches.
 */
package com.ralsadex.mie.launcher.lscreen.view.ebooks;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class EBooksView extends AScreenView implements Keepable {

	public EBooksView(LScreenContainer container) {
		super(container);
	}

	@Override
	protected ABaseView configBaseView(Context context,
			AbstractScreenView iAbstractScreenView) {
		return new EBooksBaseView(context, iAbstractScreenView);
	}

}
