/*
 * Stands in for android.common.view.DynamicHeightImageView, the StaggeredGrid sample's image view
 * under the name the app imports (no registry serves it there). The served Etsy StaggeredGrid
 * (com.etsy.android.grid 1.0.5) has the same view as com.etsy.android.grid.util.DynamicHeightImageView,
 * which does the work: with setHeightRatio(ratio) > 0 its height is its width times the ratio.
 */
package android.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class DynamicHeightImageView extends com.etsy.android.grid.util.DynamicHeightImageView {

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
