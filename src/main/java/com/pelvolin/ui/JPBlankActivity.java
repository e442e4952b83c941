/*
 * Shows a loading layout and passes the goods id from its intent, itself and the loading view to
 * AliBaiChuanUtils.getGoodsInfo. getBlankActIntent builds that intent and adds
 * FLAG_ACTIVITY_NEW_TASK for nonzero push_noti, which is needed to launch from a notification
 * context.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvolin.mama.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.AliBaiChuanUtils;

public class JPBlankActivity extends BaseActivity {
	
	private String good_id;
	
	
	public static Intent getBlankActIntent(Context mContext, int push_noti, String good_id) {
		Intent intent = new Intent(mContext, JPBlankActivity.class);
		intent.putExtra("good_id", good_id);
		if (0 != push_noti) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_blank);

		View loading = findViewById(R.id.loading);
		
		
		// Null when the intent carries no "good_id" extra.
		good_id=getIntent().getStringExtra("good_id");
		
		AliBaiChuanUtils.getInstance().getGoodsInfo(good_id, this, this,loading);
	}
	
}
