/*
 * Shows a full-screen activity image for two seconds, then opens the main screen; the image path,
 * target content, type and id come from the extras that startFullActAct puts on the intent. A
 * runnable posted on handler opens the main screen when the delay ends. Back press and an image
 * tap remove that runnable first, so the timer does not navigate a second time. A tap opens the
 * intent built by NotificationUtil, or the main screen when that returns null.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.NotificationUtil;

/*
	 * 全屏活动启动页，2秒后自动进入首页
	 */
public class JPFullActActivity extends BaseActivity{
	private ImageView img;
	private Handler handler;
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	private String act_content,act_pic,act_type,id;
	public static void startFullActAct(Context mContext,String pic,String url,String type,String id){
		Intent intent = new Intent(mContext, JPFullActActivity.class);
		intent.putExtra("act_pic", pic);
		intent.putExtra("act_url", url);
		intent.putExtra("act_type", type);
		intent.putExtra("id", id);
		// NEW_TASK lets callers start this screen from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_fullact);
		Intent in = getIntent();
		act_pic = in.getStringExtra("act_pic");
		act_content = in.getStringExtra("act_url");
		act_type = in.getStringExtra("act_type");
		id = in.getStringExtra("id");
		init();
		handler = new Handler();
		handler.postDelayed(myRunnable, SPLASH_DISPLAY_LENGHT);
	}

	private void init(){
		img = (ImageView) findViewById(R.id.jp_act_img);
		// Without a picture path the layout's own image stays; a path whose bitmap cannot be
		// loaded shows the welcome drawable.
		if(!TextUtils.isEmpty(act_pic)){
			Bitmap bm = JPImageUtil.getBitmapFromLocal(act_pic);
			if(bm != null){
				img.setImageBitmap(bm);
			}else{
				//本地图片不存在时显示默认图
				img.setImageResource(R.drawable.welcome);
			}
		}

		if(!TextUtils.isEmpty(act_type)){
			// The image reacts to taps when the type is outside 1, 2, 3 and 17, or when target
			// content is present; those four types with empty content stay passive.
			if((!"1".equals(act_type) && !"2".equals(act_type) && !"3".equals(act_type) && !"17".equals(act_type))
					|| !TextUtils.isEmpty(act_content) ){
				img.setOnClickListener(this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSwipeBackEnable(false);
	}

	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			toMainAct();
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handler.removeCallbacks(myRunnable);
		toMainAct();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_act_img:
			// The click time is stored in prefs before leaving, and the pending timer is cancelled
			// so it cannot open the main screen over the target.
			prefs.setActClickDate(System.currentTimeMillis());
			handler.removeCallbacks(myRunnable);
			toWebAct();
			JPStatistical.getInstance().actionStatist(mContext,"click_ad_inscreen",id,source);
			break;
		default:
			break;
		}
	}
	
	private void toWebAct(){
		Intent intent = NotificationUtil.getInstance().getIntent(this,act_type,act_content,2, act_pic, false,"");
		if(intent != null){
			startActivity(intent);
			finish();
		}else{
			toMainAct();
		}
	}

	private void toMainAct(){
		JPMainActivity.startMainAct(JPFullActActivity.this);
		finish();
	}
}
