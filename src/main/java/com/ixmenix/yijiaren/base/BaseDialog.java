/*
 * Builds confirm-style alert dialogs as a support DialogFragment. The static getNew overloads
 * resolve string resources, fill in a default title and default button labels, store the four
 * texts in the arguments Bundle and attach the click listeners to the new instance. onCreateDialog
 * later reads that Bundle back under the keys title, message, positive and negative and builds an
 * AlertDialog from it.
 */
package com.ixmenix.yijiaren.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.ixmenix.yijiaren.R;

public class BaseDialog extends DialogFragment {
	/**
	 * Button handler that only dismisses the fragment it was built with; onCreateDialog uses it
	 * for any button whose listener is null.
	 */
	public static class DefaultClickListener implements DialogInterface.OnClickListener{
		private DialogFragment mDialog;

		public DefaultClickListener(DialogFragment dialog) {
			mDialog = dialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mDialog.dismiss();
		}

	}

	/**
	 * Set directly on the instance by getNew rather than through the arguments Bundle.
	 */
	private DialogInterface.OnClickListener mPositiveClick;
	private DialogInterface.OnClickListener mNegativeClick;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Passing getTheme() lets a style set on the fragment with setStyle carry into the
		// AlertDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
		Bundle bundle = getArguments();

		builder.setTitle(bundle.getString("title"));
		builder.setMessage(bundle.getString("message"));

		// Filled in here, so a null listener from the factories still gives a button that
		// dismisses the dialog.
		if(mNegativeClick == null) mNegativeClick = new DefaultClickListener(this);
		if(mPositiveClick == null) mPositiveClick = new DefaultClickListener(this);

		builder.setPositiveButton(bundle.getString("positive"), mPositiveClick);
		builder.setNegativeButton(bundle.getString("negative"), mNegativeClick);

		return builder.create();
	}

	public static BaseDialog getNew(Context context,
			int message,
			DialogInterface.OnClickListener positiveClick
			){
		// Message-only variant: the String overload replaces the null title and labels with the
		// prompt, confirm and cancel strings.
		return getNew(context, null, context.getString(message), null, null, positiveClick, null);
	}
	public static BaseDialog getNew(Context context,
			int title, int message,
			int positiveId, int negativeId,
			DialogInterface.OnClickListener positiveClick
			){
		return getNew(context, title, message, positiveId, negativeId, positiveClick, null);
	}
	public static BaseDialog getNew(Context context,
			int title, int message,
			int positiveId, int negativeId,
			DialogInterface.OnClickListener positiveClick,
			DialogInterface.OnClickListener negativeClick){
		// Each id goes through getString, so all four must be valid string resource ids; defaults
		// apply only to the resolved strings.
		return getNew(context, context.getString(title), context.getString(message),
				context.getString(positiveId), context.getString(negativeId),
				positiveClick, negativeClick);
	}
	public static BaseDialog getNew(Context context,
			String title, String message,
			String positive, String negative,
			DialogInterface.OnClickListener positiveClick,
			DialogInterface.OnClickListener negativeClick
			){
		// An empty or null title or label falls back to a resource, but the message has no
		// fallback. Example: getNew(ctx, "", "Delete?", null, null, ok, null) shows the prompt
		// title with confirm and cancel buttons.
		title = TextUtils.isEmpty(title) ? context.getString(R.string.prompt) : title;
		positive = TextUtils.isEmpty(positive) ? context.getString(R.string.confirm) : positive;
		negative = TextUtils.isEmpty(negative) ? context.getString(R.string.cancel) : negative;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("positive", positive);
		bundle.putString("negative", negative);

		BaseDialog dialog = new BaseDialog();
		dialog.setArguments(bundle);
		dialog.mNegativeClick = negativeClick;
		dialog.mPositiveClick = positiveClick;
		return dialog;
	}

}
