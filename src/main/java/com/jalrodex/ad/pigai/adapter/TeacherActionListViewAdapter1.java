/*
 * Binds a list of teacher-marked answers to rows that show the question text and the lengths of
 * the student's and the teacher's recordings, and plays a recording when one of those length
 * labels is tapped. getView puts each recording reference into its label's tag and registers the
 * adapter itself as the click listener. onClick reads that tag back and hands it, with the label's
 * animated background, to the shared MyMediaPlayer instance. It then reports every list entry with
 * the same reference through SendActionUtil.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;

public class TeacherActionListViewAdapter1 extends BaseAdapter  implements View.OnClickListener{

	private static final String TAG = "TeacherActionListViewAdapter";
	private List<FamousTeacherActionData> datas;
	/**
	 * Background animation of the label tapped last, kept across clicks so that the next tap can
	 * switch it to one-shot before another label replaces it.
	 */
	private AnimationDrawable animationDrawable;
	private FamousTeacherActionData tiKuData;
	public LayoutInflater inflater;
	private Holder holder;
	private Context context;
	private PullListView lv;
	/**
	 * The list is kept by reference, not copied, so getCount and onClick see whatever the caller's
	 * list holds at that moment.
	 */
	public TeacherActionListViewAdapter1(Context context,
			List<FamousTeacherActionData> datas,PullListView lv) {
		super();
		this.datas = datas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (datas==null)?0:datas.size();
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
			convertView = inflater.inflate(R.layout.teacher_action_list_item,
					null);
			holder = new Holder();
			holder.dt_contents = (TextView) convertView
					.findViewById(R.id.dt_contents);
			holder.stu_ly = (TextView) convertView
					.findViewById(R.id.stu_ly);
			holder.teac_ly = (TextView) convertView
					.findViewById(R.id.teac_ly);
		
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		tiKuData=datas.get(position);
		
		// A null entry leaves the row untouched, so a recycled view keeps the texts and tags of
		// the row it showed before.
		if(tiKuData!=null){
			// Lengths are shown with two apostrophes after them, e.g. a length of "15" is shown as
			// 15''.
			holder.stu_ly.setText(tiKuData.getAnswer_length()+"''");
			holder.teac_ly.setText(tiKuData.getMark_length()+"''");
			// These tags carry the recording references that onClick plays and matches against the
			// list.
			holder.stu_ly.setTag(tiKuData.getStudent_answer());
			holder.teac_ly.setTag(tiKuData.getTeacher_mark());
			holder.stu_ly.setOnClickListener(this);
			holder.teac_ly.setOnClickListener(this);
			
			if(tiKuData.getContent()!=null){
				holder.dt_contents.setText(tiKuData.getContent().trim());
			}else{
				holder.dt_contents.setText("");
			}
		}
		
		Logger.i("tttt", "getView "+position+"   "+convertView);
		return convertView;
	}

	class Holder {
		TextView dt_contents,stu_ly,teac_ly; 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stu_ly:
			// With one-shot set, the previous label's animation no longer repeats once its current
			// run ends.
			if(animationDrawable!=null){
				animationDrawable.setOneShot(true);
			}
			
			Logger.i(TAG, "播放学生音频："+v.getTag());
			Logger.i(TAG, "播放学生音频：");
			animationDrawable = (AnimationDrawable) v.getBackground();
			if (v.getTag() != null) {
				MyMediaPlayer.getInstance().play(v.getTag().toString(), 0, animationDrawable);
				// Every entry whose student recording equals the tag sends its own message, so a
				// repeated reference sends one message per match. The text ends with the length
				// and "s", e.g. 15s.
				for (FamousTeacherActionData tiKu : datas) {
					if (v.getTag().equals(tiKu.getStudent_answer())) {
						SendActionUtil
								.message(context,"学生端名师页","学生端名师页","播放学生录音","录音时长："+ tiKu.getAnswer_length() + "s");
						Logger.i(TAG, "播放学生录音,录音时长："+ tiKu.getAnswer_length());
					}
				}
			}
			break;
		case R.id.teac_ly:
			if(animationDrawable!=null){
				animationDrawable.setOneShot(true);
			}	
				if (v.getTag() != null) {
				animationDrawable = (AnimationDrawable) v.getBackground();
				MyMediaPlayer.getInstance().play(v.getTag().toString(), 0, animationDrawable);
				Logger.i(TAG, "播放老师音频："+v.getTag());
				// Same lookup as the student branch, matched on teacher_mark and reporting
				// mark_length.
				for (FamousTeacherActionData tiKu : datas) {
					if (v.getTag().equals(tiKu.getTeacher_mark())) {
						SendActionUtil
								.message(
										context,"学生端名师页","学生端名师页","播放老师录音","录音时长："
														+ tiKu.getMark_length() + "s");
						Logger.i(TAG, "播放老师录音,录音时长："+ tiKu.getMark_length());
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
