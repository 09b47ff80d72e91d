/*
 * Turns PiGaiData items into list rows that show the text, the time, and a circular progress view
 * holding either a pending label or the student's score. Rows whose homework type is "6" show a
 * thumbnail image instead of text, and tapping it opens MyImageScaleActivity with the large and
 * thumbnail image URLs. Rows reuse views through a Holder kept in each view's tag, and the adapter
 * is itself the click listener: it reads the row position back from the tapped image's tag.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.dao.UserReadDao;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CircleProgressBar;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;

public class PiGaiListViewAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String TAG = null;
	private List<PiGaiData> datas;
	public LayoutInflater inflater;
	/**
	 * tiKuData and holder are only scratch fields for the row being bound; after getView they hold
	 * the last row drawn.
	 */
	private PiGaiData tiKuData;
	private Context context;
	private Holder holder;
	private PullListView lv;
	private DisplayImageOptions options;
	private UserReadDao dao;
	private Intent intent;

	public PiGaiListViewAdapter(Context context, List<PiGaiData> datas,PullListView lv) {
		this.datas = datas;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		dao = new UserReadDao(context);
		options = ImageLoaderConfigOptionsUtils.getOptions();
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows; getItem has no such guard.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when mode 1 loads put items in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.i("tttt", "getView "+position+"   "+convertView);
		if (convertView == null) {
			// A recycled convertView skips inflation and the findViewById calls and gets its
			// Holder back from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.pigai_list_item, null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
			holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_isread);
			holder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
			holder.ivIsPg = (CircleProgressBar) convertView.findViewById(R.id.xm_pg_iv_ispigai);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		tiKuData = datas.get(position);
		// A null item leaves a recycled view showing the earlier row's values.
		if(tiKuData != null){
			holder.content.setText(tiKuData.getContent().trim()+"");
			holder.time.setText(TimeUtil.getTime(tiKuData.getAdd_time()).trim());
			// A teacher mark that is null, the text "null", or empty counts as not yet marked:
			// pending label, text shown, image hidden.
			if(tiKuData.getTeacher_mark() == null || "null".equals(tiKuData.getTeacher_mark()) || "".equals(tiKuData.getTeacher_mark())){
				holder.iv.setVisibility(View.GONE);
				holder.ivIsPg.setProgressText("待批");
				holder.content.setVisibility(View.VISIBLE);
				holder.xm_pg_iv_composition.setVisibility(View.GONE);
			}else{
				holder.ivIsPg.setProgressText(null);
				// A blank score draws as 0; any other value must parse as an int, or parseInt
				// throws NumberFormatException.
				if(tiKuData.getStudent_score() ==null||"null".equals(tiKuData.getStudent_score())||"".equals(tiKuData.getStudent_score())){
					holder.ivIsPg.setProgress(0);
				}else{
					holder.ivIsPg.setProgress(Integer.parseInt(tiKuData.getStudent_score()));
				}
				// With no teacher score, iv keeps whatever visibility the recycled view already
				// had.
				if(tiKuData.getTeacher_score() == null || "null".equals(tiKuData.getTeacher_score()) || "".equals(tiKuData.getTeacher_score())){
				}else{
					holder.iv.setVisibility(View.GONE);
				}
				if("6".equals(tiKuData.getHomework_type())){
					holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
					holder.content.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(tiKuData.getThumbnails(),holder.xm_pg_iv_composition,options);
					// The listener and position tag are set only on type "6" rows, which are the
					// only ones showing the image.
					holder.xm_pg_iv_composition.setOnClickListener(this);
					holder.xm_pg_iv_composition.setTag(position);
				}else{
					holder.content.setVisibility(View.VISIBLE);
					holder.xm_pg_iv_composition.setVisibility(View.GONE);
				}
			} 
		}
		return convertView;
	}
	class Holder{
		TextView content;
		TextView time;
		ImageView iv;
		ImageView xm_pg_iv_composition;
		CircleProgressBar ivIsPg;
	}
	public void setSelectItem(int position){
		selectItem = position;
	}
	
	private int selectItem = -1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_composition:
			// The tag is the position stored in getView, and datas is read at click time, so the
			// item is whatever is at that index now.
			int myPos = (Integer)v.getTag();
			Logger.i(TAG, "myPos=="+myPos);
			String large_image = datas.get(myPos).getLarge_image();
			String thumbnails = datas.get(myPos).getThumbnails();
			Logger.i(TAG, "large_image=="+large_image);
			// The activity gets both URLs as the extras "large_image" and "thumbnails".
			intent = new Intent(context, MyImageScaleActivity.class);
			intent.putExtra("large_image", large_image);
			intent.putExtra("thumbnails", thumbnails);
			context.startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
