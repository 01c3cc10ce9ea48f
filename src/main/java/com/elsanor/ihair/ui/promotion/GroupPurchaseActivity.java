/*
 * Opens a screen that lists group purchases for one shop. startMe puts the shop name into the
 * launching Intent under TAG_SHOPNAME. onCreate reads the name back and puts a
 * GroupPurchaseFragment, built from false and that name, into the layoutReplace container.
 */
package com.elsanor.ihair.ui.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elsanor.ihair.ui.main.BaseActivity;
import com.elsanor.ihair.ui.navigation.GroupPurchaseFragment;
import com.elsanor.ihair.user.R;

public class GroupPurchaseActivity extends BaseActivity {
	public static final String TAG_SHOPNAME = "shopName";
	public static void startMe(Context context, String shopName) {
		Intent intent = new Intent(context, GroupPurchaseActivity.class);
		intent.putExtra(TAG_SHOPNAME, shopName);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_purchase);
		
		String shopName = getIntent().getStringExtra(TAG_SHOPNAME);
		
		GroupPurchaseFragment fragment = GroupPurchaseFragment.newInstance(false, shopName);
		getSupportFragmentManager().beginTransaction().replace(R.id.layoutReplace, fragment).commit();
	}
	

}
