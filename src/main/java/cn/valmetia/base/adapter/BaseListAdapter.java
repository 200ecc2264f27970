/*
 * Supplies the item count, item lookup, position-based IDs and a shared LayoutInflater that
 * subclasses use in getView. The list is kept by reference, so swapping it with setItems or
 * changing it elsewhere needs a notifyDataSetChanged call before rows redraw.
 */
package cn.valmetia.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<? extends Object> items;

	public BaseListAdapter(Context context, List<? extends Object> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not stay with an item when items move.
		return position;
	}

	public Context getContext() {
		return context;
	}

	public List<? extends Object> getItems() {
		return items;
	}
	
	public void setItems(List<? extends Object> items){
		this.items = items;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

}
