/*
 * Fills a pull-to-refresh list with hot entries, each pairing a student's answer with a teacher's
 * mark: names, avatars, recording lengths and times. Tapping a row's homework or pigai area plays
 * that recording. getView stores each recording URL as the tag of its clickable layout. onClick
 * reads the tag back and plays the local cached file when it exists and the cache dao finds the
 * URL; otherwise it streams the URL and starts a download. The tapped area's background animation
 * is kept in one field so the next tap, stopPlay or a MyObserver notification can end it.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.HotDetailData;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.MyObserver;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalBitmap;

public class HotDetailListViewAdapter extends BaseAdapter implements Observer, View.OnClickListener{
	private static final String TAG = "HotDetailListViewAdapter";
	private List<HotDetailData> datas;
	/**
	 * Both tiKuData and holder are scratch fields overwritten on every getView call; they carry no
	 * per-row state between calls.
	 */
	private HotDetailData tiKuData;
	private Holder holder;
	public LayoutInflater inflater;
	private Context context;
	private FinalBitmap fb;
	/**
	 * Background of the most recently tapped homework or pigai layout. Calling setOneShot(true) on
	 * it is how an earlier animation is ended before another starts.
	 */
	private AnimationDrawable animationDrawable;
	private MyCacheUtil myCacheUtil;
	private PullListView lv;
	
	public HotDetailListViewAdapter(Context context, List<HotDetailData> datas,PullListView lv) {
		this.datas = datas;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv = lv;
		
		myCacheUtil = MyCacheUtil.getInstance(context);
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.ic_launcher);
		// Registering once per adapter instance with the shared observer is what lets update()
		// stop playback.
		MyObserver.getInstance().addObserver(this);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be bound before data arrives.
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
		// Child views are inflated and looked up only when there is no recycled row; a recycled
		// row carries its Holder as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotdetail_list_item, null);
			holder = new Holder();
			holder.xm_pg_tv_sname = (TextView) convertView.findViewById(R.id.xm_pg_tv_sname);
			holder.stu_ly= (TextView) convertView.findViewById(R.id.stu_ly);
			holder.xm_pg_tv_add_time= (TextView) convertView.findViewById(R.id.xm_pg_tv_add_time);
			holder.xm_pg_tv_tname = (TextView) convertView.findViewById(R.id.xm_pg_tv_tname);
			holder.teac_ly = (TextView) convertView.findViewById(R.id.teac_ly);
			holder.xm_pg_tv_mark_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_mark_time);
			holder.xm_pg_iv_spic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_spic);
			holder.xm_pg_iv_tpic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_tpic);
			
			holder.homework = (LinearLayout) convertView.findViewById(R.id.homework);
			holder.pigai = (LinearLayout) convertView.findViewById(R.id.pigai);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		tiKuData = datas.get(position);
		if (tiKuData != null) {
			holder.xm_pg_tv_sname.setText(tiKuData.getStudent_name());
			// Lengths are shown followed by two single quotes, e.g. an answer length of 12 renders
			// as 12''.
			holder.stu_ly.setText(new StringBuilder().append(tiKuData.getAnswer_length()).append("''").toString());
			holder.teac_ly.setText(new StringBuilder().append(tiKuData.getMark_length()).append("''").toString());
			holder.xm_pg_tv_tname.setText(tiKuData.getTeacher_name());
			holder.xm_pg_tv_add_time.setText(TimeUtil.getTime1(tiKuData.getAdd_time()));
			holder.xm_pg_tv_mark_time.setText(TimeUtil.getTime1(tiKuData.getMark_time()));
			
			// FinalBitmap loads the avatars and shows the launcher icon when loading fails, as
			// configured in the constructor.
			fb.display(holder.xm_pg_iv_spic, tiKuData.getStudent_avatar());
			fb.display(holder.xm_pg_iv_tpic, tiKuData.getTeacher_avatar());
			
			// The recording URLs travel on the tags because onClick receives only the view; a
			// recycled row gets the new row's URLs here.
			holder.homework.setTag(tiKuData.getStudent_answer());
			holder.pigai.setTag(tiKuData.getTeacher_mark());
			
			// Both layouts share this adapter as listener; onClick tells them apart by view id.
			holder.homework.setOnClickListener(this);
			holder.pigai.setOnClickListener(this);
			
		}
		return convertView;
	}
	 
	class Holder { 
		TextView xm_pg_tv_sname;
		TextView stu_ly;
		TextView xm_pg_tv_add_time;
		TextView xm_pg_tv_tname;
		TextView teac_ly;
		TextView xm_pg_tv_mark_time;
		ImageView xm_pg_iv_spic;
		ImageView xm_pg_iv_tpic;
		
		LinearLayout homework;
		LinearLayout pigai;
	} 
	/**
	 * Both branches run the same cache-or-stream steps, using the tapped view's tag as the
	 * recording URL.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.homework:
			// Makes the earlier animation stop repeating, so only the newly tapped one keeps
			// animating.
			if(animationDrawable != null){
				animationDrawable.setOneShot(true);
			}
			Logger.i(TAG, "播放学生音频："+v.getTag());
			Logger.i(TAG, "播放学生音频："+"");
			// The layout's background must be an AnimationDrawable or this cast throws; the
			// drawable is handed to the player to animate.
			animationDrawable = (AnimationDrawable) v.getBackground();
			//判断tag是否为空
			if(v.getTag() != null){
				//播放
				String netPath = v.getTag().toString();
				// MyCacheUtil derives the cache file name from the URL, under
				// ConstantValue.MyCachePath.
				String localPath = ConstantValue.MyCachePath+"/"+myCacheUtil.getFileNameFromPath(netPath);
				//判断文件是否存在本地
				if(FileOperate.isFile(localPath)){
					//判断文件是否下载完整
					if(MyCacheUtil.dao.find(netPath)){
						//播放本地音频
						Logger.i(TAG, "播放本地"+localPath);
						// Mode 1 goes with a local path, mode 0 with the network URL.
						MyMediaPlayer.getInstance().play(localPath,1,animationDrawable );
					}else{
						// A file is present but the cache dao has no record for the URL, so stream
						// it and download it again.
						MyMediaPlayer.getInstance().play(netPath,0,animationDrawable );
						//重新下载
						myCacheUtil.down(netPath);
					}
					
				}else{
					MyMediaPlayer.getInstance().play(netPath,0,animationDrawable );
					//下载文件
					myCacheUtil.down(netPath);
				}
				// Every item whose student answer equals the tag sends an event, so two rows with
				// the same URL report twice; the length is sent in seconds.
				for(HotDetailData i : datas){
					//判断是哪个语音
				    if(v.getTag().equals(i.getStudent_answer())){
						SendActionUtil.message(context, "学生端最热批改详情页", "学生端最热批改详情页", "播放学生录音", "录音时长："+i.getAnswer_length()+"s");
						Logger.i(TAG, "播放学生录音,录音时长："+i.getAnswer_length());
				    }
				}
			}
			
			break;
		// Unlike the homework branch, the background is taken only when the tag is non-null, so
		// with a null tag the earlier drawable stays in the field.
		case R.id.pigai:
			if(animationDrawable != null){
				animationDrawable.setOneShot(true);
			}
			//判断tag是否为null
			if(v.getTag() != null){
				//播放
				animationDrawable = (AnimationDrawable) v.getBackground();
				String netPath = v.getTag().toString();
				String localPath = ConstantValue.MyCachePath+"/"+myCacheUtil.getFileNameFromPath(netPath);
				//判断文件是否存在本地
				if(FileOperate.isFile(localPath)){
					//判断文件是否下载完整
					if(MyCacheUtil.dao.find(netPath)){
						//播放本地音频
						Logger.i(TAG, "播放本地"+localPath);
						MyMediaPlayer.getInstance().play(localPath,1,animationDrawable );
					}else{
						MyMediaPlayer.getInstance().play(netPath,0,animationDrawable );
						//重新下载
						myCacheUtil.down(netPath);
					}
				}else{
					MyMediaPlayer.getInstance().play(netPath,0,animationDrawable );
					//下载文件
					myCacheUtil.down(netPath);
				}
				Logger.i(TAG, "播放老师音频："+v.getTag());
				for(HotDetailData i : datas){
					//判断是哪个语音
				    if(v.getTag().equals(i.getTeacher_mark())){
						SendActionUtil.message(context, "学生端最热批改详情页", "学生端最热批改详情页", "播放老师录音", "录音时长："+i.getMark_length()+"s");
						Logger.i(TAG, "播放老师录音,录音时长："+i.getMark_length());
				    }
				}
			}
			
			break;
		}
	}
	
	/**
	 * Ends the current animation's looping and tells the shared player to stop.
	 */
	public void stopPlay(){
		if(animationDrawable != null){
			animationDrawable.setOneShot(true);
		}
		//停止播放
		MyMediaPlayer.getInstance().stopPlay();
	}

	/**
	 * Any notification from MyObserver stops playback; the observable and data arguments are not
	 * read.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Logger.i(TAG, "我是观察者，我观察的页面变化了");
		stopPlay();
	}

}
