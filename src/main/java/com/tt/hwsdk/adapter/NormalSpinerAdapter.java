/*
 * Spinner adapter for plain string items, adding nothing to the base.
 */
package com.tt.hwsdk.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	public NormalSpinerAdapter(Context context, boolean showDelete) {
		super(context,showDelete);
	}

}
