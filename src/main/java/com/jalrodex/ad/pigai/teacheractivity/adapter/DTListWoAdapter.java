/*
 * Backs a list of graded submissions, one DTEntity per row, showing the student's name, avatar,
 * score, submit time and content. A row of homework type "6" shows a thumbnail in place of the
 * text. Tapping that thumbnail opens MyImageScaleActivity with the large and thumbnail image URLs.
 * getView fills a reused ViewHolder: the avatar is loaded through FinalBitmap and the thumbnail
 * through Universal Image Loader with shared options. onClick also has the same audio cases as the
 * other list adapter; they play a cached file or the URL through MyMediaPlayer and keep the tapped
 * view's animation in a static field for the static stop(). Callers load rows with one of the
 * addData overloads and call changeData to redraw.
 */
package com.jalrodex.ad.pigai.teacheractivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DTListWoAdapter extends BaseAdapter implements View.OnClickListener{
    
    private Context context;
    
    /**
     * Logs from this adapter appear under the tag DTListAdapter.
     */
    private static final String TAG = "DTListAdapter";
    
    private List<DTEntity> list = new ArrayList<DTEntity>();
    
    private ViewHolder viewHolder;
    private MyCacheUtil  myCacheUtil;
    private static AnimationDrawable animationDrawable;
    private int pos;
    /**
     * Display options for the composition thumbnails, fetched once in the constructor and reused
     * for every row.
     */
    private DisplayImageOptions options;
    private Intent intent;
    public DTListWoAdapter(Context context) {
        this.context = context;
        options = ImageLoaderConfigOptionsUtils.getOptions();
        // mediaPlayer is static, so this releases the player of any earlier instance before the
        // new one is made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        myCacheUtil = MyCacheUtil.getInstance(context);
        // finalBitmap is an instance field, so it is null at this point in a new instance and gets
        // created here with ic_launcher as the image shown when a load fails.
        if (finalBitmap == null) {
            finalBitmap = FinalBitmap.create(context);
            finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
        }
    }

    /**
     * Appends the rows with no null check, unlike the two-argument overload.
     */
    public void addData(List<DTEntity> list){
       this.list.addAll(list);
    }
    /**
     * Replaces all rows when the list is non-null; a null list leaves the current rows in place.
     */
    public void addData(List<DTEntity> list,int code){
        if (list != null){
            this.list.clear();
            this.list.addAll(list);
        }
    }
    
    public void clearData(){
         list.clear();
    }
    
    public void changeData(){
        notifyDataSetChanged();
    }
    
    public void stopAudio(){
        stop();
    }
    
    @Override
    public int getCount() {
        // Guards against a null list, though the field is initialised at construction.
        return list == null ? 0 :  list.size();
    }

    @Override
    public Object getItem(int position) {
        return  list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.teacher_yipigai_list_item, null);
            viewHolder.xm_pg_tv_time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
            viewHolder.xm_pg_tv_score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
            viewHolder.xm_pg_tv_name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
            viewHolder.xm_pg_tv_neirong = (TextView) convertView.findViewById(R.id.xm_pg_tv_neirong);
            viewHolder.xm_pg_iv_pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
            viewHolder.xm_pg_iv_m_vip = (ImageView) convertView.findViewById(R.id.xm_pg_iv_m_vip);
            viewHolder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the badge's visibility because rows are recycled; without the GONE
        // branch a row could keep a badge bound to an earlier role-2 student.
        if("2".equals(list.get(position).getStudent_role())){
            viewHolder.xm_pg_iv_m_vip.setVisibility(View.VISIBLE);
            viewHolder.xm_pg_iv_m_vip.setImageResource(R.drawable.m_113);
        }else{
            viewHolder.xm_pg_iv_m_vip.setVisibility(View.GONE);
        }
        // The content is trimmed before it is shown, so leading and trailing whitespace from the
        // entity never reaches the view.
        viewHolder.xm_pg_tv_neirong.setText(list.get(position).getContent().trim());
        viewHolder.xm_pg_tv_time.setText(TimeUtil.getTime1(list.get(position).getAdd_time()));
        // For a student_score of 85 the label reads 85分.
        viewHolder.xm_pg_tv_score.setText(list.get(position).getStudent_score()+"分");
        viewHolder.xm_pg_tv_name.setText(list.get(position).getStudent_name());
        finalBitmap.display( viewHolder.xm_pg_iv_pic, list.get(position).getStudent_avatar());
        // Type "6" swaps the text for the thumbnail and the else branch swaps it back; both are
        // needed so a recycled view shows the right one.
        if("6".equals(list.get(position).getHomework_type())){
            viewHolder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
            viewHolder.xm_pg_tv_neirong.setVisibility(View.GONE);
            viewHolder.xm_pg_iv_composition.setOnClickListener(this);
            // The position tag is what onClick uses to find this row's image URLs.
            viewHolder.xm_pg_iv_composition.setTag(position);
            ImageLoader.getInstance().displayImage(list.get(position).getThumbnails(), viewHolder.xm_pg_iv_composition, options);
        }else{
            viewHolder.xm_pg_iv_composition.setVisibility(View.GONE);
            viewHolder.xm_pg_tv_neirong.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * Field comments below read "content" and "name".
         */
        TextView xm_pg_tv_time,xm_pg_tv_score,xm_pg_tv_neirong,//内容
        xm_pg_tv_name;//名字
        ImageView xm_pg_iv_pic,xm_pg_iv_m_vip,
        xm_pg_iv_composition;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.stu_ly:
            // Same flow as the student-audio case in DTListAdapter: report, stop the current clip,
            // then play the cached file with flag 1 or the URL with flag 0 plus a download.
            SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放学生录音", "录音时长："+list.get((Integer) v.getTag()).getAnswer_length()+"S");
            stop();
            pos = (Integer) v.getTag();
            animationDrawable = (AnimationDrawable) v.getBackground();
            String homeworkNetPath = list.get(pos).getStudent_answer();
            String homeworkLocalPath = ConstantValue.MyCachePath +"/"+myCacheUtil.getFileNameFromPath(homeworkNetPath);
            // The cached copy is used only if the file exists and dao has a record for the URL.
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
            
        case R.id.teac_ly:
            // Teacher-audio counterpart using teacher_mark and mark_length.
            SendActionUtil.message(context, "老师端我页面", "老师端我页面", "播放老师录音", "录音时长："+list.get((Integer) v.getTag()).getMark_length()+"S");
            // Stop runs before animationDrawable is reassigned so the animation halted belongs to
            // the previous view.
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
            
        case R.id.xm_pg_iv_composition:
            // The tag was set to the row position in getView, so this indexes the tapped row.
            int myPos = (Integer) v.getTag();
            Logger.i(TAG, "myPos=="+myPos);
            String large_image = list.get(myPos).getLarge_image();
            String thumbnails = list.get(myPos).getThumbnails();
            Logger.i(TAG, "large_image=="+large_image);
            // The intent is kept in a field, but each tap builds a new one before starting the
            // activity.
            intent = new Intent(context, MyImageScaleActivity.class);
            // The extras are read back under the keys "large_image" and "thumbnails".
            intent.putExtra("large_image", large_image);
            intent.putExtra("thumbnails", thumbnails);
            context.startActivity(intent);
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Static, so it can be called without an instance; it stops whichever drawable was stored by
     * the last audio tap.
     */
    public static void stop(){
        MyMediaPlayer.getInstance().stopPlay(animationDrawable);
    }
    
    /**
     * Shared by every instance because it is static.
     */
    private static MediaPlayer mediaPlayer;
    private FinalBitmap finalBitmap;
    
    /**
     * Plays a path on the shared player: after prepareAsync, the prepared listener starts the
     * animation and playback, and on completion the animation stops, the player resets and the
     * view's background is restored.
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
                    // Returning false makes MediaPlayer also call the completion listener, so the
                    // animation stops and the background is restored after an error too.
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

                    // Reset returns the player to idle so a later setDataSource is accepted
                    // instead of throwing into the catch below.
                    mediaPlayer.reset();
                    v.setBackgroundResource(R.drawable.teacher_studentwork_click_2x);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
