/*
 * Binds a list of FamousTeacherData records to the rows of a PullListView, showing each teacher's
 * name, avatar, a corrected-count text and a star rating. getView reuses recycled rows through a
 * Holder stored as the row's tag. FinalBitmap loads each avatar and falls back to the launcher
 * icon when a load fails. A "user" preference, read for every row, hides the rating, the count and
 * the small icon for student accounts.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FaXianListViewAdapter extends BaseAdapter {
	private FamousTeacherData tiKuData;
	/**
	 * Scratch slot reassigned on every getView call; it only points at the holder of the row being
	 * bound at that moment.
	 */
	private Holder holder;
	private int selectItem = -1;
	private FinalBitmap fb;
	public LayoutInflater inflater;
	private PullListView lv;
	private Context context;
	private SharePreferenceUtil sharePreferenceUtil;
	private float teacherScore;

	private List<FamousTeacherData> datas;

	public FaXianListViewAdapter(Context context,
			List<FamousTeacherData> tikuJson, PullListView lv) {
		sharePreferenceUtil = new SharePreferenceUtil(context, "user");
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
		// A null list reports zero rows, so the list never asks getItem or getView for a position.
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
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.famous_tacher_paihang_item, null);
			// Views are looked up once per inflated row and cached in the Holder, so recycled rows
			// skip findViewById.
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tea_name);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.xm_pg_tea_pic);
			holder.yuan = (ImageView) convertView
					.findViewById(R.id.xm_pg_iv_my_yuan);
			holder.xm_pg_rl_iv_little=(ImageView) convertView
					.findViewById(R.id.xm_pg_rl_iv_little);
			holder.num=(TextView) convertView.findViewById(R.id.xm_pg_num);
			holder.rt = (RatingBar) convertView.findViewById(R.id.xm_pg_star);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		tiKuData = datas.get(position);
		if(tiKuData!=null){
			holder.name.setText(tiKuData.getTeacher_name());
			fb.display(holder.iv, tiKuData.getTeacher_avatar());
			// Null, empty and the literal text "null" all show as "0"; any other string is shown
			// unchanged.
			if (tiKuData.getTeacher_correct() != null
					&& !"".equals(tiKuData.getTeacher_correct())
					&& !"null".equals(tiKuData.getTeacher_correct())) {
				holder.num.setText(tiKuData.getTeacher_correct());
			} else {
				holder.num.setText("0");
			}
			if (tiKuData.getTeacher_score() != null
					&& !"".equals(tiKuData.getTeacher_score())
					&& !"null".equals(tiKuData.getTeacher_score())) {
				// Any other string must parse as a float, or Float.parseFloat throws
				// NumberFormatException. For "3.5" the bar shows 3.5 stars and the coloured mask
				// is chosen; "2.9", or a missing score read as 0, chooses the grey mask.
				teacherScore = Float.parseFloat(tiKuData.getTeacher_score());
			} else {
				teacherScore = 0;
			}
			holder.rt.setRating(teacherScore);
			if (teacherScore >= 3) {
				holder.yuan.setImageResource(R.drawable.student_pic_mask90);
			} else {
				holder.yuan.setImageResource(R.drawable.student_pic_grey_mask90);
			}
			
		}
		
		
		// This runs even when the row's record is null.
		if (sharePreferenceUtil.getIsStudent()) {
			holder.rt.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			holder.xm_pg_rl_iv_little.setVisibility(View.GONE);
		} 
		
		Logger.i("tttt", "getView " + position + "   " + convertView);
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class Holder {
		TextView name;
		ImageView iv,yuan,xm_pg_rl_iv_little;
		RatingBar rt;
		TextView num;

	}

}
