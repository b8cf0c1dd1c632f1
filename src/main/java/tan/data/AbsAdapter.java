/*
 * Base list adapter that fills itself from an asynchronous query. The constructor hands itself to
 * the Execute object, whose callback execute(list) replaces the data, recomputes the row count and
 * redraws. Once a header is added, an empty list still reports one row, and getView hides the
 * content of that placeholder row. Subclasses supply the row layout and the binding.
 */
package tan.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dalvovo.repair.util.Holder;

import java.util.ArrayList;
import java.util.List;

import tan.data.sqlite.select.Callback;
import tan.data.sqlite.select.Execute;

public abstract class AbsAdapter<T> extends BaseAdapter implements Callback<List<T>>{
	private Context context;
	private int count = 0;
	private boolean hasHeader = false;
	private List<T> data;
	private Execute<T> execute;

	public AbsAdapter(Context context, Execute<T> execute) {
		this.context = context;
		// Starts as an empty list so getCount, addHeader and getView work before the first query
		// result arrives.
		data = new ArrayList<>();
		this.execute = execute;
		// Starts loading at once; results come back through execute(list) below.
		this.execute.exe(this);
	}

	public AbsUI getUI(){
		return (AbsUI) context;
	}

	@Override
	public void execute(List<T> list) {
		data = list;
		// Example: with a header and 0 rows, count becomes 1 while data.size() stays 0, so getView
		// hides that single row.
		if (hasHeader)
			count = data.size() == 0 ? 1 : data.size();
		else
			count = data.size();
		notifyDataSetChanged();
	}

	public void addHeader(){
		hasHeader = true;
		count = data.size() != 0 ? data.size() : 1;
		notifyDataSetChanged();
	}

	/**
	 * Hook for a subclass to swap or adjust the recycled view before the holder is built; by
	 * default it passes the view through.
	 */
	public View changeView(int position, View view){return view;}

	/* 自定义ViewHolder类对象 */
	protected Holder getViewHolder(int position, View convertView, ViewGroup parent) {
		return Holder.get(context, convertView, parent,
				newView(position), position);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = changeView(position, convertView);
		Holder holder = getViewHolder(position, convertView, parent);
		holder.setPosition(position);
		// Count differs from the data size only in the header-with-empty-data case, so that row is
		// hidden and never bound; getItem(0) would be out of range there.
		if (data.size() != count)
			holder.getContentView().setVisibility(View.GONE);
		else {
			holder.getContentView().setVisibility(View.VISIBLE);
			bindValue(holder, getItem(position));
		}
		return holder.getContentView();
	}

    public abstract int newView(int position);

    public abstract void bindValue(Holder holder, T t);

}
