/*
 * Clears the image loader's disk cache in the background, then reports success through
 * update(true).
 */
package com.cyraren.action;

import android.content.Context;

import com.cyraren.utils.App;

public class CacheAction extends BaseAction {

	public CacheAction(Context context) {
		super(context);
	}

	@Override
	protected void doInbackground() {
		App.application.getImageLoader().clearDiskCache();
		update(true);
	}

}
