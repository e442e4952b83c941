/*
 * Builds and shows the app's prompts: exit confirmation, discard-edits confirmation, a
 * password-reset mail notice, a phone-already-registered choice, a confirm-then-open-URI dialog
 * and a top-right popup hint. Four dialogs use CustomDialog's builder and the URI prompt uses a
 * plain AlertDialog; each method creates and shows its window in the same call, so callers keep no
 * reference except the returned PopupWindow. The instance holds no state, and getInstance hands
 * out one shared object.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvolin.mama.R;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.view.CustomDialog;

public class JPDialogUtils {

	private static JPDialogUtils mJPDialogUtils = null;

	/**
	 * @return 创建JPDialog实例
	 * */
	public static JPDialogUtils getInstance() {
		// Created lazily on the first call and reused afterwards.
		if (null == mJPDialogUtils) {
			mJPDialogUtils = new JPDialogUtils();
		}
		return mJPDialogUtils;
	}
	/**
	 * 显示退出应用的对话框
	 * */
	public void showExitDialog(Context mcontext) throws Exception {
		// A null context is rejected before any dialog is built, so callers must handle the
		// checked Exception.
		if(mcontext == null){
			throw new Exception();
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		builder.setIcon(R.drawable.exit_icon)
				.setTitle(R.string.notice_title_exit)
				.setMessage(R.string.sure_to_exit)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// OK hands off to JPAPP's exit routine; the dialog itself is not
								// dismissed here.
								JPAPP.getInstance().exit();
								
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 *放弃编辑
	 * */
	public void giveUpModifyDialog(final Activity act) {
		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		builder
				.setTitle(R.string.notice_title_notice)
				.setMessage(R.string.giveup_adds)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming closes the calling activity, dropping the unsaved
								// edits; cancel only dismisses.
								act.finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * 邮箱找回密码完成 提示 打开邮箱
	 * */
	public void showEmailFindPass(final Activity act,String email) {
		// Nothing is shown for an activity that is already finishing, since its window can no
		// longer host a dialog.
		if (act.isFinishing()) {
			return;
		}

		String message = "请登录你的邮箱" + email+",查阅来自示例商城的邮件，点击邮件中的链接重置你的密码";
		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		builder
				.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice)
				.setMessage(message)
				.setNegativeButton("我知道啦", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
						
					}
				});
		CustomDialog alert = builder.create();
		// Outside taps do not close this notice; its only button closes the activity as well.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * 手机号码已注册 提示
	 * */
	public void showPhoneUsed(final Activity act,String info,final Handler handler,String mobile) {
		if (act.isFinishing()) {
			return;
		}

		String message = "该手机号已被注册";
		// A non-empty message from the caller replaces the default text.
		if(!TextUtils.isEmpty(info)){
			message = info;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(act);
		builder
				.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice)
				.setMessage(message)
				.setNegativeButton("换个手机", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends message code 1 to the caller's handler for the "换个手机" choice; the
						// handler decides the follow-up.
						handler.sendEmptyMessage(1);
						
					}
				})
				.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AliBaiChuanUtils.getInstance().switchToLogin(act);
						
					}
				});
		CustomDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}


	public void showJumpDialog(final Activity act,final Uri uri) {
		if (act.isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(R.string.jump_tbapp_notice).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The intent carries only the URI, so the system picks the handling
						// activity; any failure to start one is swallowed and the dialog just
						// closes.
						try {
							Intent intent = new Intent();
							intent.setData(uri);
							act.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
     * 
     * popupWindow设置提示消息 打开提示
     *
     * @param context
     * @param view
     * @param anchor
     * @return 
     */
    public PopupWindow showPopupWindow(Context context,View view,View anchor) {
    	// Both the content view and the anchor are required; either being null throws before
    	// anything is shown.
    	if (view == null || anchor == null) {
			throw new NullPointerException("view is null");
		}
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Non-focusable, so it does not take key focus from the activity. It sits at the top-right
		// of the anchor's window, 4dp and 66dp in from the edges, and is returned so the caller
		// can dismiss it later.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setAnimationStyle(R.style.jp_main_sign_notice_animation);
		pop.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, JPUtils.getInstance().dip2px(context, 4), JPUtils.getInstance().dip2px(context, 66));
		return pop;
    }

	
}
