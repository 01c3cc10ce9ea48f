/*
 * Fragment form of the first guide page: inflates its layout, loads the icon once the view exists,
 * and reports its position, root view id and moving child ids through the overridden getters.
 */
package com.elsanor.ihair.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.user.R;

public class FirstGuideFragment extends BaseGuideFragment {
	
	ImageView ivIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// false because the fragment manager attaches the returned view itself; attaching here too
		// would add it twice.
		return inflater.inflate(R.layout.fragment_guide_first, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		
		final String url = "drawable://2130838108";
		ImageLoader.getInstance().displayImage(url, ivIcon, options);
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public int getRootViewId() {
		return R.id.layoutFirst;
	}

	@Override
	public int[] getChildViewIds() {
		return new int[] { R.id.tvTitle, R.id.tvIntro };
	}

}
