/*
 * Shows a teacher the list of submissions still waiting to be marked, and lets the teacher open
 * one for marking or grab a new task. onCreateView binds the views, wires the listeners and runs
 * init, whose last step, initData, either starts the first index request or rebinds a list the
 * fragment already holds. Pull-to-refresh reloads teacher_unmark_index and replaces the list.
 * Load-more pages through teacher_unmark_push using the local_min cursor kept in minAtWo. Both
 * list requests share dataAtWoList and myAtWoAdapter, and each ends by stopping the list's refresh
 * and load-more indicators. Tapping a row, or a successful grab, copies the item's fields into
 * extras for MyTeacherPiGaiActivity.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.activities.MyImageScaleActivity;
import com.jalrodex.ad.pigai.activities.teacher.MyTeacherPiGaiActivity;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as its own listener for the two clickable views, for row taps, and for the pull list's
 * refresh and load-more callbacks.
 */
public class TeacherDaiPiGai extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullListView.IXListViewListener{

	protected static final String TAG = "TeacherDaiPiGai";
	private View view;
	private TextView xm_pg_tv_qiangrenwu;
	private FinalBitmap finalBitmap;
	private Intent intent;
	private FragmentActivity activity;
	private PullListView xm_pg_lv_wo;
	/**
	 * Rows on screen. It is null until the first index reply parses, and each successful refresh
	 * replaces it. Load-more appends to this same object, which the current adapter also holds.
	 */
	private List<JalroDexDeData> dataAtWoList;
	private MyAtWoAdapter myAtWoAdapter;
	private ImageView xm_pg_iv_fail;
	private RelativeLayout xm_pg_pb;
	/**
	 * Buffer for one load-more page. It is cleared once its rows are copied into dataAtWoList.
	 */
	private List<JalroDexDeData> loadMoreAtWoData;
	/**
	 * Paging cursor read from the reply's local_min node. While it is null, load-more reloads the
	 * index instead of asking for the next page.
	 */
	private String minAtWo;
	/**
	 * Read once in initSp from the "user" preferences and appended to every list URL.
	 */
	private String teacherId;
	private SharePreferenceUtil sharePreferenceUtil;
	private ProgressDialog progressDialog;
	private String myQiangRenWuPath;
	private JalroDexDeData qiangRenWuList;
	private DisplayImageOptions options;
	private JalroDexDeData jalroDexData;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Captured first so that helpers and async callbacks all use this activity for toasts,
			// preferences and intents.
			activity = getActivity();
			view = inflater.inflate(R.layout.teacher_weipigai, null);
			// Must run before setListener and init, which both use the fields it fills.
			findView();
			setListener();
			init();
	
