/*
 * Backs a list of student answers in which each row shows an avatar, name, time, text and
 * recording length, and responds to two taps. Tapping the length plays the recording. It plays
 * from the local cache when a finished download is recorded, and otherwise streams it while a
 * download starts, animating the tapped view's background through MyMediaPlayer. Tapping the
 * grading button opens TeacherPiGaiActivity with that answer, but only when the network is
 * available. Rows carry their position as view tags, which onClick reads back into pos. Callers
 * change the data with addData or clearData and must then call changeData.
 */
package com.jalrodex.ad.pigai.teacheractivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherPiGaiActivity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntityAtWo;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.util.NetWork;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PiGaiListAdapterAtWo extends BaseAdapter implements View.OnClickListener  {
    /**
     * addData copies the elements in, so later changes to the caller's list are not seen here.
     */
    private List<StuAnswerEntityAtWo> list=new ArrayList<StuAnswerEntityAtWo>();
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder viewHolder;
    private static final String TAG="PiGaiListAdapterAtWo";
    private Context context;
    private MediaPlayer mediaPlayer;
    private MyCacheUtil myCacheUtil;
    //获得当前点击的ITEM真实位置
    private int pos;
    /**
     * Background of the last tapped length view. stopAudio hands it to MyMediaPlayer so the
     * previous clip's animation stops before a new one starts.
     */
    private AnimationDrawable animationDrawable ;
    public PiGaiListAdapterAtWo(Context context){
        this.context=context;
        mediaPlayer=new MediaPlayer();
        myCacheUtil=MyCacheUtil.getInstance(context);
    }

    public void addData(List<StuAnswerEntityAtWo> list){
         this.list.addAll(list);
    }

    /**
     * Replaces the whole contents, whereas the one-argument overload appends.
     */
    public  void addData(List<StuAnswerEntityAtWo> list,int code){
            this.list.clear();
            this.list.addAll(list);
    }
    public void clearData(){
        list.clear();
    }

    /**
     * Neither addData nor clearData notifies the list view, so this must be called after them for
     * the rows to redraw.
     */
    public void changeData(){
        this.notifyDataSetChanged();
    }
    public void stopAudio(){
        MyMediaPlayer.getInstance().stopPlay(animationDrawable);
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
        // A new row view is inflated only when there is none to recycle; a recycled view reuses
        // the holder stored in its tag, which avoids repeated findViewById lookups.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.pglistitem,null);
            viewHolder=new ViewHolder();
            viewHolder.touPic=(ImageView) convertView.findViewById(R.id.toupic);
            viewHolder.name=(TextView)convertView.findViewById(R.id.stuname);
            viewHolder.time=(TextView)convertView.findViewById(R.id.date);
            viewHolder.content=(TextView)convertView.findViewById(R.id.content);
            //显示录音时长
            viewHolder.stu_ly=(TextView)convertView.findViewById(R.id.stuly);
            viewHolder.pgbtn=(ImageView)convertView.findViewById(R.id.pgbtn) ;
            convertView. setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Afinal's FinalBitmap loads the avatar URL into the image view.
        FinalBitmap fb = FinalBitmap.create(context);
        fb.display(viewHolder.touPic, list.get(position).getAvatar());
        viewHolder.name.setText(list.get(position).getUsername());
        viewHolder.time.setText(list.get(position).getAdd_time());
        viewHolder.content.setText(list.get(position).getContent());
        // The value is shown with two apostrophes after it, so 15 becomes 15''.
        viewHolder.stu_ly.setText(list.get(position).getAnswer_length()+"''");
        viewHolder.pgbtn.setOnClickListener(this);
        viewHolder.stu_ly.setOnClickListener(this);
        // Tags are reset on every bind because recycled views move between positions. A view first
        // bound at position 2 and reused for position 9 now carries 9, so onClick finds the right
        // entry.
        viewHolder.stu_ly.setTag(position);
        viewHolder.pgbtn.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stuly:
                pos = (Integer) v.getTag();
                SendActionUtil.message(context, "老师端@我页面", "老师端@我页面", "老师播放学生录音", "老师播放录音的学生ID：" + list.get(pos).getId());
                //0表示网络播放，1表示本地播放
                stopAudio();
                // The tapped view's background must be an AnimationDrawable, or this cast throws.
                animationDrawable = (AnimationDrawable) v.getBackground();
                String homeworkNetPath = list.get(pos).getStudent_answer();
                // The cache path is the cache directory plus the file name that MyCacheUtil
                // derives from the answer's URL.
                String homeworkLocalPath = ConstantValue.MyCachePath + "/" + myCacheUtil.getFileNameFromPath(homeworkNetPath);
                // An existing file may still be a partial download, so the dao record of a
                // finished download decides between local and network playback.
                if (FileOperate.isFile(homeworkLocalPath)) {
                    //文件已存在
                    //文件存在也要判断是否已下载完毕
                    if (MyCacheUtil.dao.find(homeworkNetPath)) {
                        Logger.i(TAG, "播放本地" + homeworkLocalPath);
                        MyMediaPlayer.getInstance().play(homeworkLocalPath, 1, animationDrawable);
                    } else {
                        MyMediaPlayer.getInstance().play(homeworkNetPath, 0, animationDrawable);
                        // While it streams, the file is also fetched into the cache so a later tap
                        // can play it locally.
                        myCacheUtil.down(homeworkNetPath);
                    }
                } else {
                    //文件不存在
                    MyMediaPlayer.getInstance().play(homeworkNetPath, 0, animationDrawable);
                    myCacheUtil.down(homeworkNetPath);
                }
                break;
            case R.id.pgbtn:
                // Without a network connection only a toast appears, and pos stays unchanged.
                boolean isAvailable=NetWork.netIsAvailable(context);
                if(!isAvailable){
                    CharSequence text="请连接网络";
                    int duration=Toast.LENGTH_SHORT;
                    Toast toast= Toast.makeText(context,text,duration);
                    toast.show();
                }else{
                    pos=(Integer) v.getTag();
                    Intent it=new Intent();
                    it.setClass(context, TeacherPiGaiActivity.class) ;
                    Bundle bun = new Bundle();
                    // The entity goes into a Bundle under pigai.detail, and that Bundle into the
                    // intent under pigai.detail1 with pigai_state 0. The receiving activity must
                    // read these same keys.
                    bun.putSerializable("pigai.detail",list.get(pos));
                    it.putExtra("pigai.detail1",bun);
                    it.putExtra("pigai_state",0);
                    context.startActivity(it);
                }
                break;
        }
    }

    class  ViewHolder{
        ImageView touPic;
        TextView name;
        TextView time;
        TextView content;
        TextView stu_ly;
        ImageView pgbtn;
    }
}
