/*
 * Binds FamousTeacherData records to faxian_list_item rows that show only the teacher's name and
 * avatar. getView recycles rows through a Holder kept in the row tag. FinalBitmap loads each
 * avatar and shows the launcher icon if a load fails.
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
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.famous.PullListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FaXianListViewAdapter1 extends BaseAdapter {
	private FamousTeacherData tiKuData;
	private Holder holder;
	private int selectItem = -1;
	private FinalBitmap fb;
	public LayoutInflater inflater;
	private PullListView lv;
	private Context context;

	private List<FamousTeacherData> datas;

	public FaXianListViewAdapter1(Context context,
			List<FamousTeacherData> tikuJson, PullListView lv) {
		this.datas = tikuJson;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are never asked for a position.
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
		// A row is inflated only when the list has none to recycle; its two views are cached once
		// in the Holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.faxian_list_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.xm_pg_iv_icron);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		tiKuData = datas.get(position);
		// A null record leaves the recycled row's previous name and avatar on screen.
		if(tiKuData!=null){
			holder.name.setText(tiKuData.getTeacher_name());
			fb.display(holder.iv, tiKuData.getTeacher_avatar());
		}
		
		
		
		Logger.i("tttt", "getView " + position + "   " + convertView);
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder {
		TextView name;
		ImageView iv;

	}

}
