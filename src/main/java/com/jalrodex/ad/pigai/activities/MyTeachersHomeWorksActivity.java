/*
 * Shows a student's teacher-assigned homework list grouped under date header rows, and opens the
 * matching homework screen when an item is tapped. On create it reads the stored user id and
 * fetches the first page. Pull-to-refresh fetches that page again, and load-more appends further
 * pages keyed by the server's local_min cursor. Both fetch paths write into dataList and rebuild
 * the shared dateMap and contentMap through getDate, and MyAdapter draws its rows from those two
 * maps. success and fail switch between the list and the retry image and hide the spinner.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.StudentsHomeWorksData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * T批改列表
 */
public class MyTeachersHomeWorksActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	protected static final String TAG = "MyTeachersHomeWorksActivity";
	private TextView xm_pg_tv_number;
	private ImageView xm_pg_rl_iv_back;
	private ImageView xm_pg_iv_fail;
	private PullListView xm_pg_lv;
	private ProgressBar xm_pg_pb;
	/**
	 * Rows currently shown: replaced by a first-page or refresh fetch, appended to by load-more.
	 */
	private List<StudentsHomeWorksData> dataList;
	/**
	 * Holds one load-more page; it is cleared after its items are copied into dataList.
	 */
	private List<StudentsHomeWorksData> loadMoreData;
	private MyAdapter myAdapter;
	private String weiPiGaiNum;
	private String timeYMD;
	private String timeYMD1;
	/**
	 * Key of the newest date header, so each item's day is compared only against that header.
	 */
	private int myDateCode = 0;// 用于存储日期的标记;
	/**
	 * Paging cursor from the local_min field of the last non-empty response, sent with load-more
	 * requests.
	 */
	private String min;
	private String studentId;
	private SharePreferenceUtil sharePreferenceUtil;// 存储用户的登录的id
	private Intent intent;
	/**
	 * Tracking tag built in onItemClick and read by startNormalHomeWork, so it must be set before
	 * that method runs.
	 */
	String dataStr;
	private FinalBitmap finalBitmap;
	
	/**
	 * Row position to date text for header rows, filled by getDate.
	 */
	private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();
	/**
	 * Row position to homework item for the other rows; its keys never overlap dateMap's, so
	 * getItem returns null at header positions.
	 */
	private HashMap<Integer, StudentsHomeWorksData> contentMap = new HashMap<Integer, StudentsHomeWorksData>();
	/**
	 * Views must be looked up before listeners are attached and before init toggles their
	 * visibility.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teachers_home_works);
		findViewId();
		setListener();
		init();
	}

	private void findViewId() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
		xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
		xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
		xm_pg_tv_number = (TextView) findViewById(R.id.xm_pg_tv_number);
	}

	private void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_iv_fail.setOnClickListener(this);
		xm_pg_lv.setPullLoadEnable(true);
		xm_pg_lv.setXListViewListener(this);
		xm_pg_lv.setOnItemClickListener(this);
	}

	/**
	 * Reads the student id first because the list URL embeds it; with no network it shows the
	 * retry image without sending a request.
	 */
	private void init() {
		initSP();
		initView();
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			fail();
		} else {
			initList();
		}
	}

	private void initView() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.GONE);
	}

	private void initList() {
		// Mode 2 marks a first or retry load: it shows the spinner first and, on failure, the
		// retry image.
		askNet("http://appbg.example/xmpg/v1/api/teacher_arrange_index?student_id=" + studentId,2);

	}

	/**
	 * 获取user里面的id
	 */
	private void initSP() {
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(),
				"user");
		studentId = sharePreferenceUtil.getId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_fail:
			// Tapping the retry image reloads only when the network is up; otherwise it only shows
			// a toast.
			if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			} else {
				initList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新加载
	 */
	@Override
	public void onRefresh() {
		// Mode 1 fetches the first page again without hiding the list, so a failed refresh keeps
		// the old rows on screen.
		askNet("http://appbg.example/xmpg/v1/api/teacher_arrange_index?student_id=" + studentId,1);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The one-argument askNet appends results, and min carries the cursor from the last
		// non-empty response.
		askNet("http://appbg.example/home_works/teacher_arrange_push.json?student_id=" + studentId + "&local_min=" + min);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows without an item, such as date headers, give null here and are only logged.
		StudentsHomeWorksData homeWorksData = (StudentsHomeWorksData) xm_pg_lv
				.getItemAtPosition(position);
		if (homeWorksData != null) {
            // 没有作业类型时用"1+"标记
            if(StringUtils.isNotBlank(homeWorksData.getHomework_type())){
                // For type "3" and id "42", dataStr becomes "A_005_3_42", and substring(5) sends
                // "_3_42" to the tracker.
                dataStr = "A_005_"+homeWorksData.getHomework_type()+"_"+homeWorksData.getId();
            }else{
                dataStr = "A_005_1+_"+homeWorksData.getId();
            }
            SendActionUtil.message1(getApplicationContext(), "进入_S_小马作业_"+dataStr.substring(5)+"_界面");
			// Types "2" and "3" get their own screens and a longer dataStr; any other type goes to
			// startNormalHomeWork, and each path finishes this activity.
			if("2".equals(homeWorksData.getHomework_type())){

				dataStr = "A_005_"+homeWorksData.getHomework_type()+"_"+homeWorksData.getId()+"_阅读_听题_do";
				intent = new Intent(this, ZuoWenActivity.class);
				intent.putExtra("MYVIPHOMEWORKGA", dataStr);
				intent.putExtra("tittleId", homeWorksData.getId());
				intent.putExtra("content", homeWorksData.getContent());
				intent.putExtra("title", homeWorksData.getTitle());
				intent.putExtra("audio", homeWorksData.getAudio());
				intent.putExtra("article",homeWorksData.getArticle());
				intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK3_4 + "");
				intent.putExtra("MyTeachersHomeWorksActivity",
						"MyTeachersHomeWorksActivity");
				startActivity(intent);
				finish();
			}else if("3".equals(homeWorksData.getHomework_type())){

				dataStr = "A_005_"+homeWorksData.getHomework_type()+"_"+homeWorksData.getId()+"_听题_do";
				intent = new Intent(this, ListeningActivity.class);
				intent.putExtra("MYVIPHOMEWORKGA", dataStr);
				intent.putExtra("tittleId", homeWorksData.getId());
				intent.putExtra("content", homeWorksData.getContent());
				intent.putExtra("title", homeWorksData.getTitle());
				intent.putExtra("audio", homeWorksData.getAudio());
				intent.putExtra("article", homeWorksData.getArticle());
				intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK5_6 + "");
				intent.putExtra("MyTeachersHomeWorksActivity",
						"MyTeachersHomeWorksActivity");
				startActivity(intent);
				finish();
			}else{
				startNormalHomeWork(homeWorksData);

			}
		} else {
			Logger.i(TAG, "操作频繁");
		}
	}

	/**
	 * 点击item  进入自己定义的那种作业
	 *
	 * @param homeWorksData
	 */
	public void startNormalHomeWork(StudentsHomeWorksData homeWorksData) {
		// Expects dataStr to have been set by onItemClick for the same item; the title goes into
		// the click event, and this screen finishes after the launch.
		SendActionUtil.message(getApplicationContext(), "do", "do", "click", "021_do_xmhw_"+homeWorksData.getTitle());
		intent = new Intent(this, HomeWorkActivity.class);
		intent.putExtra("MYVIPHOMEWORKGA", dataStr);
		String titleId = homeWorksData.getId();
		String content = homeWorksData.getContent();
		Logger.i(TAG, "titleId=" + titleId);
		intent.putExtra("tittleId", titleId);
		intent.putExtra("content", content);
		intent.putExtra("title", homeWorksData.getTitle());
		intent.putExtra("MyTeachersHomeWorksActivity",
				"MyTeachersHomeWorksActivity");
		startActivity(intent);
		finish();
	}

	private void initFinalBitmap() {
		finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);

	}

	/**
	 * 获取日期时间段，同时设置contentMap的值
	 * 
	 * @param homeWorksDatas
	 */
	public void getDate(List<StudentsHomeWorksData> homeWorksDatas) {
		// Puts items and date headers into one position space. For items dated D1, D1, D2, headers
		// land at 0 and 3 and items at 1, 2 and 4, because each item's key is the header count so
		// far plus its index. A null or empty list leaves both maps empty.
		myDateCode = 0;
		dateMap.clear();
		contentMap.clear();
		if (homeWorksDatas != null) {
			for (int i = 0; i < homeWorksDatas.size(); i++) {
				timeYMD = TimeUtil.getTimeYMD(homeWorksDatas.get(i)
						.getAdd_time());
				if (i == 0) {
					dateMap.put(myDateCode, timeYMD);
				}
				// A new header is added only when the item's day text is not contained in the
				// newest header's text.
				if (!dateMap.get(myDateCode).contains(timeYMD)) {
					// Header count plus index is the slot just after the previous item, so the new
					// header goes there.
					myDateCode = dateMap.size() + i;
					dateMap.put(myDateCode, timeYMD);
				}
				// Computed after any new header is counted, so the key lands one past that header.
				contentMap.put(dateMap.size() + i, homeWorksDatas.get(i));
			}

			Logger.i(TAG, "dateMap.toString()=" + dateMap.toString());
			Logger.i(TAG, "contentMap.keySet()=" + contentMap.keySet().toString());
		}
	}

	/**
	 * Load-more handler. A parse failure only shows a toast, and an empty page shows "no new
	 * data". A non-empty page is appended to dataList, which an earlier successful list load must
	 * have set. The maps are then rebuilt and the existing adapter is notified, not replaced.
	 */
	private void askNet(String path) {
		Logger.i(TAG, path);
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status=" + status);
				Logger.i(TAG, "content=" + content);
				loadMoreData = AndroidJsonUtil
						.getStudentsHomeWorksDataList(content);
				if (loadMoreData == null) {
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
							Toast.LENGTH_SHORT).show();
				} else {
					success();
					if (loadMoreData.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有新数据了",
								Toast.LENGTH_SHORT).show();
					} else {
						dataList.addAll(loadMoreData);
						getDate(dataList);
						loadMoreData.clear();
						// The cursor moves only when items arrived, so a load-more after an empty
						// page sends the same min again.
						min = JsonUtil.getNodeJson(content, "local_min");
						myAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error=" + error);
				Logger.i(TAG, "content=" + content);
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
						Toast.LENGTH_SHORT).show();

			}

			// Runs after both success and failure, so the pull indicators always stop.
			@Override
			public void onFinish() {
				super.onFinish();
				stopLoad();
			}

		});
	}

	/**
	 * begin 1 is a pull refresh and 2 is a first or retry load; only 2 resets the views to the
	 * spinner.
	 */
	private void askNet(String path, final int begin) {
		Logger.i(TAG, path);
		if (2 == begin) {
			initView();
		}
		ConstantValue.client.get(path, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
				Logger.i(TAG, "status=" + status);
				Logger.i(TAG, "content=" + content);
				List<StudentsHomeWorksData> newList = AndroidJsonUtil
						.getStudentsHomeWorksDataList(content);
				// A failed parse keeps the previous dataList, so the earlier rows stay available.
				if (newList != null) {
					dataList = newList;
				}
				weiPiGaiNum = JsonUtil.getNodeJson(content, "total_arrange");

				if (newList == null) {
					if (1 != begin) {
						if (2 == begin) {
							fail();
						}
					}
					Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
							Toast.LENGTH_SHORT).show();
				} else {
					// A missing total_arrange field shows 0.
					if (weiPiGaiNum == null) {
						xm_pg_tv_number.setText("0");
					} else {
						xm_pg_tv_number.setText(weiPiGaiNum);
					}
					success();
					// A new adapter rebuilds dateMap and contentMap in its constructor, so the row
					// layout matches the new list.
					myAdapter = new MyAdapter(dataList);
					xm_pg_lv.setAdapter(myAdapter);
					if (dataList.size() == 0) {
						Toast.makeText(getApplicationContext(), "没有新数据了",
								Toast.LENGTH_SHORT).show();

					} else {
						min = JsonUtil.getNodeJson(content, "local_min");
						if (1 == begin) {
							Toast.makeText(getApplicationContext(), "刷新成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.i(TAG, "error=" + error);
				Logger.i(TAG, "content=" + content);
				Toast.makeText(getApplicationContext(), "网络环境较差,请重试",
						Toast.LENGTH_SHORT).show();
				// Only mode 2 switches to the retry image; a failed refresh leaves the list
				// visible.
				if (1 != begin) {
					if (2 == begin) {
						fail();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoad();
			}

		});
	}

	/**
	 * 请求失败
	 */
	private void fail() {
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_fail.setVisibility(View.VISIBLE);
		xm_pg_lv.setVisibility(View.GONE);
	}

	/**
	 * 请求成功
	 */
	private void success() {
		xm_pg_pb.setVisibility(View.GONE);
		xm_pg_iv_fail.setVisibility(View.GONE);
		xm_pg_lv.setVisibility(View.VISIBLE);
	}

	/**
	 * 下拉和加载更多停止
	 */
	private void stopLoad() {
		// One handler serves both gestures, so both states are ended whichever one started the
		// request.
		xm_pg_lv.stopRefresh();
		xm_pg_lv.stopLoadMore();
		xm_pg_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取当前时间
	 */
	private String getCurrentDate() {
		// Local time in the given pattern, shown as the list's last refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		String currentDate = sdf.format(currentTime);
		return currentDate;
	}

	private class MyAdapter extends BaseAdapter {
		private ViewHolder holder;
		private List<StudentsHomeWorksData> list = null;

		/**
		 * getDate here rewrites the activity's shared maps, and later load-more changes reach this
		 * adapter through those same maps.
		 */
		public MyAdapter(List<StudentsHomeWorksData> list) {
			this.list = list;
			getDate(list);
		}

		@Override
		public int getCount() {
			// With the D1, D1, D2 example this gives 2 headers plus 3 items, or 5 rows.
			return list != null ? dateMap.size() + contentMap.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return contentMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.my_teacher_homeworks_list_item, null);
				holder = new ViewHolder();
				holder.tittle = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_tittle);
				holder.content = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.xm_pg_tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			Logger.i(TAG, "position=" + position);
			// Row views are reused between header and item rows, so each branch resets visibility,
			// color, gravity and padding.
			if (dateMap.get(position) != null) {
				holder.tittle.setVisibility(View.GONE);
				Logger.i(TAG, "dateMap.get(position)="
						+ dateMap.get(position));
				holder.content.setText(dateMap.get(position));
				holder.content.setTextColor(Color.BLACK);
				holder.content.setGravity(Gravity.CENTER);
				// Headers are centered with 10dp of padding above and below and no side padding.
				holder.content.setPadding(0,
						DensityUtil.dip2px(getApplicationContext(), 10), 0,
						DensityUtil.dip2px(getApplicationContext(), 10));
			} else if (contentMap.get(position) != null) {
				// Items get 10dp of side and bottom padding and none on top, so the title sits
				// close above the content.
				holder.content.setPadding(DensityUtil
						.dip2px(getApplicationContext(), 10), 0, DensityUtil
						.dip2px(getApplicationContext(), 10), DensityUtil
						.dip2px(getApplicationContext(), 10));
				holder.content.setGravity(Gravity.CENTER_VERTICAL);
				// 批改状态为"0"时显示为灰色
				if ("0".equals(contentMap.get(position).getHomework_status())) {
					holder.tittle.setTextColor(Color.GRAY);
					holder.content.setTextColor(Color.GRAY);
				} else {
					holder.tittle.setTextColor(Color.BLACK);
					holder.content.setTextColor(Color.BLACK);
				}
				holder.tittle.setVisibility(View.VISIBLE);
				holder.tittle.setText(contentMap.get(position).getTitle()
						.trim());
				Logger.i(TAG, "contentMap.get(position).getContent()="
						+ contentMap.get(position).getContent());
				holder.content.setText(contentMap.get(position).getContent()
						.trim());
			}
			return convertView;
		}

	}

	class ViewHolder {
		// xm_pg_tv_tittle
		TextView tittle;
		// xm_pg_tv_content
		TextView content;
		// xm_pg_tv_time
		TextView time;
	}
}
