/*
 * Lists StuAnswerEntity answers for a teacher, each row with avatar, name, time, content,
 * recording length and a grade button. In mode 0 each row shows its own entity's avatar and name;
 * the constructor taking a StuAnswerEntity sets mode 1 and shows that one student on every row.
 * Tapping the length plays the recording cache-first, as in the other list adapter, through the
 * shared static player and animation. Tapping the grade button while online posts the answer's id
 * in pigaiCode; a 200 response sends the returned code and the clicked row to handler, which opens
 * TeacherPiGaiActivity with that row's entity when the code is "0" and otherwise shows a toast.
 */
package com.jalrodex.ad.pigai.teacheractivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.StuInfoActivity;
import com.jalrodex.ad.pigai.teacheractivity.TeacherPiGaiActivity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntity;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PiGaiListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<StuAnswerEntity> list = new ArrayList<StuAnswerEntity>();
	/**
	 * Replaced by the second constructor and read only when isStuInfo is 1.
	 */
	private StuAnswerEntity stu=new StuAnswerEntity();
	private Context context;
	private ViewHolder viewHolder;
	private static MediaPlayer mediaPlayer;
	private static AnimationDrawable animationDrawable;
	private MyCacheUtil myCacheUtil;
	/**
	 * Last code returned by the server, written in onSuccess and again from the message in
	 * handleMessage.
	 */
	private String code;
	private int pos;
	/**
	 * Last clicked grade button, kept so the student-info handler can enable it again on refusal.
	 */
	private View pgbtnView;
	private Handler handler;
	private FinalBitmap create;
	private int isStuInfo=0;// 0为批改列表，1为学生信息列表;默认为批改列表
	private static final String TAG = "PiGaiListAdapter";
	public PiGaiListAdapter(Context context) {
		this.context = context;
		myCacheUtil = MyCacheUtil.getInstance(context);
		create = FinalBitmap.create(context);
		create.configLoadfailImage(R.drawable.ic_launcher);// 图片加载失败后的填充图片
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		// A no-argument Handler binds to the constructing thread's Looper, so the constructor must
		// run on a thread that has one; messages carry the code in obj and the row index in arg1.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				code = (String)msg.obj;
				// Only "0" opens grading, for the row whose grade button sent the request.
				if(code.equals("0")){
					Intent intent = new Intent();
					intent.setClass(context, TeacherPiGaiActivity.class);
					intent.putExtra("pigai_state", 1);
					Bundle b = new Bundle();
					// The entity is nested under pigai.detail inside a bundle stored as
					// pigai.detail1, so the receiver must read both keys.
					b.putSerializable("pigai.detail", (Serializable) list.get(msg.arg1));
					intent.putExtra("pigai.detail1", b);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "不可批改！", 500).show();
				}
			};
		};
	}
	/**
	 * Student-info mode: same grading flow, but a successful open also finishes the
	 * StuInfoActivity instance if one exists.
	 */
	public PiGaiListAdapter(Context context, StuAnswerEntity stu) {
		this.isStuInfo=1;
		this.context = context;
		this.stu=stu;
		myCacheUtil = MyCacheUtil.getInstance(context);
		create = FinalBitmap.create(context);
		create.configLoadfailImage(R.drawable.ic_launcher);// 图片加载失败后的填充图片
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				code = (String)msg.obj;
				if(code.equals("0")){
					Intent intent = new Intent();
					intent.setClass(context, TeacherPiGaiActivity.class);
					intent.putExtra("pigai_state", 1);
					Bundle b = new Bundle();
					b.putSerializable("pigai.detail", (Serializable) list.get(msg.arg1));
					intent.putExtra("pigai.detail1", b);
					context.startActivity(intent);
					if(StuInfoActivity.instance!=null){
						StuInfoActivity.instance.finish();
					}
				}else{
					// Re-enables the grade button that was clicked last.
					if(pgbtnView!=null){
						pgbtnView.setEnabled(true);
					}
					Toast.makeText(context, "不可批改！", 500).show();
				}
			};
		};
	}

	
	public void addData(List<StuAnswerEntity> list) {
		if (list != null) {
			this.list.addAll(list);	
		}
	}

	// 添加数据
	public void addData(List<StuAnswerEntity> list, int code) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);		
		}
	}

	// 清空数据
	public void clearData() {
		list.clear();
	}
	
	public void changeData() {
		notifyDataSetChanged();
	}

	
	public void stopAudio() {
		PiGaiListAdapter.stop();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pglistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.touPic = (ImageView) convertView
					.findViewById(R.id.toupic);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.stuname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.date);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);		
			viewHolder.stu_ly = (TextView) convertView.findViewById(R.id.stuly);
			viewHolder.pgbtn= (ImageView) convertView.findViewById(R.id.pgbtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String homework_status = list.get(position).getHomework_status();
		// A null or "0" status means gradable and shows the selectable image; any other status
		// shows the correcting image and turns click and focus off.
		if(homework_status==null||homework_status.equals("0")){
			viewHolder.pgbtn.setImageResource(R.drawable.selector_pg);
		}else{
			Logger.i(TAG, "homework_status.toString():="+homework_status.toString());
			viewHolder.pgbtn.setImageResource(R.drawable.teacher_button_correcting2x);
			viewHolder.pgbtn.setClickable(false);
			viewHolder.pgbtn.setFocusable(false);
		}
		// Mode 0 takes avatar and name from the row; mode 1 takes them from stu for every row.
		if(isStuInfo==0){
			create.display(viewHolder.touPic, list.get(position).getAvatar()); // 显示网络图片
			viewHolder.name.setText(list.get(position).getUsername());
		}else if(isStuInfo==1&&stu!=null){
			create.display(viewHolder.touPic, stu.getAvatar()); // 显示网络图片
			viewHolder.name.setText(stu.getUsername());
		}
		viewHolder.time.setText(list.get(position).getAdd_time());
		viewHolder.content.setText(list.get(position).getContent());
		viewHolder.stu_ly.setText(list.get(position).getAnswer_length() + "''");
		viewHolder.pgbtn.setOnClickListener(this);
		// Must come after setOnClickListener, which makes the view clickable, so rows whose status
		// is not null or "0" stay unclickable even in recycled views.
		viewHolder.pgbtn.setClickable(homework_status==null||homework_status.equals("0"));
		viewHolder.stu_ly.setOnClickListener(this);
		viewHolder.stu_ly.setTag(position);
		viewHolder.pgbtn.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stuly: // 播放学生录音
			pos = (Integer) v.getTag();
			SendActionUtil.message(context, "老师端批改首页", "老师端批改首页", "老师播放学生录音", "老师播放录音的学生ID："+list.get(pos).getId());
			// Stops the previous recording and its animation before animationDrawable is pointed
			// at this label.
			stop();
			animationDrawable = (AnimationDrawable) v.getBackground();
			String homeworkNetPath = list.get(pos).getStudent_answer();
			String homeworkLocalPath = ConstantValue.MyCachePath + "/" + myCacheUtil.getFileNameFromPath(homeworkNetPath);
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
		case R.id.pgbtn:
			// No request is sent while offline; only the toast is shown.
			boolean netIsAvailable = NetWork.netIsAvailable(context);
			if (!netIsAvailable) {
				Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			pos = (Integer) v.getTag();
			pgbtnView = v;
			String id = list.get(pos).getId();
			pigaiCode(id);
			break;
		}

	}
	
	public static void stop() {
		MyMediaPlayer.getInstance().stopPlay(animationDrawable);
	}
	class ViewHolder {
		ImageView touPic;
		TextView name;
		TextView time;
		TextView content;
		TextView stu_ly;
		ImageView pgbtn;
	}
	/**
	 * Posts the answer id; only a response node equal to "200" reaches the handler, so failures
	 * and other responses produce no toast and no navigation.
	 */
	public void pigaiCode(String id) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		final RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		// Captured now so that later clicks changing pos cannot redirect this response to another
		// row.
		final int clickedPos = pos;
		asyncHttpClient.post("http://api.example/home_works/correct_not_teacher", requestParams,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Comparing with "200".equals also covers a missing node without throwing.
				String res = JsonUtil.getNodeJson(content, "response");
				if ("200".equals(res)) {
					code = JsonUtil.getNodeJson(content, "code");
					Message msg = new Message();
					msg.obj = code;
					msg.arg1 = clickedPos;
					handler.sendMessage(msg);
				}
			}
			
		});
	}

}
