package com.ralsadex.mie.launcher.lscreen.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are made and bound by AbstractItemView instances, one per row view.
 */
public abstract class ABaseAdapter<T extends Serializable> extends BaseAdapter {

	private Context context;

	private ArrayList<T> datas;

	public ABaseAdapter(ArrayList<T> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	protected abstract AbstractItemView<T> newItemView();

	public ArrayList<T> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractItemView<T> itemView;
		if (convertView == null) {
			itemView = newItemView();
			convertView = View.inflate(context, itemView.inflateViewId(), null);
			itemView.bindingView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (AbstractItemView<T>) convertView.getTag();
		}
		itemView.setPosition(position);
		itemView.setSize(datas.size());
		itemView.setDatas(datas);
		itemView.bindingData(convertView, datas.get(position));
		return convertView;
	}

	public static abstract class AbstractItemView<T extends Serializable> {

		private int position;

		private int size;

		private List<T> datas;

		public abstract int inflateViewId();

		public abstract void bindingView(View convertView);

		public abstract void bindingData(View convertView, T data);

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public List<T> getDatas() {
			return datas;
		}

		public void setDatas(List<T> datas) {
			this.datas = datas;
		}
	}
}
