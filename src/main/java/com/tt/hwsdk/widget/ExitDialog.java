/*
 * Cancelable exit-confirmation dialog that Builder builds from the chitu_dialog_exit layout over a
 * transparent window. The cancel button only dismisses it. The OK button dismisses it, sets
 * SDKConfig.isFirst and isOnCreate back to true, hides the floating view and calls exitGame() on
 * the XPlay listener.
 */
package com.tt.hwsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.utils.ResourceUtil;

public class ExitDialog extends Dialog {

	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * context must be an Activity, because it is cast for setOwnerActivity.
	 */
	public ExitDialog(Context context) {
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
    }

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public ExitDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ExitDialog dialog = new ExitDialog(context,
					ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
			dialog.setCancelable(true);
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "chitu_dialog_exit"), null);
			ResourceUtil.setBackgroundDrawable(context, layout,
					ResourceUtil.getDrawableId(context, "chitu_dialog_bg_title"));
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// With the window background transparent, only the layout's own chitu_dialog_bg_title
			// background is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			layout.findViewById(ResourceUtil.getId(context, "gbga_btn_cancel")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(ResourceUtil.getId(context, "gbga_btn_ok")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Both flags are set before exitGame(), so they already hold when the listener
					// runs.
					SDKConfig.isFirst = true;
					SDKConfig.isOnCreate = true;
					GBGA.getInstance().hideFloatView();
					XPlay.getInstance().getListener().exitGame();
				}
			});
			return dialog;
		}

	}
}
