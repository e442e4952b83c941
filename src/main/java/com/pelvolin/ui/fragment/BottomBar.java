/*
 * Hosts a bottom bar whose only wired control is the gotbBtn layout, which is hidden at creation
 * and later shown or hidden by the host. A click on it is throttled by SingleClickEvent(500) and
 * passed to the host activity's disposeBottomBarBtn with the clicked view's id, but only if that
 * activity implements BottomItemClickLinstener. checkShowButton checks whether an app package is
 * installed and stores the result in JPAPP.taobaoInstalled. If the app is missing it hides the
 * button, and when the site config's h5Pay is 2 it also offers a dialog that starts a download.
 * setGoTaoBaoBtn and checkShowButton both use gotbBtn, so onCreateView must have run before either
 * is called.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.view.CustomDialog;

public class BottomBar extends BaseFragment {
	
	private Activity mActivity;
	private Resources mResources;
	
	private RelativeLayout gotbBtn;
	
	private View bottomLy;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to container; the returned root is what
		// init() searches for gotbBtn.
		bottomLy = inflater.inflate(R.layout.jp_bottom_bar, container, false);
		mActivity = getActivity();
		mResources = getResources();
		init();
		return bottomLy;
	}
	
	private void init() {
		
		gotbBtn = (RelativeLayout)bottomLy.findViewById(R.id.jp_tbinfo_gotbLy);
		
		// The button always starts hidden; only setGoTaoBaoBtn(true) makes it visible again.
		setVisiGone();

		initListener();
	}
	
	private void setVisiGone() {
		gotbBtn.setVisibility(View.GONE);
	}
	
	private void initListener() {
		//去淘宝
		gotbBtn.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				// If the host activity does not implement the interface, the click is dropped with
				// no callback.
				if(getActivity() instanceof BottomItemClickLinstener) {
					((BottomItemClickLinstener)getActivity()).disposeBottomBarBtn(v.getId());
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	//--------------OutSideRequest
	public void setGoTaoBaoBtn(boolean isShow) {
		if(isShow) {
			gotbBtn.setVisibility(View.VISIBLE);
		}else{
			gotbBtn.setVisibility(View.GONE);
		}
	}
	
	public void checkShowButton(final Activity mContext, TaoBaoConfigUtil mConfig) {
        // The shared JPAPP field is overwritten on every call, so it reflects the most recent
        // check.
        JPAPP.taobaoInstalled = JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao");
        if (!JPAPP.taobaoInstalled) {//没安装淘宝
        	gotbBtn.setVisibility(View.GONE);
            // The dialog appears only when the app is missing and h5Pay equals 2; for any other
            // value the button is just hidden.
            if (mConfig.mSite.h5Pay == 2) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setIcon(R.drawable.dialog_notice_icon)
                        .setTitle(R.string.notice_title_notice)
                        .setMessage(R.string.notice_message_downloadTaobao)
                        .setMessageGravity(Gravity.LEFT)
                        .setNegativeButton(R.string.scan_cancle,
                                new DialogInterface.OnClickListener() {

                                    // The cancel button runs no code of its own.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton(R.string.downloadTaobao,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        String androidUrl = JPAPP.mTaoBaoSite.getTaoBaoUrl();
                                        // When the configured URL is null or empty, the built-in
                                        // link below is used instead.
                                        if (androidUrl == null || "".equals(androidUrl)) {
                                            androidUrl = "http://download.taobaocdn.com/wireless/taobao4android/latest/702757.apk?spm=0.0.0.0.ErhU3K&file=702757.apk";
                                        }
                                        new JPVersionCheckUtil(mContext).downNoitifaction(androidUrl, "手机淘宝");

                                    }
                                });
                // Touching outside the dialog also cancels it, without running either button's
                // code.
                CustomDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        }
    }
	
	
	public interface BottomItemClickLinstener {
		public void disposeBottomBarBtn(int btnId);
	}

}
