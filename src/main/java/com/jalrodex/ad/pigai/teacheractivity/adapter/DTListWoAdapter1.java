/*
 * Shows a teacher's list of DTEntity rows, each with the student's recording length, the teacher's
 * marking length and the trimmed text content; tapping either length label plays that recording
 * through the shared MyMediaPlayer. Playback uses the cached local file only when it exists on
 * disk and MyCacheUtil.dao finds its network path; otherwise it streams the network path and
 * starts myCacheUtil.down for it. The static animationDrawable keeps the clicked label's
 * background animation, so the static stop() can halt playback and animation from anywhere. Each
 * constructor releases the previous static MediaPlayer before creating the one that playAudio
 * configures.
 */
package com.jalrodex.ad.pigai.teacheractivity.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端的作业列表
 */
public class DTListWoAdapter1 extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "DTListAdapter";
	/**
	 * Rows are appended by addData(list) or replaced by addData(list, code); neither notifies the
	 * view, so callers follow with changeData.
	 */
	private List<DTEntity> list = new ArrayList<DTEntity>();
	private Context context;
	/**
	 * Static, so one player is shared by every instance; each constructor releases the old one
	 * before replacing it.
	 */
	private static MediaPlayer mediaPlayer;
	private ViewHolder viewHolder;
	/**
	 * Static so the static stop() can reach it; each label click replaces it with that label's
	 * background, which must be an AnimationDrawable or the cast throws.
	 */
	private static AnimationDrawable animationDrawable;
	/**
	 * Row index of the last clicked label, read from the tag that getView set.
	 */
	private int pos;
	private MyCacheUtil myCacheUtil;

	public DTListWoAdapter1(Context context) {
		this.context = context;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		myCacheUtil = MyCacheUtil.getInstance(context);
	};

	public void addData(List<DTEntity> list) {
		this.list.addAll(list);
	}

	/**
	 * The code argument is not read; this overload replaces the contents rather than appending.
	 */
	public void addData(List<DTEntity> list, int code) {
		this.list.clear();
		this.list.addAll(list);
	}

	public void clearData() {
		list.clear();
	}

	public void changeData() {
		notifyDataSetChanged();
	}

	public void stopAudio() {
		DTListWoAdapter1.stop();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.teacher_wo_list_item, null);
			viewHolder.stu_ly = (TextView) convertView.findViewById(R.id.stu_ly);
			viewHolder.teac_ly = (TextView) convertView.findViewById(R.id.teac_ly);
			viewHolder.content = (TextView) convertView.findViewById(R.id.dt_contents);
			viewHolder.lin1 = (LinearLayout) convertView.findViewById(R.id.homework);
			viewHolder.lin2 = (LinearLayout) convertView.findViewById(R.id.pigai);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both labels carry their row position so onClick can map a click back to the row even
		// after the view is recycled for another position.
		viewHolder.stu_ly.setTag(position);
		viewHolder.teac_ly.setTag(position);
		// A length of 12 is shown as 12''.
		viewHolder.stu_ly.setText(list.get(position).getAnswer_length() + "''");
		viewHolder.stu_ly.setOnClickListener(this);
		viewHolder.teac_ly.setText(list.get(position).getMark_length() + "''");
		viewHolder.teac_ly.setOnClickListener(this);
		// getContent must not return null, since trim is called on it.
		viewHolder.content.setText(list.get(position).getContent().trim());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stu_ly:
			pos = (Integer) v.getTag();
			SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放学生录音", "录音时长："+list.get(pos).getAnswer_length()+"S");
			// Stopping before animationDrawable is reassigned halts the previous label's animation
			// rather than the new one.
			stop();
			animationDrawable = (AnimationDrawable) v.getBackground();
			String homeworkNetPath = list.get(pos).getStudent_answer();
			String homeworkLocalPath = ConstantValue.MyCachePath + "/" + myCacheUtil.getFileNameFromPath(homeworkNetPath);
			// Both checks must pass to play locally; a file on disk whose network path the dao
			// does not find is streamed and downloaded again.
			if (FileOperate.isFile(homeworkLocalPath)) {
				if (MyCacheUtil.dao.find(homeworkNetPath)) {
					Logger.i(TAG, "播放本地" + homeworkLocalPath);
					MyMediaPlayer.getInstance().play(homeworkLocalPath, 1, animationDrawable);
				} else {
					MyMediaPlayer.getInstance().play(homeworkNetPath, 0, animationDrawable);
					myCacheUtil.down(homeworkNetPath);
				}
			} else {
				MyMediaPlayer.getInstance().play(homeworkNetPath, 0, animationDrawable);
				myCacheUtil.down(homeworkNetPath);
			}
			break;
		// Same cache-first flow as the student branch, but for the teacher's marking recording and
		// its length.
		case R.id.teac_ly:	
			pos = (Integer) v.getTag();
			SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放老师录音", "录音时长："+list.get(pos).getMark_length()+"S");
			stop();
			animationDrawable = (AnimationDrawable) v.getBackground();
			String pigaiNetPath = list.get(pos).getTeacher_mark();
			String pigaiLocalPath = ConstantValue.MyCachePath + "/" + myCacheUtil.getFileNameFromPath(pigaiNetPath);
			if (FileOperate.isFile(pigaiLocalPath)) {
				if (MyCacheUtil.dao.find(pigaiNetPath)) {
					Logger.i(TAG, "播放本地" + pigaiLocalPath);
					MyMediaPlayer.getInstance().play(pigaiLocalPath, 1, animationDrawable);
				} else {
					MyMediaPlayer.getInstance().play(pigaiNetPath, 0, animationDrawable);
					myCacheUtil.down(pigaiNetPath);
				}
			} else {
				MyMediaPlayer.getInstance().play(pigaiNetPath, 0, animationDrawable);
				myCacheUtil.down(pigaiNetPath);
			}
			break;
		}
	}
	public static void stop() {
		MyMediaPlayer.getInstance().stopPlay(animationDrawable);
	}

	/**
	 * Needs the shared player in its idle state for setDataSource; reset in the error and
	 * completion callbacks returns it there, and any exception is caught and printed. Playback
	 * starts only in onPrepared after prepareAsync finishes, together with the stored animation.
	 */
	public void playAudio(String path, final View v) {
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.reset();
					// Returning false leaves the error unhandled, so MediaPlayer also calls the
					// completion listener.
					return false;
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					animationDrawable.start();
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.stop();
					// Reset lets the same player accept a new data source on the next call.
					mediaPlayer.reset();
					v.setBackgroundResource(R.drawable.teacher_studentwork_click_2x);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 定义控件类,避免每次都要去找控件
	class ViewHolder {
		TextView stu_ly;
		TextView teac_ly;
		TextView content;
		LinearLayout lin1;
		LinearLayout lin2;
	}

}
