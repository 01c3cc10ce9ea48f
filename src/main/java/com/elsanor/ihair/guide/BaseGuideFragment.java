/*
 * Abstract fragment for guide pages that declares the page's position, root view id and ordered
 * child view ids, and gives subclasses one shared image display option set.
 */
package com.elsanor.ihair.guide;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elsanor.ihair.user.R;

/**
 * Base for the guide pages kept as fragments; the fragment twin of BaseView. Subclasses give
 * their place in the guide, their root view and the child views that move while paging.
 */
public abstract class BaseGuideFragment extends Fragment {

	/**
	 * Caches in memory, shows icon_loading while loading, and decodes as RGB_565, which uses two
	 * bytes per pixel and drops alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnLoading(R.drawable.icon_loading)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * The page index in the guide.
	 */
	public abstract int getPosition();

	public abstract int getRootViewId();

	/**
	 * The order matters, because earlier ids move farther.
	 */
	public abstract int[] getChildViewIds();
}
