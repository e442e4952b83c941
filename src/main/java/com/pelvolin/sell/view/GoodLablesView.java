/*
 * Lays out product labels as a vertical stack of TextViews sized to the width the view is first
 * measured at. Callers configure labels, text size, padding and colors through the setters, and
 * those values must be in place before the first onMeasure, because the child views are built once
 * there and never rebuilt. In half mode each label is "title + separator + content", colored in
 * two parts at the first colon and paired two per row when both fit in half the width. In single
 * mode all labels are joined with the separator and packed greedily into as many single-line rows
 * as needed.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GoodLablesView extends LinearLayout {
	/**
	 * Layout modes passed to setLables: BY_HALF_ORDER pairs half-width labels per row,
	 * BY_SINGLE_ORDER packs labels into full-width lines.
	 */
	public static final int BY_HALF_ORDER=0,BY_SINGLE_ORDER=1;
	private String lables[];
	private int orderMode;
	private int paddingLeft ;
	private int paddingRight ;
	private int paddingTop ;
	private int paddingBotton ;
	private int titleColor = Color.GRAY;
	private int contentColor = Color.GRAY;
	/**
	 * Set on the first measure so the child views are built only once; later setter calls do not
	 * change what is shown.
	 */
	private boolean isInit=false;
	private ArrayList<String> arrangedLablesList;
	private float textSize;
	/**
	 * Separator between labels in single mode only; half mode places the separator given to
	 * setLables inside each label instead.
	 */
	private String interval=" 、";
	private int lineSpacingExtra;
	
	public GoodLablesView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public GoodLablesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	}

	public GoodLablesView(Context context) {
		super(context);
	
	}
	
	
	public void setLablePadding(int paddingLeft, int paddingRight,
			int paddingTop, int paddingBotton,int lineSpacingExtra) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBotton = paddingBotton;
		this.lineSpacingExtra=lineSpacingExtra;
	}
	
	/**
	 * 如果是半比半排版方式就必须传标题和内容
	 * 如果是整条排版方式就必须在title中放所有的标签,并设置好间距
	 * @param orderMode 排版方式
	 * @param title 标题
	 * @param content 内容
	 * @param interval 分隔符
	 */
	public void setLables(int orderMode,String[] title,
			String[] content,String interval) {
		this.orderMode=orderMode;
		// orderMode is updated before validation. Invalid input returns early and leaves any
		// earlier labels in place.
		if (title == null || title.length==0 || (orderMode==BY_HALF_ORDER &&( content == null ||content.length==0 ))) {
			return;
		} 
		if (orderMode==BY_HALF_ORDER) {
			// Uses the shorter array so unmatched entries are dropped; e.g. 3 titles and 2
			// contents give 2 labels.
			int len=title.length<content.length?title.length:content.length;
			lables = new String[len];
			for (int i = 0; i < len; i++) {
				lables[i] = title[i] + (interval != null ? interval : "") + content[i];
			}
			
		}else if (orderMode==BY_SINGLE_ORDER) {
			lables = title;
			if(interval!=null){
				this.interval=interval;
			}
			
		}
		
			
	}
	
	public void setTextSize(float size) {
		this.textSize=size;
	}
	

	
	public void setLableColor(int titleColor, int contentColor) {
		this.titleColor = titleColor;
		this.contentColor = contentColor;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isInit) {
			isInit = true;
			// Hidden first, and each builder makes the view visible again only if there are
			// labels, so an empty label set leaves it GONE.
			setVisibility(View.GONE);
			setOrientation(LinearLayout.VERTICAL);
			// Uses the measure-spec size as the full row width for all fitting decisions.
			int width=MeasureSpec.getSize(widthMeasureSpec);
			if (orderMode==BY_HALF_ORDER) {
				initLableViewsByHaftOrder(width);
			}else if (orderMode==BY_SINGLE_ORDER) {
				initLableViewsBySingleOrder(width);
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	
	//适应所有手机宽度排列内容
	private void initLableViewsByHaftOrder(int width) {
		if (lables == null || lables.length==0) {
			return;
		}
		setVisibility(View.VISIBLE);
		boolean isNewLine=true;//是否是新的一行
		for (int i = 0; i < lables.length; i++) {
			String text=lables[i];
			Spannable sp = new SpannableString(text);
			// The title color covers up to and including the first ':'. With no colon, indexOf
			// returns -1, so the title span is empty and the whole text takes contentColor.
			sp.setSpan(new ForegroundColorSpan(titleColor), 0,
					text.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(contentColor),
					text.indexOf(":") + 1, text.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			TextView tv=new TextView(getContext());
			tv.setText(sp);
			tv.setTextSize(textSize);
			tv.setPadding(paddingLeft, lineSpacingExtra/2, paddingRight, lineSpacingExtra/2);
			LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			View newLineView=null;//新的一行的标签
			
			// Measured after setTextSize so the width reflects the final font, plus horizontal
			// padding; e.g. a width of 1080 allows at most 540 for a half-row label.
			int labelWidth=(int)(tv.getPaint().measureText(text)+0.5f)+paddingLeft+paddingRight;
			if (labelWidth<=width/2) {
				
				params.width=width/2;//适应所有宽度的手机上面都是整齐的一条线
				
				if (isNewLine) {
					newLineView=tv;
					isNewLine=false;	
				}else {
					// The second half-width label in a row takes the previous half-width TextView
					// out of this layout and puts both into a horizontal row, so they sit side by
					// side.
					LinearLayout rowLayout=new LinearLayout(getContext());
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rowLayout.setLayoutParams(lp);
					View pre=getChildAt(getChildCount()-1);//前面的半行
					removeView(pre);
					rowLayout.addView(pre);
					rowLayout.addView(tv);	
					
					isNewLine=true;
					newLineView=rowLayout;
				}
				
			}else {
				//如果半行放不下 则满屏显示一行,并且不做容错处理
				params.width=width;
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				// A full-width label ends the current pairing, so the next half-width label starts
				// a new row rather than joining the one before.
				isNewLine=true;
				newLineView=tv;
			}
			addView(newLineView);
		}
		
		// Runs only after at least one child was added, since empty labels return early above.
		setFirstLastPadding();
	
		
	}
	
	/**
	 * One line gets both outer paddings; otherwise the first line gets the top padding plus half
	 * the line spacing, and the last gets half the spacing plus the bottom padding, so the inner
	 * gaps stay even.
	 */
	private void setFirstLastPadding() {
		View firstLine=getChildAt(0);
		if (getChildCount()==1) {
			setBottomOrTopPadding(firstLine, paddingTop, paddingBotton);
		}else {
			View lastLine=getChildAt(getChildCount()-1);
			setBottomOrTopPadding(firstLine, paddingTop, lineSpacingExtra/2);
			setBottomOrTopPadding(lastLine, lineSpacingExtra/2, paddingBotton);
		}
		
	}
	
	/**
	 * For a paired row only its first child is re-padded; the second half keeps the half-spacing
	 * padding it was created with.
	 */
	private void setBottomOrTopPadding(View line, int paddingTop,
			int paddingBotton) {
		if (line instanceof TextView) {
			line.setPadding(paddingLeft, paddingTop, paddingRight, paddingBotton);
		}else {
			((LinearLayout)line).getChildAt(0).setPadding(paddingLeft, paddingTop, paddingRight, paddingBotton);
		}
	}

	private void initLableViewsBySingleOrder(int width) {
		if (lables == null || lables.length==0) {
			return;
		}
		setVisibility(View.VISIBLE);
		 // Horizontal padding is subtracted here because each line TextView below is given that
		 // padding.
		 int availableWidth=width-paddingLeft-paddingRight;
		 String lineStr = "";
		 boolean isMoreLablesLine = false;
		 arrangedLablesList=new ArrayList<String>();
		 // A measuring-only TextView, never added, used so text widths match the configured text
		 // size.
		 TextView tv=new TextView(getContext());
		 tv.setTextSize(textSize);
		 for (int i = 0; i < lables.length; i++) {
			//判断能否加入这行
			if (lineStr.isEmpty()) {
				lineStr=lables[i];
			}else {
				//标签之间用指定分隔符分隔
				isMoreLablesLine=true;
				lineStr=lineStr+interval+lables[i];
				
			}
			int textWidth=(int)(tv.getPaint().measureText(lineStr)+ 0.5f);
			// Example with widths available 300, A=100, B=120, C=150 and separator 20: "A、B"
			// measures 240 and fits, "A、B、C" measures 410 and overflows, so "A、B" is emitted and C
			// starts a new line.
			if (textWidth>=availableWidth) {
				
				// A single label too wide for a line is emitted alone, and the ellipsis set below
				// truncates it.
				if (!isMoreLablesLine) {
					//如果显示一行都显示不完 则直接显示本行
					arrangedLablesList.add(lineStr);
					lineStr="";
					
				}else {
					//加入上一行集合
					isMoreLablesLine=false;
					// Cuts at the last separator, removing only the label just appended.
					arrangedLablesList.add(lineStr.substring(0,lineStr.lastIndexOf(interval)));
					
					//重新开辟新行
					lineStr=lables[i];
					
				}
			}
			
			// Flushes whatever remains when the final label has been handled, so the last partial
			// line is not lost.
			if (i==lables.length-1 && !lineStr.isEmpty()) {
				arrangedLablesList.add(lineStr);
			}
			
		}
		 
		for (int i = 0; i < arrangedLablesList.size(); i++) {
			TextView lineTv=new TextView(getContext());
			lineTv.setTextSize(textSize);
			lineTv.setTextColor(titleColor);
			lineTv.setText(arrangedLablesList.get(i));
			lineTv.setLines(1);
			lineTv.setEllipsize(TextUtils.TruncateAt.END);
			boolean isTop=(i==0);
			boolean isEnd=(i==arrangedLablesList.size()-1);
			// Only the first line gets paddingTop and only the last gets paddingBotton; lines in
			// between are separated by lineSpacingExtra above each one.
			lineTv.setPadding(paddingLeft, isTop?paddingTop:lineSpacingExtra, paddingRight, isEnd?paddingBotton:0);
			
			addView(lineTv);
		}
		
		
		
	}
	
	
	
}
