/*
 * Shows each question's title and content in a list row, recycling row views through a Holder kept
 * in the row's tag. A null data list counts as zero rows.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;

public class HotTiKuListViewAdapter extends BaseAdapter {
	private List<TiKuData> datas;
	private TiKuData tiKuData;
	private Holder holder;
	/**
	 * Starts at -1 and changes only through setSelectItem.
	 */
	private int selectItem = -1;
	public LayoutInflater inflater;
	private Context context;
	private PullListView lv;

	public HotTiKuListViewAdapter(Context context, List<TiKuData> datas,PullListView lv) {
		// The list is held by reference, so items added to it elsewhere show up after
		// notifyDataSetChanged without rebinding.
		this.datas = datas;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.i("tttt", "getView " + position + "   " + convertView);
		// New rows are inflated with a null parent, and their three child views are looked up once
		// and cached in the Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tiku_list_item, null);
			holder = new Holder();
			// getView sets nothing on the cached image view, so it keeps whatever the layout
			// defines.
			holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_right);
			holder.tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
			holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		tiKuData = datas.get(position);
		// A null item leaves the recycled row's earlier text in place.
		if (tiKuData != null) {
			holder.tittle.setText(tiKuData.getTitle());
			holder.content.setText(tiKuData.getContent());
		}
		return convertView;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder {
		ImageView iv;
		TextView tittle;
		TextView content;
	}
}
