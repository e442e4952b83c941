/*
 * Title bar fragment that inflates a shared header layout and keeps references to its back, close,
 * logo, text and right-side views. Most click handlers send the clicked view's id to the host
 * activity when it implements TitleItemClickLinstener. The back button does this only in
 * menu-image mode and otherwise calls onBackPressed. Public setters switch which right-side group
 * is visible: rightLy (icon with count text and dot), rightText, or signLy. Each setter also hides
 * some of the others. All setters use fields assigned in onCreateView, so they must be called
 * after the view is created.
 */
package com.pelvolin.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.lib.R;
import com.pelvolin.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TitleBar extends Fragment{
	private ImageView backBtn,rightMain,rightLeftIcon,rightLeftIconDot;
	private TextView rightText,centerText,signText1,signText2,rightIconText, jp_title_close;
	private ImageView signIcon,centerlogo;
	private RelativeLayout signLy,rightLy;
	/**
	 * Set by setTitleLeftImg and read by the back button listener to choose between going back and
	 * forwarding the click.
	 */
	private boolean isImg =false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.jp_title, container,false);
		backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        jp_title_close = (TextView) view.findViewById(R.id.jp_title_close);
		centerlogo = (ImageView) view.findViewById(R.id.jp_title_logo);
		centerText = (TextView) view.findViewById(R.id.jp_title_text);
		rightLy = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
		rightIconText = (TextView) view.findViewById(R.id.jp_title_right_Icontext);
		rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
		rightMain = (ImageView) view.findViewById(R.id.jp_title_main);
		rightText = (TextView) view.findViewById(R.id.jp_title_right_text);
		rightLeftIconDot = (ImageView) view.findViewById(R.id.jp_title_right_dot);
		signLy = (RelativeLayout) view.findViewById(R.id.jp_title_right_signLy);
		signIcon = (ImageView) view.findViewById(R.id.jp_title_right_signIcon);
		signText1 = (TextView) view.findViewById(R.id.jp_title_right_signText1);
		signText2 = (TextView) view.findViewById(R.id.jp_title_right_signText2);

		backBtn.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				// When isImg is false the button shows the back image and goes back. When it is
				// true the button shows the menu image and its id goes to the host activity
				// instead.
				if(!isImg){
					getActivity().onBackPressed();
				}else{
					if(getActivity() instanceof TitleItemClickLinstener){
						((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
					}
				}
			}
		});

        // The close text only forwards its id, so a host without the listener interface gets no
        // effect.
        jp_title_close.setOnClickListener(new SingleClickEvent(500) {
            @Override
            public void singleClick(View v) {
                if(getActivity() instanceof TitleItemClickLinstener){
                    ((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

		// The logo uses SingleClickEvent's no-argument constructor, unlike the other handlers,
		// which pass 500.
		centerlogo.setOnClickListener(new SingleClickEvent() {
			@Override
			public void singleClick(View v) {
				if(getActivity() instanceof TitleItemClickLinstener){
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});

		
		rightLy.setOnClickListener(new SingleClickEvent(500){

			@Override
			public void singleClick(View v) {
				if(getActivity() instanceof TitleItemClickLinstener){
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		
		rightMain.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if(getActivity() instanceof TitleItemClickLinstener){
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		
		
		rightText.setOnClickListener(new SingleClickEvent(500){

			@Override
			public void singleClick(View v) {
				if(getActivity() instanceof TitleItemClickLinstener){
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
			
		});
		
		signLy.setOnClickListener(new SingleClickEvent(500){

			@Override
			public void singleClick(View v) {
				if(getActivity() instanceof TitleItemClickLinstener){
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
				
			}
		});
	
		
		return view;
	}
	
	public void showCenterLogo(){
		centerlogo.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the back button, right text, sign group and right layout, leaving only the center
	 * title.
	 */
	public void showOnlyCenterText(int resId){
		
		backBtn.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		signLy.setVisibility(View.GONE);
		setRightBtnVisi(false);
		showCenterText(resId);
		
	}
	
	public void setCenterLogo(String url){
		// A null or empty URL leaves whatever the logo already shows.
		if(!TextUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, centerlogo,ImageLoaderUtil.getInstance().getCenterLogoOptions(), null);
		}
	}

	/**
	 * 设置右侧的一个图标
	 * @param resId
	 */
	public void setRightIcon(int resId){
		// Shows rightLy and hides both the count text and the dot. The two-argument overload
		// relies on this reset before it shows the dot again.
		setRightBtnVisi(true);
		rightLeftIcon.setImageResource(resId);
		rightIconText.setVisibility(View.GONE);
		rightLeftIconDot.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧的一个图标
	 * @param resId
	 * @param showDot 显示小红点
	 */
	public void setRightIcon(int resId, boolean showDot){
		setRightIcon(resId);
		if(showDot)
			rightLeftIconDot.setVisibility(View.VISIBLE);
	}

	public void showRightIconText(String rightContent, Drawable drawable) {
		backBtn.setVisibility(View.GONE);
		rightLy.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		signLy.setVisibility(View.GONE);
		// Null or "0" hides the count. For example "3" shows 3. The drawable becomes
		// rightLeftIcon's background, not its image as in setRightIcon.
		if(rightContent != null &&!rightContent.equals("0")){
			rightIconText.setVisibility(View.VISIBLE);
			rightIconText.setText(rightContent);
		}else{
			rightIconText.setVisibility(View.GONE);
		}
		rightLeftIcon.setBackgroundDrawable(drawable);
	}
	
	public void showCenterText(int resId){
		
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(resId);
		
	}

    public void showCloseText(){

        jp_title_close.setVisibility(View.VISIBLE);
        // The close label is fixed text rather than a string resource.
        jp_title_close.setText("关闭");

    }

    public void disAppearCloseText(){

        jp_title_close.setVisibility(View.GONE);

    }
	
	public void showCenterText(String text){
		
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.VISIBLE);
		// Null or empty text still switches from the logo to text but keeps the previous title.
		if(text != null && !"".equals(text)){
			centerText.setText(text);
		}
	}
	
	public void setRightText(String text,Drawable bg,int textColor){
		rightText.setVisibility(View.VISIBLE);
		rightLy.setVisibility(View.GONE);
		signLy.setVisibility(View.GONE);
		rightText.setText(text);
		// A null background keeps the existing one, but the text color is always replaced.
		if(bg != null){
			rightText.setBackgroundDrawable(bg);
		}
		rightText.setTextColor(textColor);
	}
	/**
	 * 设置右侧的textview的可点击性
	 * @param clickable
	 */
	public void setRightTextClickable(boolean clickable){
		rightText.setClickable(clickable);
	}
	/**
	 * 设置右侧文本颜色
	 */
	public void setRightTextColor(int color){
		rightText.setTextColor(color);
	}
	/**
	 * 设置中间的按钮
	 */
	public void setMainBtn(int resMainId){
		// Shows the button and sets its image. No method here hides it again.
		rightMain.setVisibility(View.VISIBLE);
		rightMain.setImageResource(resMainId);
	}
	
	/**
	 * 设置右侧可见
	 */
	public void setRightBtnVisi(boolean visiable){
		if(visiable){
			rightLy.setVisibility(View.VISIBLE);
		}else{
			rightLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置右侧可见
	 */
	public void setRightTextVisi(boolean visiable){
		if(visiable){
			rightText.setVisibility(View.VISIBLE);
		}else{
			rightText.setVisibility(View.GONE);
		}
	}
	
	public void setTitleLeftImg(boolean isImg) {
		// Stored for the back click handler, and the button image is swapped to match.
		this.isImg = isImg;
		int resId;
		if (isImg) {
			resId = R.drawable.jp_top_menubtn;
		} else {
			resId = R.drawable.jp_top_backbtn;
		}
		backBtn.setImageResource(resId);
	}
	
	public void setBackBtn(boolean visiable){
		if(visiable){
			backBtn.setVisibility(View.VISIBLE);
		}else{
			backBtn.setVisibility(View.GONE);
		}
	}
	
	public void setSignReLy(int iconId,String text1,String text2){
		signLy.setVisibility(View.VISIBLE);
		// Hides rightLy but leaves rightText as it was.
		rightLy.setVisibility(View.GONE);
	
		signIcon.setImageResource(iconId);
		signText1.setText(text1);
		signText2.setText(text2);
	}

	/**
	 * Host activities implement this to receive the ids of clicked title bar views.
	 */
	public interface TitleItemClickLinstener{
		public void disposeTitleBarBtn(int viewId);
	}

}