			return view;
		}



		private void init() {
			initImageLoaderOptions();
			initProgressDialog();
			initSp();
			initFinalBitmap();
			// Runs last because its request URL needs teacherId from initSp and it toggles views
			// set up earlier.
			initData();
		}


		private void initImageLoaderOptions() {
			options = ImageLoaderConfigOptionsUtils.getOptions();
		}

		private void initSp() {
			sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
			teacherId = sharePreferenceUtil.getId();
		}

		/**
		 * Shows the list by default. With no data yet, it swaps in the progress panel and requests
		 * the index with code 2, so a failure shows the retry image. If the view is rebuilt while
		 * dataAtWoList survives, it only binds a new adapter and makes no request.
		 */
		private void initData() {
			xm_pg_pb.setVisibility(View.GONE);
			xm_pg_lv_wo.setVisibility(View.VISIBLE);
			if (dataAtWoList == null) {
				xm_pg_pb.setVisibility(View.VISIBLE);
				xm_pg_lv_wo.setVisibility(View.GONE);
				askAtWoNet("http://api.homework.example/v1/api/teacher_unmark_index?teacher_id=" + teacherId, 2);
			} else {

				myAtWoAdapter = new MyAtWoAdapter(dataAtWoList);
				xm_pg_lv_wo.setAdapter(myAtWoAdapter);
			}
		}



		private void setListener() {
			xm_pg_tv_qiangrenwu.setOnClickListener(this);
			xm_pg_iv_fail.setOnClickListener(this);
			xm_pg_lv_wo.setOnItemClickListener(this);
			xm_pg_lv_wo.setXListViewListener(this);
			// Without this, the pull list would not call onLoadMore.
			xm_pg_lv_wo.setPullLoadEnable(true);
			
			
			
		}



		private void findView() {
			xm_pg_tv_qiangrenwu = (TextView) view.findViewById(R.id.xm_pg_tv_qiangrenwu);
			xm_pg_iv_fail = (ImageView) view.findViewById(R.id.xm_pg_iv_fail);
			xm_pg_pb = (RelativeLayout) view.findViewById(R.id.xm_pg_pb);
			xm_pg_lv_wo = (PullListView) view.findViewById(R.id.xm_pg_lv_daipigai);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xm_pg_iv_fail:	//失败后需要重新加载数据
				xm_pg_iv_fail.setVisibility(View.GONE);
				// initData requests again only while dataAtWoList is null; otherwise it just
				// rebinds the held list.
				initData();
				break;

			case R.id.xm_pg_tv_qiangrenwu:
				SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改_抢任务"); 
				qiangRenWu();
				break;


			default:
				break;
			}
		}
		
		private void initFinalBitmap() {
			//加载图片服务
			finalBitmap = FinalBitmap.create(activity);
			//添加配置信息
			finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
			
		}
		
		/**
		 * 通过网络获取数据
		 * 
		 */
		private void askAtWoNet(String path) {
			// Load-more request. A parsed page is appended to dataAtWoList and the same adapter is
			// notified; the list is never replaced here.
			Logger.i(TAG, path);
			ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.i(TAG, "status="+statusCode);
					Logger.i(TAG, "content="+content);
					
					loadMoreAtWoData = AndroidJsonUtil.getAtWoDataList(content);
					// A null parse means the reply could not be read; the toast is the only effect
					// and the existing rows stay.
					if (loadMoreAtWoData == null) {
						Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					} else {		
						success(xm_pg_lv_wo,1);
						// An empty page leaves minAtWo unchanged, so the next load-more sends the
						// same cursor.
						if(loadMoreAtWoData.size() == 0) {
							Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
						}else {
							dataAtWoList.addAll(loadMoreAtWoData);
							loadMoreAtWoData.clear();
							// The cursor moves to the local_min of this reply, so the next push
							// request continues after the rows just added.
							minAtWo = JsonUtil.getNodeJson(content, "local_min");
							myAtWoAdapter.notifyDataSetChanged();
							}
						}
					}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				// onFinish runs after both success and failure, so the spinners stop either way.
				xm_pg_lv_wo.stopRefresh();
					xm_pg_lv_wo.stopLoadMore();
					xm_pg_lv_wo.setRefreshTime(getCurrentDate());
				}
			});
		}
		
		/**
		 * code 2 marks a first load or retry: the progress panel is shown and a failure swaps the
		 * list for the retry image. code 1 marks pull-to-refresh, where a failure keeps what is on
		 * screen. A good reply replaces dataAtWoList and binds a fresh adapter to it.
		 */
		public void askAtWoNet(String path,final int code) {
			Logger.i(TAG, path);
			if (2 == code) {
				xm_pg_pb.setVisibility(View.VISIBLE);
			}
			ConstantValue.client.get(path, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.i(TAG, "status="+statusCode);
					Logger.i(TAG, "content="+content);
					
					dataAtWoList = AndroidJsonUtil.getAtWoDataList(content);
					
					if (dataAtWoList == null) {
						// As in TeacherPiGai: a failed refresh keeps the list still shown, so load
						// more appends to it; a failed first load or retry leaves it null.
						if (1 == code && myAtWoAdapter != null) {
							dataAtWoList = myAtWoAdapter.list;
						}else if (2 == code) {
							fail(xm_pg_lv_wo,1);
						}
						Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					} else {		
						success(xm_pg_lv_wo,1);
						// A new adapter is needed because the list object changed. Later load-more
						// calls append to this list and notify this adapter.
						myAtWoAdapter = new MyAtWoAdapter(dataAtWoList);
						xm_pg_lv_wo.setAdapter(myAtWoAdapter);
						// With an empty reply, minAtWo keeps its previous value, so onLoadMore may
						// still ask for a page after an older cursor.
						if(dataAtWoList.size() == 0) {
							Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
						}else {
							minAtWo=JsonUtil.getNodeJson(content, "local_min");

						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.i(TAG, "error="+error);
					Logger.i(TAG, "content="+content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
					
					// Only a first load or retry hides the list; a failed refresh leaves the
					// current rows visible.
					if (2 == code) {
						fail(xm_pg_lv_wo,1);
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
				xm_pg_lv_wo.stopRefresh();
				xm_pg_lv_wo.stopLoadMore();
				xm_pg_lv_wo.setRefreshTime(getCurrentDate());
				}
			});
		}
		
		/**
		 * Hides the progress panel and the list, and shows the retry image that onClick listens
		 * for.
		 */
		private void fail(PullListView lv,int nimei) { // 加载失败
			xm_pg_pb.setVisibility(View.GONE);
			xm_pg_iv_fail.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}

		/**
		 * Reverse of fail: the list is shown and both the progress panel and the retry image are
		 * hidden.
		 */
		private void success(PullListView lv,int ehe) { // 加载成功
			xm_pg_pb.setVisibility(View.GONE);
			xm_pg_iv_fail.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
		
		/**
		 * Performs the same three steps as the onFinish handlers of both list requests.
		 */
		private void stopLoad(PullListView lv) {
			lv.stopRefresh();
			lv.stopLoadMore();
			lv.setRefreshTime(getCurrentDate());
		}

		private String getCurrentDate() {
			// Formats in the device's default time zone into year-month-day hours:minutes:seconds,
			// shown as the pull header's last refresh time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDate = sdf.format(new Date());
			return currentDate;
		}

		@Override
		public void onRefresh() {
		// Uses code 1, so a failed refresh restores the adapter's rows instead of showing the
		// retry image.
		askAtWoNet("http://api.homework.example/v1/api/teacher_unmark_index?teacher_id=" + teacherId, 1);
			
		}

		@Override
		public void onLoadMore() {
			// No cursor yet, because no non-empty page has parsed. The index is fetched again with
			// code 2, which replaces the whole list and shows the progress panel rather than
			// appending.
			if (minAtWo == null) {
				askAtWoNet("http://api.homework.example/v1/api/teacher_unmark_index?teacher_id=" + teacherId, 2);
			} else {
				askAtWoNet("http://api.homework.example/v1/api/teacher_unmark_push?teacher_id=" + teacherId + "&local_min="
						+ minAtWo);
			}
		}
		
		//老师批改
		@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is looked up through the list view, not the adapter. When no item comes
			// back, a retry toast is shown instead of opening the marking screen.
			jalroDexData = (JalroDexDeData)xm_pg_lv_wo.getItemAtPosition(position);
			if (jalroDexData != null) {
				Logger.i(TAG, "jalroDexData.getTeacher_mark()="+jalroDexData.getTeacher_mark());
				// Analytics event tagged with the item's id before the marking screen opens.
				SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改"+jalroDexData.getId());
				intent = new Intent(getActivity(), MyTeacherPiGaiActivity.class);
				intent.putExtra("studentId",jalroDexData.getStudent_id());
				intent.putExtra("content", jalroDexData.getContent());
				intent.putExtra("tittleId", jalroDexData.getId());
				intent.putExtra("title", jalroDexData.getTittle());
				intent.putExtra("add_time", jalroDexData.getAdd_time());
				intent.putExtra("sAudioPath", jalroDexData.getStudent_answer());
				intent.putExtra("sAudioLength", jalroDexData.getAnswer_length());
				intent.putExtra("student_avatar", jalroDexData.getStudent_avatar());
				intent.putExtra("student_name", jalroDexData.getStudent_name());
				// student_score is sent only from row taps; the grab path does not add it.
				intent.putExtra("student_score", jalroDexData.getStudent_score());
				//判断学生是否为会员
				intent.putExtra("studentRole", jalroDexData.getStudent_role());
				if ("2".equals(jalroDexData.getStudent_role())) {
					SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改_“@”_会员");
				}else {
					SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改_“@”_非会员");
				}
				//作文用
				intent.putExtra("AUDIO", jalroDexData.getAudio());
				intent.putExtra("ARTICLE", jalroDexData.getArticle());
				intent.putExtra("HOMEWORKTYPE", jalroDexData.getHomework_type());
				//存储大图
				intent.putExtra("large_image", jalroDexData.getLarge_image());
				intent.putExtra("thumbnails", jalroDexData.getThumbnails());
				startActivity(intent);
			}else {
				Toast.makeText(activity, "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		
		/**
		 * 老师待批改的档案
		 */
		private class MyAtWoAdapter extends BaseAdapter implements View.OnClickListener{
			
			/**
			 * Same object as dataAtWoList when the adapter is built, so appended rows appear after
			 * notifyDataSetChanged. A failed refresh also reads it back.
			 */
			private List<JalroDexDeData> list;
			private ViewHolder holder;
			
			public MyAtWoAdapter(List<JalroDexDeData> list) {
				super();
				this.list = list;
			}
			
			@Override
			public int getCount() {
				// A null list yields an empty list view rather than an exception here.
				return list != null ? list.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id; no stable ids come from the data.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only
				// once per inflated row.
				if(convertView != null) {
					holder = (ViewHolder)convertView.getTag();
				} else {
					convertView = View.inflate(activity, R.layout.wode_qiangzuoye_list_item, null);
					holder = new ViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
					holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
					holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
					holder.score = (TextView) convertView.findViewById(R.id.xm_pg_tv_score);
					holder.vip = (ImageView) convertView.findViewById(R.id.xm_pg_tv_vip);
					holder.pic = (ImageView) convertView.findViewById(R.id.xm_pg_iv_pic);
					holder.xm_pg_iv_composition = (ImageView) convertView.findViewById(R.id.xm_pg_iv_composition);

					convertView.setTag(holder);
				}
				//填充数据
				finalBitmap.display(holder.pic, list.get(position).getStudent_avatar());
				holder.name.setText(list.get(position).getStudent_name());
				// Both branches set the badge, so a recycled row never keeps the previous row's
				// VIP state.
				if ("2".equals(list.get(position).getStudent_role())) {
					holder.vip.setVisibility(View.VISIBLE);
				}else {
					holder.vip.setVisibility(View.GONE);
				}
				
				// Appending "" turns the trimmed value into the String that setText receives.
				holder.content.setText(list.get(position).getContent().trim() + "");	//trim()去空格
				holder.time.setText(TimeUtil.getTimeAll(list.get(position).getAdd_time())+ "");//秒变成时间格式
				// Type "6" rows show the uploaded thumbnail instead of the text. Both branches
				// reset visibility, so recycled rows switch cleanly between the two kinds.
				if ("6".equals(list.get(position).getHomework_type())) {
					holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
					holder.content.setVisibility(View.GONE);
					holder.xm_pg_iv_composition.setOnClickListener(this);
					//相应的位置传进去
					holder.xm_pg_iv_composition.setTag(position);
					ImageLoader.getInstance().displayImage(list.get(position).getThumbnails(), holder.xm_pg_iv_composition, options);
				}else {
					holder.content.setVisibility(View.VISIBLE);
					holder.xm_pg_iv_composition.setVisibility(View.GONE);
				}
				
				return convertView;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.xm_pg_iv_composition:
					// The position comes from the tag set in getView, for example 3 for the fourth
					// row. That row's large image and thumbnail open in the zoom screen.
					int myPos = (Integer) v.getTag();
					Logger.i(TAG, "myPos=="+myPos);
					String large_image = list.get(myPos).getLarge_image();
					String thumbnails = list.get(myPos).getThumbnails();
					Logger.i(TAG, "large_image=="+large_image);
					intent = new Intent(activity, MyImageScaleActivity.class);
					intent.putExtra("large_image", large_image);
					intent.putExtra("thumbnails", thumbnails);
					activity.startActivity(intent);
					break;

				default:
					break;
				}
			}
			
		}
		/**
		 * One instance is built per inflated row and stored in its tag for reuse.
		 */
		class ViewHolder { // 相当于做了一个mark
			TextView score;
			public TextView name;
			public TextView content;
			public ImageView vip;
			public TextView time;
			public ImageView pic;
			//上传作文
			public ImageView xm_pg_iv_composition;
			public ImageView xm_pg_iv_weipi;
		}



		/**
		 * Not cancelable, so it stays up until qiangRenWu's onFinish dismisses it.
		 */
		private void initProgressDialog() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在加载...");
			progressDialog.setCancelable(false);
		}
		
		/**
		 * Asks the server for one task to mark. The role=2 variant is used when the stored
		 * preference flag is set. A parsed task opens the marking screen with the same extras as a
		 * row tap, plus a grab marker.
		 */
		private void qiangRenWu() {
			progressDialog.show();
			myQiangRenWuPath = "http://api.homework.example/v1/api/grab_one";
			if (sharePreferenceUtil.getIsZuoWenTeacher()) {
				myQiangRenWuPath = "http://api.homework.example/v1/api/grab_one?role=2";
			}
			ConstantValue.client.get(myQiangRenWuPath, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.i(TAG, "status="+statusCode);
					Logger.i(TAG, "content="+content);
					
					// A success call with null content only dismisses the dialog in onFinish.
					if (content != null) {
						// A reply with code "1" is treated as a message: its text node is shown
						// and no task opens.
						if ("1".equals(JsonUtil.getNodeJson(content, "code"))) {
							Toast.makeText(activity, JsonUtil.getNodeJson(content, "text"), Toast.LENGTH_SHORT).show();
						}else {
							qiangRenWuList = AndroidJsonUtil.getQiangRenWuList(content);
							if (qiangRenWuList != null) {
								//去批改学生的作业
								
								//老师批改
								intent = new Intent(activity, MyTeacherPiGaiActivity.class);
								intent.putExtra("studentId",qiangRenWuList.getStudent_id());
								intent.putExtra("content", qiangRenWuList.getContent());
								intent.putExtra("tittleId", qiangRenWuList.getId());
								intent.putExtra("title", qiangRenWuList.getTittle());
								// This extra appears only on this path, not on row taps, which
								// separates a grabbed task from a listed one.
								intent.putExtra("qiangzuoye", "qiangzuoye");
								intent.putExtra("add_time", qiangRenWuList.getAdd_time());
								intent.putExtra("sAudioPath", qiangRenWuList.getStudent_answer());
								intent.putExtra("sAudioLength", qiangRenWuList.getAnswer_length());
								intent.putExtra("student_avatar", qiangRenWuList.getStudent_avatar());
								intent.putExtra("student_name", qiangRenWuList.getStudent_name());
								//判断学生是否为会员
								intent.putExtra("studentRole", qiangRenWuList.getStudent_role());
								if ("2".equals(qiangRenWuList.getStudent_role())) {
									SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改_抢_会员");
								}else {
									SendActionUtil.message(activity, "for teacher", "for teacher", "click", "T_批改_抢_非会员");
								}
								//作文用
								intent.putExtra("AUDIO", qiangRenWuList.getAudio());
								intent.putExtra("ARTICLE", qiangRenWuList.getArticle());
								intent.putExtra("HOMEWORKTYPE", qiangRenWuList.getHomework_type());
								intent.putExtra("large_image", qiangRenWuList.getLarge_image());
								intent.putExtra("thumbnails", qiangRenWuList.getThumbnails());
								
								// Through the activity: the grabbed task opens even if the
								// fragment was detached while the request ran.
								activity.startActivity(intent);
							}else {
								// The task could not be parsed from the reply, so no screen opens.
								Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(activity, "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinish() {
					// Dismissed here, so the dialog closes after both success and failure.
					progressDialog.dismiss();
					super.onFinish();
				}
			});
		}




}
