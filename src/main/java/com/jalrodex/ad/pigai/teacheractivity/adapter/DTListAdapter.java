/*
 * Backs a list of DTEntity rows in which each row shows a content text and two tappable durations,
 * one for the student's recording and one for the teacher's. getView binds each row through a
 * reused ViewHolder and tags both duration views with their row position. onClick reads that tag,
 * reports the tap through SendActionUtil, stops the clip already playing and hands either a cached
 * local file or the remote URL to the MyMediaPlayer singleton. The tapped view's animation is kept
 * in a static field so the static stop() can halt the most recent one. Callers add or clear data
 * and then call changeData to redraw.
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

public class DTListAdapter extends BaseAdapter implements View.OnClickListener{
    
    
    
    private Context context;
    
    private static final String TAG = "DTListAdapter";
    
    private List<DTEntity> list = new ArrayList<DTEntity>();
    
    private ViewHolder viewHolder;
    
    /**
     * Static so the static stop() can reach the drawable of the most recently tapped view; all
     * instances share it.
     */
    private static AnimationDrawable animationDrawable;
    private int pos;
    /**
     * Static, so every instance of this adapter shares one player.
     */
    private static MediaPlayer mediaPlayer;
    
    private MyCacheUtil  myCacheUtil;
    /**
     * Creating a new adapter releases the player the previous instance was using before a fresh
     * one replaces it.
     */
    public DTListAdapter(Context context) {
        this.context = context;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        myCacheUtil = MyCacheUtil.getInstance(context);
    }

    /**
     * A null list is ignored; entries are appended, so call clearData first to replace the rows.
     */
    public void addData(List<DTEntity> list){
        if (list != null){
            this.list.addAll(list);
        }
    }
    
    public  void clearData(){
        if (list != null){
            list.clear();
        }
    }
    
    /**
     * The list only redraws when this runs, so call it after addData or clearData.
     */
    public void  changeData(){
        notifyDataSetChanged();
    }
    
    public void stopAudio(){
        stop();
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
        
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dtlistitem, null);
            viewHolder.stu_ly = (TextView) convertView.findViewById(R.id.stu_ly);
            viewHolder.teac_ly = (TextView) convertView.findViewById(R.id.teac_ly);
            viewHolder.content = (TextView) convertView.findViewById(R.id.dt_contents);
            viewHolder.lin1 = (LinearLayout) convertView.findViewById(R.id.homework);
            viewHolder.lin2 = (LinearLayout) convertView.findViewById(R.id.pigai);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags are set on every bind, not only on inflate, because a recycled view would otherwise
        // keep an old row's position and onClick would index the wrong entity.
        viewHolder.stu_ly.setTag(position);
        viewHolder.teac_ly.setTag(position);
        // For an answer_length of 12 the label reads 12''.
        viewHolder.stu_ly.setText(list.get(position).getAnswer_length()+"''");
        viewHolder.stu_ly.setOnClickListener(this);
        viewHolder.teac_ly.setText(list.get(position).getMark_length()+"''");
        viewHolder.teac_ly.setOnClickListener(this);
        viewHolder.content.setText(list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        TextView stu_ly, teac_ly;
        TextView content;
        LinearLayout lin1, lin2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.stu_ly:
            SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放学生录音", "录音时长："+list.get((Integer) v.getTag()).getAnswer_length()+"S");
            // Stop runs before animationDrawable is reassigned, so the animation that gets halted
            // belongs to the previously tapped view.
            stop();
            pos = (Integer) v.getTag();
            animationDrawable = (AnimationDrawable) v.getBackground();
            String homeworkNetPath = list.get(pos).getStudent_answer();
            // The local copy lives in ConstantValue.MyCachePath under the file name that
            // myCacheUtil derives from the URL.
            String homeworkLocalPath = ConstantValue.MyCachePath +"/"+myCacheUtil.getFileNameFromPath(homeworkNetPath);
            // The local file is played (flag 1) only if it exists on disk and dao has a record for
            // the URL; otherwise the URL is played with flag 0 and a download starts, so a later
            // tap can use the cached copy.
            if (FileOperate.isFile(homeworkLocalPath)) {
                if (MyCacheUtil.dao.find(homeworkNetPath)) {
                    Logger.i(TAG, "播放本地"+homeworkLocalPath);
                        MyMediaPlayer.getInstance().play(homeworkLocalPath,1,animationDrawable);
                } else {
                   MyMediaPlayer.getInstance().play(homeworkNetPath,0,animationDrawable);
                   myCacheUtil.down(homeworkNetPath);
                }
            }else{
                MyMediaPlayer.getInstance().play(homeworkNetPath,0,animationDrawable);
                myCacheUtil.down(homeworkNetPath);
            }
            break;
            
        // Same flow as the student case, but using teacher_mark and mark_length.
        case R.id.teac_ly:
            SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放老师录音", "录音时长："+list.get((Integer) v.getTag()).getMark_length()+"S");
            stop();
            pos = (Integer) v.getTag();
            animationDrawable = (AnimationDrawable) v.getBackground();
            String pigaiNetPath = list.get(pos).getTeacher_mark();
            String pigaiLocalPath = ConstantValue.MyCachePath +"/"+myCacheUtil.getFileNameFromPath(pigaiNetPath);
            if (FileOperate.isFile(pigaiLocalPath)) {
                if (MyCacheUtil.dao.find(pigaiNetPath)) {
                    Logger.i(TAG, "播放本地"+pigaiLocalPath);
                        MyMediaPlayer.getInstance().play(pigaiLocalPath,1,animationDrawable);
                } else {
                   MyMediaPlayer.getInstance().play(pigaiNetPath,0,animationDrawable);
                   myCacheUtil.down(pigaiNetPath);
                }
            }else{
                MyMediaPlayer.getInstance().play(pigaiNetPath,0,animationDrawable);
                myCacheUtil.down(pigaiNetPath);
            }
            break;
            
        default:
            break;
        }
        
    }
    
    public static void stop(){
        MyMediaPlayer.getInstance().stopPlay(animationDrawable);
    }
    
    /**
     * Plays a path on the shared player: prepareAsync returns at once, and the prepared listener
     * then starts both the animation and playback.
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
                    // Returning false makes MediaPlayer call the completion listener as well, so
                    // after an error the animation still stops and the background is restored.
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

                    // Reset puts the player back to idle so the next setDataSource call is
                    // accepted; in any other state that call throws, and the catch below only
                    // prints the exception.
                    mediaPlayer.reset();
                    v.setBackgroundResource(R.drawable.teacher_studentwork_click_2x);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
}
