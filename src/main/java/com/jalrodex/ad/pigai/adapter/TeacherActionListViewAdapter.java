/*
 * Renders each FamousTeacherActionData record as a list row showing an avatar, an optional badge,
 * a formatted time, a score and the student name, and plays recordings when a student or teacher
 * audio view is clicked. getView recycles rows through the Holder stored as each view's tag, and
 * avatars load through FinalBitmap with the launcher icon shown when loading fails. onClick reads
 * an audio path from the clicked view's tag, plays it with the shared MyMediaPlayer, and sends an
 * action message for each record whose answer or mark matches that path.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TeacherActionListViewAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "TeacherActionListViewAdapter";
	/**
	 * Refers only to the holder of the row most recently bound; getView reassigns it on each call,
	 * so it is not tied to any one row.
	 */
	private Holder viewHolder;
	public LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * Stores the caller's list itself, so records appended to that list appear on the next
	 * notifyDataSetChanged.
	 */
	private List<FamousTeacherActionData> datas;
	private Context context;
	private AnimationDrawable animationDrawable;
	private PullListView lv;
	private FamousTeacherActionData tiKuData;
	private FinalBitmap finalBitmap;
	private SharePreferenceUtil sharePreferenceUtil;

	/** 构造函数 */
	public TeacherActionListViewAdapter(Context context, List<FamousTeacherActionData> datas, PullListView lv) {
		this.datas = datas;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		sharePreferenceUtil = new SharePreferenceUtil(context, "user");
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(context);
			finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be bound before any data is loaded.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so IDs shift when records are prepended.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yipigai_list_item, null);
			viewHolder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
			viewHolder.xm_pg_tv_score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
			viewHolder.xm_pg_tv_name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
			viewHolder.xm_pg_iv_pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
			viewHolder.xm_pg_iv_m_vip = (ImageView) convertView.findViewById(R.id.xm_pg_iv_m_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		// The else branch is needed because a recycled row may still show the badge from a role
		// "2" record and must hide it explicitly.
		if ("2".equals(datas.get(position).getStudent_role())){
			viewHolder.xm_pg_iv_m_vip.setVisibility(View.VISIBLE);
			viewHolder.xm_pg_iv_m_vip.setImageResource(R.drawable.m_113);
		}else {
			viewHolder.xm_pg_iv_m_vip.setVisibility(View.GONE);
		}
		viewHolder.xm_pg_tv_time.setText(TimeUtil.getTime1(datas.get(position).getAdd_time()));
		// Appends the 分 suffix, so a score of 90 shows as 90分.
		viewHolder.xm_pg_tv_score.setText(datas.get(position).getStudent_score() + "分");
		viewHolder.xm_pg_tv_name.setText(datas.get(position).getStudent_name());
		finalBitmap.display(viewHolder.xm_pg_iv_pic, datas.get(position).getStudent_avatar());
		return convertView;
	}

	class Holder {
		ImageView xm_pg_iv_m_vip, xm_pg_iv_pic;
		TextView xm_pg_tv_time, xm_pg_tv_score, xm_pg_tv_name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stu_ly:// 播放学生录音
			// Marks the previous recording's animation to play once, so its looping ends while the
			// new one takes over animationDrawable.
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			Logger.i(TAG, "播放学生音频：" + v.getTag());
			Logger.i(TAG, "播放学生音频：");
			animationDrawable = (AnimationDrawable) v.getBackground();
			// The tag holds the audio path; without one nothing plays, though the background
			// animation has already been captured above.
			if (v.getTag() != null) {
				MyMediaPlayer.getInstance().play(v.getTag().toString(), 0, animationDrawable);
				// Every record whose student answer equals the path sends one message, so
				// duplicate paths report more than once.
				for (FamousTeacherActionData tiKuData : datas) {
					if (v.getTag().equals(tiKuData.getStudent_answer())) {
						SendActionUtil.message(context, "学生端名师页", "学生端名师页","播放学生录音", "录音时长：" + tiKuData.getAnswer_length() + "s");
						Logger.i(TAG, "播放学生录音,录音时长：" + tiKuData.getAnswer_length());
					}
				}
			}
			break;
		case R.id.teac_ly:// 播放老师录音
			if (animationDrawable != null) {
				animationDrawable.setOneShot(true);
			}
			
			// Unlike the student case, the animation is captured only when a path is present, so
			// otherwise animationDrawable keeps pointing at the previous one.
			if (v.getTag() != null ) {
				animationDrawable = (AnimationDrawable) v.getBackground();
				MyMediaPlayer.getInstance().play(v.getTag().toString(), 0, animationDrawable);
				Logger.i(TAG, "播放老师音频：" + v.getTag());
				for (FamousTeacherActionData tiKuData : datas) {
					if (v.getTag().equals(tiKuData.getTeacher_mark())) {
						SendActionUtil.message(context, "学生端名师页", "学生端名师页", "播放老师录音", "录音时长：" + tiKuData.getMark_length() + "s");
						Logger.i(TAG, "播放老师录音,录音时长：" + tiKuData.getMark_length());
					}
				}
			}
			break;
		default:
			break;
		}

	}
}
