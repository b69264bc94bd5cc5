/*
 * Builds the pop-up from a layout found by name and puts a NormalSpinerAdapter on its ListView,
 * with this window as the list's click listener. The owner hands over rows and the selected index
 * through refreshData and hears picks through setItemListener. It places the pop-up with one of
 * PopupWindow's show methods.
 */
package com.tt.hwsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tt.hwsdk.adapter.AbstractSpinerAdapter;
import com.tt.hwsdk.adapter.NormalSpinerAdapter;
import com.tt.hwsdk.utils.ResourceUtil;

import java.util.List;

/**
 * Drop-down list of saved accounts under an anchor view. Picking a row closes the pop-up and
 * reports the row's index to the item listener. With showDelete each row also has a delete button
 * (see AbstractSpinerAdapter).
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Null until setItemListener is called; a pick before then only closes the pop-up.
     */
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    /**
     * Created once in the constructor; refreshData only swaps its data.
     */
    private NormalSpinerAdapter mAdapter;

    public SpinerPopWindow(Context context, boolean showDelete) {
        super(context);
        View view = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "chitu_spiner_window"), null);
        setContentView(view);
        // WRAP_CONTENT in both directions sizes the pop-up to the list's content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or back closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "chitu_lv_spiner"));
        // showDelete is fixed for the window's lifetime; a different mode needs a new
        // SpinerPopWindow.
        mAdapter = new NormalSpinerAdapter(context, showDelete);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * The adapter keeps the list itself, so deleting a row also removes it from the caller's list.
     */
    public void refreshData(List<String> list, int selIndex) {
        // A null list leaves the current rows in place.
        if (list == null) {
            return;
        }
        mAdapter.refreshData(list, selIndex);
        // Makes the ListView redraw with the new rows and selection.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismissed first, so the listener can open another view, or show this pop-up again,
        // without it still being on screen.
        dismiss();
        if (mItemSelectListener != null) {
            // pos is the row's index in the list passed to refreshData, since the ListView has no
            // header rows added here.
            mItemSelectListener.onItemClick(pos);
        }
    }
}
