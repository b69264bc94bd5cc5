/*
 * Backs a drop-down list whose rows show each item's text and an optional delete control.
 * refreshData swaps in a new list and clamps the selected index into range. getView inflates a row
 * or reuses one through ViewHolder, then binds the text and the delete click. A delete click
 * removes the matching record through DataHelper and drops the row when exactly one record was
 * deleted.
 */
package com.tt.hwsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tt.hwsdk.db.DataHelper;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Selected position; refreshData keeps it inside the current list bounds.
	 */
	private int mSelectItem = 0;
	private LayoutInflater mInflater;
	private boolean showDelete;

	public AbstractSpinerAdapter(Context context,boolean showDelete) {
		init(context);
		this.showDelete=showDelete;
	}

	/**
	 * The given list is held as is, not copied. With 3 items, selIndex 5 becomes 2 and -1 becomes
	 * 0. With an empty list the result is -1.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
	}

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Returns the item's text rather than the item, which getView casts to String for display and
	 * for the delete lookup.
	 */
	public Object getItem(int pos) {
		return mObjects.get(pos).toString();
	}

	public long getItemId(int pos) {
		return pos;
	}

	public static class ViewHolder {
		public TextView mTextView;
		public LinearLayout del;
	}

	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "chitu_item_select_user"), null);
			vh = new ViewHolder();
			vh.mTextView = (TextView) view
					.findViewById(ResourceUtil.getId(mContext, "sdk_tv_select_user"));
			vh.del=(LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "sdk_ll_select_del"));

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// The visibility is reset on every bind, since a reused row may have been set either way
		// before.
		if(showDelete){
			vh.del.setVisibility(View.VISIBLE);
		}else {
			vh.del.setVisibility(View.GONE);
		}
		final String item=(String) getItem(pos);
		vh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataHelper helper = Utils.getDataHelper(mContext);
				if (helper != null) {
					int count = helper.delete(item);
					// Only a count of exactly one removes the row and refreshes the list; any
					// other count leaves the list unchanged.
					if (count == 1) {
						mObjects.remove(pos);
						notifyDataSetChanged();
					}
					helper.close();
				}
			}
		});
		vh.mTextView.setText(item);
		return view;
	}

}
