/*
 * Binds a list of TiKuData to tiku_list_item rows, showing each entry's trimmed title and content.
 * The row whose position equals selectItem is green and every other row is black. Rows are
 * recycled through a Holder kept in each view's tag. The list is held by reference, so changes
 * made to it appear after notifyDataSetChanged.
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

public class JiJingTiKuListViewAdapter extends BaseAdapter {
	private static final String TAG = "JiJingTiKuListViewAdapter";
	// 封装数据集合
	private List<TiKuData> datas;

	public LayoutInflater inflater;

	private TiKuData tiKuData;// 当前封装的数据对象

	private Context context;

	private PullListView lv;

	/**
	 * Reassigned on every getView call; it only points at the row currently being bound.
	 */
	private Holder holder;

	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem gets a real position.
	 */
	private int selectItem = -1;
	private int teacherMode;

	public JiJingTiKuListViewAdapter(Context context, List<TiKuData> datas,
			PullListView lv, int teacherMode) {
		this.datas = datas;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		this.teacherMode = teacherMode;
	}

	/**
	 * Leaves teacherMode at 0.
	 */
	public JiJingTiKuListViewAdapter(Context context, List<TiKuData> datas,
			PullListView lv) {
		this.datas = datas;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		int count = 0;
		if (datas == null) {
			count = 0;
		} else {
			Logger.i(TAG, "datas.size():" + datas.size());
			count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Logger.i(TAG, datas.get(position).toString());
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id moves with its row when rows are inserted
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.i("tttt", "getView " + position + "   " + convertView);
		// Inflates and caches views only for a new row; a recycled row reuses the Holder in its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tiku_list_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_right);
			holder.tittle = (TextView) convertView
					.findViewById(R.id.xm_pg_tv_tittle);
			holder.content = (TextView) convertView
					.findViewById(R.id.xm_pg_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 根据位置得到单个题库对象
		tiKuData = datas.get(position);
		// A null entry keeps whatever text the recycled row showed last, although its colour is
		// still reset below.
		if (tiKuData != null) {
			holder.tittle.setText(tiKuData.getTitle().trim());
			holder.content.setText(tiKuData.getContent().trim());
		}
		
		// Both branches set a colour, because a recycled row may still carry the highlight from
		// another position.
		if (position == selectItem) {
			holder.tittle.setTextColor(context.getResources().getColor(
					R.color.jalrodex_pg_green));
			holder.content.setTextColor(context.getResources().getColor(
					R.color.jalrodex_pg_green));
		}else{
			holder.tittle.setTextColor(context.getResources().getColor(
					R.color.jalrodex_pg_black));
			holder.content.setTextColor(context.getResources().getColor(
					R.color.jalrodex_pg_black));
		}

		return convertView;
	}

	/**
	 * Affects only rows bound afterwards; visible rows repaint after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder {
		ImageView iv;
		TextView tittle;
		TextView content;
	}
}
