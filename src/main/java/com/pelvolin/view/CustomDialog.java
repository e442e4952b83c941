/*
 * Provides a dialog with a custom layout and a Builder that records the title, message, buttons, a
 * custom view or a list of items. Nothing is built until create() inflates R.layout.dialog, fills
 * it from the recorded fields and returns the dialog without showing it. The body shows only one
 * kind of content, chosen in this order: message, then the custom view, then the items. A button
 * whose text is null is hidden, and the whole button row is hidden when both are null. Button
 * clicks call the listener and then dismiss the dialog. Item clicks only call the listener.
 */
package com.pelvolin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.lib.R;
import com.pelvolin.util.Utils;

/**
 * Both constructors pass straight through to Dialog; Builder.create() uses the themed one.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * The anonymous click handlers in create() read this field through the Builder when the
		 * click happens, so a later set call on the same Builder changes what an already created
		 * dialog does.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;
		private int title_icon;
		/**
		 * Defaults to true, so the title row is shown unless setTitleVisible(false) is called.
		 */
		private boolean isVisible = true;
		private String[] mItems;
		DialogInterface.OnClickListener mOnClickListener;
		/**
		 * Defaults to false, so a built dialog cannot be cancelled unless setCancelable(true) was
		 * called.
		 */
		private boolean mCancelable;
		/**
		 * Only an exact Gravity.LEFT value also adds side padding to the message in create().
		 */
		private int messageGravity = Gravity.CENTER;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIcon(int resId) {
			title_icon = resId;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The int overloads resolve a string resource through context.getText and cast the
			// result to String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessageGravity(int gravity) {
			this.messageGravity = gravity;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitleVisible(boolean isVisible) {
			this.isVisible = isVisible;
			return this;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Items appear only when neither a message nor a custom view has been set, because
		 * create() checks those first.
		 */
		public Builder setItems(String[] items, DialogInterface.OnClickListener onClickListener) {
			this.mItems = items;
			this.mOnClickListener = onClickListener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,
					R.style.MyDialog);
			// Cancelling by touching outside is turned on only together with cancelable, so a
			// non-cancelable dialog also ignores outside touches.
			dialog.setCancelable(mCancelable);
			if(mCancelable){
				dialog.setCanceledOnTouchOutside(true);
			}
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.setContentView(layout);
			LinearLayout dialogContent = (LinearLayout) layout.findViewById(R.id.dialog_content);
			ViewGroup.LayoutParams dialogContentParams = dialogContent.getLayoutParams();
			// Forces the content panel to 90% of Utils.getWidth(context), truncated to int; for
			// example 1080 gives 972.
			dialogContentParams.width = (int) (Utils.getInstance().getWidth(context)*0.9);
			dialogContent.setLayoutParams(dialogContentParams);

			if (isVisible) {
				layout.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.titleLy).setVisibility(View.GONE);
			}

			// set the title
			((TextView) layout.findViewById(R.id.title)).setText(title);

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// When text is given without a listener, the button is shown but gets no click
				// handler here, so tapping it does not dismiss the dialog.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(
											dialog,
											DialogInterface.BUTTON_POSITIVE);
									// Dismiss runs after the listener, so the listener still sees
									// the dialog showing.
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(
											dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// With neither button text set, the container row is hidden too, so no empty strip is
			// left below the body.
			if(negativeButtonText == null && positiveButtonText == null){
				layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
			}
			// The content container is filled only when no message is set. A message wins over a
			// view, and a view wins over items.
			LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
			// set the content message
			if (message != null) {
				TextView messageText = ((TextView) layout.findViewById(R.id.message));
				messageText.setText(message);
				messageText.setGravity(messageGravity);
				// With left gravity the message would touch the panel edge, so
				// Utils.dip2px(context, 12f) pixels of padding are added on both sides.
				if (messageGravity == Gravity.LEFT) {
					int padding = Utils.getInstance().dip2px(context, 12f);
					messageText.setPadding(padding, 0, padding, 0);
				}
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				content.removeAllViews();
				content.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(mItems != null){
				//添加item选项
				content.removeAllViews();

				for (int i = 0; i < mItems.length; i++) {
					// A final copy of i is captured so each item's handler reports its own
					// position as the which argument.
					final int index = i;
					View itemLayout = inflater.inflate(R.layout.dialog_textview, null);
					TextView itemView = (TextView) itemLayout.findViewById(R.id.dialog_textview);
					itemView.setOnClickListener(new SingleClickEvent() {
						@Override
						public void singleClick(View view) {
							// Item clicks do not dismiss the dialog; the listener has to do that
							// if it is wanted.
							mOnClickListener.onClick(dialog, index);
						}
					});
					itemView.setText(mItems[i]);
					TextView line = (TextView) itemLayout.findViewById(R.id.dialog_textview_line);
					// Hides the divider under the last item only; with 3 items, dividers show
					// under items 0 and 1.
					if (i == mItems.length-1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
					content.addView(itemLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}

			// The dialog is returned unshown, so the caller must call show().
			return dialog;
		}
	}
}
