/*
 * Builds pages of a horizontal teacher picker with four slots per page and tracks which slot is
 * selected. Each real slot adds a hidden check-mark image to the shared
 * GloableParameters.menuList. Clicking a slot's avatar shows the mark at the matching list index,
 * hides all the others and writes the chosen teacher id to GloableParameters.teacherId. cancel,
 * from SlideMenuCallBack, hides every mark. Because a click is matched to a mark by list position,
 * one instance must build its pages in order from page 0 after its constructor has reset the
 * shared lists, so that slot numbers line up with list indices.
 */
package com.jalrodex.ad.pigai.slidemenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.callback.SlideMenuCallBack;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.Logger;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SlideMenuLayout implements SlideMenuCallBack  {

	protected static final String TAG="SlideMenuLayout";
	/**
	 * Counts the real slots built so far across every page of this instance.
	 */
	private SlideMenuUtil menuUtil = null;
	/**
	 * Holds the list from the last build that received teacher data. The click handler uses it to
	 * turn a slot index into a teacher id, and while it is null the index itself is used as the
	 * id.
	 */
	private List<TeacherIcronData> teacherData;
	private Activity activity = null;
	private FinalBitmap fb;
	public SlideMenuLayout(){
		
	}
	/**
	 * Replaces the shared mark and avatar lists with new empty ones, so marks built by any earlier
	 * instance no longer respond to selection or cancel. The image loader shows the launcher icon
	 * when an avatar fails to load.
	 */
	public SlideMenuLayout(Activity activity){
		this.activity=activity;
		GloableParameters.menuList = new ArrayList<ImageView>();
		GloableParameters.teacherIcronList = new ArrayList<ImageView>();
		GloableParameters.teacherIcronList.clear();
		GloableParameters.menuList.clear();
		menuUtil=new SlideMenuUtil();
		fb = FinalBitmap.create(activity);
		fb.configLoadfailImage(R.drawable.ic_launcher);
	}
	/**
	 * Builds one page. For example, with page 1 and six entries, slots 4 and 5 get avatars, labels
	 * and marks, while slots 6 and 7 become invisible placeholders, so every page keeps four
	 * equal-weight columns. When teacherData is given, it is indexed with the same slot number and
	 * must hold at least as many entries as menuTextViews.
	 */
	public View getSlideMenuLinerLayout(int[] menuTextViews,int page,List<TeacherIcronData> teacherData){
		LinearLayout menuLinerLayout=new LinearLayout(activity);
		LinearLayout menuLinerLayout1=new LinearLayout(activity);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLinerLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams menuLinerLayoutParames=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		menuLinerLayoutParames.gravity=Gravity.CENTER;
		LinearLayout.LayoutParams menuLinerLayoutParames1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
		menuLinerLayoutParames1.gravity=Gravity.CENTER_HORIZONTAL;
		// The avatar and its mark share these centred 50dp params, so the mark is drawn on top of
		// the avatar.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity,50f), DensityUtil.dip2px(activity, 50f));
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		int k=0;
		for(int i=page*4;i<page*4+4;i++){
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			LinearLayout menuLinerLayout11=new LinearLayout(activity);
			menuLinerLayout11.setOrientation(LinearLayout.VERTICAL);
			ImageView tvMenu=new ImageView(activity);
			TextView tvmenu=new TextView(activity);
			if(i<menuTextViews.length){
				ImageView right=new ImageView(activity);
				right.setImageResource(R.drawable.choose_teacher_selected_2x);
				right.setVisibility(View.GONE);
				if (teacherData != null) {
					this.teacherData=teacherData;
					fb.display(tvMenu,teacherData.get(i).getTeacher_avatar());
					tvmenu.setText(teacherData.get(i).getTeacher_name());
					// With teacher data, the tag is the slot index, so a click highlights the
					// marker at that position and takes the teacher id from teacherData.
					tvMenu.setTag(i);
				} else {
					tvMenu.setTag(menuTextViews[i]);
					tvMenu.setImageResource(R.drawable.choose_teacher_head_2x);
					tvmenu.setText(""+(i));
				}
				tvMenu.setOnClickListener(SlideMenuOnClickListener);
				menuUtil.count++;
				k=menuUtil.count;
				relativeLayout.addView(tvMenu,params2);
				relativeLayout.addView(right,params2);
				menuLinerLayout11.addView(relativeLayout,menuLinerLayoutParames1);
				menuLinerLayout11.addView(tvmenu, menuLinerLayoutParames1);
				menuLinerLayout.addView(menuLinerLayout11,menuLinerLayoutParames);

				// Only the mark is recorded here; this overload leaves teacherIcronList unchanged.
				GloableParameters.menuList.add(right);
			}else{
				// A placeholder gets no mark and no label, so menuList grows only by real slots
				// and its indices stay equal to slot numbers.
				tvMenu.setImageResource(R.drawable.choose_teacher_head_2x);
				tvMenu.setVisibility(View.INVISIBLE);
				relativeLayout.addView(tvMenu,params2);
				menuLinerLayout11.addView(relativeLayout,menuLinerLayoutParames1);
				menuLinerLayout.addView(menuLinerLayout11,menuLinerLayoutParames);
			}
			
		}
		
		return menuLinerLayout;
	}
	/**
	 * Builds the same layout as the other overload but always uses default avatars and index
	 * labels, and it also records each avatar in teacherIcronList.
	 */
	public View getSlideMenuLinerLayout(int[] menuTextViews,int page){
		LinearLayout menuLinerLayout=new LinearLayout(activity);
		LinearLayout menuLinerLayout1=new LinearLayout(activity);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLinerLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams menuLinerLayoutParames=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		menuLinerLayoutParames.gravity=Gravity.CENTER;
		LinearLayout.LayoutParams menuLinerLayoutParames1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
		menuLinerLayoutParames1.gravity=Gravity.CENTER_HORIZONTAL;
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity,50f), DensityUtil.dip2px(activity, 50f));
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		int k=0;
		for(int i=page*4;i<page*4+4;i++){
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			LinearLayout menuLinerLayout11=new LinearLayout(activity);
			menuLinerLayout11.setOrientation(LinearLayout.VERTICAL);
			ImageView tvMenu=new ImageView(activity);
			TextView tvmenu=new TextView(activity);
			if(i<menuTextViews.length){
				ImageView right=new ImageView(activity);
				right.setImageResource(R.drawable.choose_teacher_selected_2x);
				right.setVisibility(View.GONE);
				
				// The tag is the menuTextViews value, so a click selects a mark only when that
				// value equals the slot's position in menuList.
				tvMenu.setTag(menuTextViews[i]);
				tvMenu.setImageResource(R.drawable.choose_teacher_head_2x);
				tvmenu.setText(""+(i));
				tvMenu.setOnClickListener(SlideMenuOnClickListener);
				menuUtil.count++;
				k=menuUtil.count;
				relativeLayout.addView(tvMenu,params2);
				relativeLayout.addView(right,params2);
				menuLinerLayout11.addView(relativeLayout,menuLinerLayoutParames1);
				menuLinerLayout11.addView(tvmenu, menuLinerLayoutParames1);
				menuLinerLayout.addView(menuLinerLayout11,menuLinerLayoutParames);

				GloableParameters.menuList.add(right);
				GloableParameters.teacherIcronList.add(tvMenu);
			}else{
				tvMenu.setImageResource(R.drawable.choose_teacher_head_2x);
				tvMenu.setVisibility(View.INVISIBLE);
				relativeLayout.addView(tvMenu,params2);
				menuLinerLayout11.addView(relativeLayout,menuLinerLayoutParames1);
				menuLinerLayout.addView(menuLinerLayout11,menuLinerLayoutParames);
			}
			
		}
		return menuLinerLayout;
	}
	/**
	 * Shared by every avatar. The tag is compared as a string against each list index. For
	 * example, tag 5 shows menuList entry 5 and hides all the others, and teacherId becomes the id
	 * of teacherData entry 5, or "5" when there is no teacher data. A tag that matches no index
	 * hides every mark and leaves teacherId unchanged.
	 */
	View.OnClickListener SlideMenuOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String menuTag=v.getTag().toString();
			Logger.i(TAG, "menuTag="+menuTag);
			if(v.isClickable()){
				for(int i=0;i<GloableParameters.menuList.size();i++){
					if(menuTag.equals(""+i)){
						GloableParameters.teacherId = teacherData != null ? String.valueOf(teacherData.get(i).getId()) : String.valueOf(i);
						Logger.i(TAG, "teacherId="+GloableParameters.teacherId);
						GloableParameters.menuList.get(i).setVisibility(View.VISIBLE);
					}else{
						GloableParameters.menuList.get(i).setVisibility(View.GONE);
					}
				}
			}
		}
		
		
	};
	/**
	 * Clears only the visible selection; teacherId keeps the last chosen value.
	 */
	@Override
	public void cancel() {
		Logger.i(TAG, "执行了回调");
		for(int i=0;i<GloableParameters.menuList.size();i++){
			GloableParameters.menuList.get(i).setVisibility(View.GONE);
		}
	}
}
