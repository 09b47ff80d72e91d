/*
 * Binds a list of TiKuData items to rows inflated from tiku_list_item, showing each item's trimmed
 * title and content. Rows are recycled through a Holder stored as the view's tag. The row at
 * selectItem is drawn in green, and every other row is reset to black.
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

public class TPOTiKuListViewAdapter  extends BaseAdapter{

	private List<TiKuData> datas;
	public LayoutInflater inflater;
	private Context context;
	private PullListView lv;
	private TiKuData tiKuData;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem=-1;
	/**
	 * Shared across getView calls and overwritten on each one; it refers only to the row being
	 * bound in the current call.
	 */
	private Holder holder;
	private int teacherMode;

	public TPOTiKuListViewAdapter(Context context, List<TiKuData> datas,
			PullListView lv, int teacherMode) {
		this.datas = datas;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		this.teacherMode = teacherMode;
	}
	
	public TPOTiKuListViewAdapter(Context context, List<TiKuData> datas,
			PullListView lv) {
		this.datas = datas;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are put in front of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.i("tttt", "getView "+position+"   "+convertView);
		// Only a fresh row looks up its child views; a recycled row gets them back from its tag.
		if (convertView==null) {
			convertView =  inflater.inflate(R.layout.tiku_list_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView .findViewById(R.id.xm_pg_iv_right);
			holder.tittle = (TextView) convertView .findViewById(R.id.xm_pg_tv_tittle);
			holder.content = (TextView) convertView .findViewById(R.id.xm_pg_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		tiKuData = datas.get(position);
		
		if (tiKuData!=null) {
			holder.tittle.setText(tiKuData.getTitle().trim());
			holder.content.setText(tiKuData.getContent().trim());
		}
		
		// 设置选中的item字体的颜色
		if(position == selectItem){
			holder.tittle.setTextColor(context.getResources().getColor(R.color.jalrodex_pg_green));
			holder.content.setTextColor(context.getResources().getColor(R.color.jalrodex_pg_green));
		}else{
			holder.tittle.setTextColor(context.getResources().getColor(R.color.jalrodex_pg_black));
			holder.content.setTextColor(context.getResources().getColor(R.color.jalrodex_pg_black));
		}
		return convertView;
	}
	/**
	 * Does not redraw the list by itself; the new colour appears when rows are next bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	class Holder{
		TextView tittle;
		TextView content;
		ImageView iv;
	}

}
