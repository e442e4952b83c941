/*
 * Shows a full-screen guide of images in a ViewPager: four on a new install and one otherwise,
 * with a row of dots and a sliding highlight dot when there is more than one. The page-change
 * listener records in isLastImg whether the last image is showing. dispatchTouchEvent reads
 * isLastImg to treat a leftward swipe on that image as leaving the guide. The last page's start
 * button, that swipe when isGuide is set, and the back key all start the main screen and finish;
 * started keeps the swipe from starting it twice.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;

public class JPWelGuideActivity extends BaseActivity {
    private Context mContext;
    private ViewPager pager;

    /**
     * onCreate replaces this with updateImages when isNewInstall is false, so only the last image
     * shows.
     */
    private int[] targetImages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
    private int[] updateImages = new int[]{R.drawable.guide4};

    /**
     * Defaults to true, but onCreate resets it from the intent, with false as the default,
     * whenever an intent is present.
     */
    private boolean isGuide = true;
    private boolean isNewInstall;
    private boolean isLastImg = false;
    /**
     * Set on the first qualifying swipe, so repeated move events start the main screen at most
     * once.
     */
    private boolean started = false;

    /**
     * Touch position recorded on ACTION_DOWN; each move is measured from here, not from the
     * previous move.
     */
    private int mLastY;
    private int mLastX;

    private LinearLayout llPointGroup;
    private View point;
    private View mSelectedPoint;
    private int currentPosition;
    /**
     * Pixel offset where the highlight dot's last animation ended, used as the start of the next
     * one.
     */
    private int previousX;
    private int currentX;
    private int diameter;
    /**
     * Distance between dot centres: one diameter plus one margin, because only the dots after the
     * first get the left margin.
     */
    private int translationX;
    private int mLeftMargin;

    /**
     * isNewInstall chooses four images or one; isGuide decides whether the last-page swipe starts
     * the main screen or just finishes.
     */
    public static void startWelGuideAct(Activity activity, boolean isGuide, boolean isNewInstall) {
        Intent intent = new Intent(activity, JPWelGuideActivity.class);
        intent.putExtra("isGuide", isGuide);
        intent.putExtra("isNewInstall", isNewInstall);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off again on every resume.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_welcome_guide);
        mContext = this;
        pager = (ViewPager) findViewById(R.id.pager);
        Intent intent = getIntent();
        if (null != intent) {
            // With a null intent the field defaults stand: isGuide true and isNewInstall false, so
            // only the last image shows.
            isGuide = intent.getBooleanExtra("isGuide", false);
            isNewInstall = intent.getBooleanExtra("isNewInstall", true);
        }
        if (!isNewInstall) {
            targetImages = updateImages;
        }
        // A single image is already the last one, and no page change will say so.
        isLastImg = targetImages.length == 1;
        // Dots and the highlight are built only when there is more than one image.
        if (targetImages.length > 1) {
            initGuidePoints();
        }
        pager.setAdapter(new ImagePagerAdapter(targetImages));
        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                isLastImg = false;
                // On the last page the dots hide and the highlight's animation is cleared, but
                // previousX keeps its value. So going back from page 3 to page 2 of four animates
                // from 2*translationX to itself, and the dot does not move.
                if (position == targetImages.length - 1) {
                    isLastImg = true;
                    mSelectedPoint.clearAnimation();
                    llPointGroup.setVisibility(View.INVISIBLE);
                    mSelectedPoint.setVisibility(View.INVISIBLE);
                } else {
                    llPointGroup.setVisibility(View.VISIBLE);
                    mSelectedPoint.setVisibility(View.VISIBLE);
                    // Example: with 6dp dots and 16dp margins, translationX is 22dp in pixels, so
                    // page 2 slides the highlight from previousX to 44dp; fillAfter leaves it
                    // there after 300 ms.
                    currentX = translationX * position;
                    TranslateAnimation translateAnimation = new TranslateAnimation(previousX, currentX, 0, 0);
                    previousX = currentX;
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setDuration(300);
                    mSelectedPoint.startAnimation(translateAnimation);
                }
            }
        });
    }

    /**
     * 欢迎页小圆点
     */
    private void initGuidePoints() {
        diameter = JPUtils.getInstance().dip2px(mContext, 6);
        mLeftMargin = JPUtils.getInstance().dip2px(mContext, 16);

        translationX = mLeftMargin + diameter;

        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        mSelectedPoint = findViewById(R.id.v_guide_selected_point);
        mSelectedPoint.setVisibility(View.VISIBLE);
        for (int i = 0; i < targetImages.length; i++) {
            point = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
            // The first dot has no left margin, so dot i starts at i*translationX, which matches
            // the highlight offsets.
            if (i != 0) {
                lp.leftMargin = mLeftMargin;
            }
            point.setLayoutParams(lp);
            point.setBackgroundResource(R.drawable.guide_point_gray_bg);
            llPointGroup.addView(point);
        }
    }


    /**
     * Inflates one page per image on demand and removes it when the pager discards it; it saves no
     * state, so nothing is restored after recreation.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private int[] images;
        private LayoutInflater inflater;
        private ImageButton startBtn;

        ImagePagerAdapter(int[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageView.setBackgroundResource(images[position]);

            // startBtn holds the button of the most recently created page; each page wires its own
            // listener, and only the last page shows its button.
            startBtn = (ImageButton) imageLayout.findViewById(R.id.jp_guide_go);
            startBtn.setVisibility(View.GONE);
            startBtn.setOnClickListener(new SingleClickEvent() {
                @Override
                public void singleClick(View v) {
                    // The click logs the event and the statistic, then starts the main screen and
                    // finishes, whatever isGuide says.
                    JPUmeng.getInstance().onEvent(mContext, "WelGuide_Last_Click");
                    statistical.actionStatist(mContext, "click_ad_leadin", "", source);
                    JPMainActivity.startMainAct(JPWelGuideActivity.this);
                    finish();
                }
            });
            if (position == images.length - 1) {
                startBtn.setVisibility(View.VISIBLE);
            } else {
                startBtn.setVisibility(View.GONE);
            }

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches by identity with the layout returned from instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Sees every touch before the pager does, and always passes it on to super, so the pager still
     * scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastY;
                int deltaX = x - mLastX;
                // Example: a press at (300, 500) that moves to (280, 505) gives deltaX -20 and
                // deltaY 5. That is a leftward, mostly horizontal drag past 10 px, which leaves
                // the guide when the last image is showing.
                if (isLastImg && deltaX < -10 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    // Only guide launches start the main screen; otherwise the screen just
                    // finishes.
                    if (isGuide && !started) {
                        JPUmeng.getInstance().onEvent(mContext, "WelGuide_Last_Swipe");
                        started = true;
                        JPMainActivity.startMainAct(this);
                        statistical.actionStatist(mContext, "click_ad_slidingin", "", source);
                    }
                    finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * super.onBackPressed runs first, then the back event is logged and the main screen starts
     * regardless of isGuide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JPUmeng.getInstance().onEvent(mContext, "WelGuide_BackPressed");
        JPMainActivity.startMainAct(this);
        finish();
    }
}
