/*
 * Builder creates a cancelable RegDialog styled with chitu_custom_Dialog, inflating the
 * chitu_dialog_reg layout, and returns it.
 */
package com.tt.hwsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.utils.ResourceUtil;

public class RegDialog extends Dialog {

	public RegDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * context must be an Activity, because it is cast for setOwnerActivity.
	 */
	public RegDialog(Context context) {
		super(context, android.R.style.Theme);
		setOwnerActivity((Activity) context);
	}

	public static class Builder {
		private Context context;
		private XPlayListener exitGame;

		public Builder(Context context, XPlayListener exitGame) {
			this.context = context;
			this.exitGame = exitGame;
		}

		public RegDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RegDialog dialog = new RegDialog(context,
					ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
			dialog.setCancelable(true);


			inflater.inflate(ResourceUtil.getLayoutId(context, "chitu_dialog_reg"), null);
			return dialog;
		}
	}
}
