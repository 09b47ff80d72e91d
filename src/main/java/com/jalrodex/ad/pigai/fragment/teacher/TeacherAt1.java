/*
 * Loads a list of student answer entries from a JSON endpoint and shows them in a pull-to-refresh
 * list, with a retry view for when the first fetch cannot run; the teacher id comes from the
 * "user" preferences. Creating the view runs init, initData and setListener in that order. init
 * builds the widgets, an empty adapter and the HTTP client, initData does the first fetch, and
 * setListener attaches the pull callbacks. Pulling down calls onRefresh, which fetches the first
 * page again and replaces the rows. Pulling up calls onLoadMore, which sends the saved min cursor
 * to a second endpoint and appends the next page.
 */
package com.jalrodex.ad.pigai.fragment.teacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.teacheractivity.adapter.PiGaiListAdapterAtWo;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntityAtWo;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherAt1 extends Fragment implements View.OnClickListener,PullListView.IXListViewListener{
	private View view;
	private PullListView pglist;
	/**
	 * Rows currently held for display: initData and onRefresh replace it, onLoadMore grows it, and
	 * the adapter is refilled from it after each fetch.
	 */
	private List <StuAnswerEntityAtWo> dataList;
    private List <StuAnswerEntityAtWo> shangList;
    private List <StuAnswerEntityAtWo> xiaLaList;
	private PiGaiListAdapterAtWo piGaiListAdapter;  // 批改列表的适配器
	private AsyncHttpClient asyncHttpClient;
	private ImageView xm_pg_iv_add;
	private SharePreferenceUtil share;
	private ProgressBar pro;
	private ImageView net;
	private TextView netcon;
	/**
	 * Both are copied from the server's local_max and local_min fields; min is the cursor that the
	 * next onLoadMore sends as its local_min parameter.
	 */
	private String max;
	private String min;
	/**
	 * Set in onCreateView and cleared in onDestroyView only while it still points to this object,
	 * so destroying an older fragment cannot wipe a newer one's handle.
	 */
	public static TeacherAt1 instance;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.teacher_at, null);
		instance = this;
		share = new SharePreferenceUtil(getActivity(),"user");
		myRefresh();
		Logger.i("fwr", "1");
		Logger.i("fwr", "2");
		return view;
	}

	/**
	 * Must run before initData and before any pull callback, because those use the views, adapter,
	 * client and dataList created here; running it again, as onClick does, installs a new adapter
	 * and client. The list stays hidden until a first fetch succeeds.
	 */
	public void init() {
		pglist = (PullListView) view.findViewById(R.id.pglist);
		pro = (ProgressBar) view.findViewById(R.id.pro);
		net = (ImageView) view.findViewById(R.id.net);
		xm_pg_iv_add = (ImageView) view.findViewById(R.id.xm_pg_iv_add);
		netcon = (TextView) view.findViewById(R.id.netcon);
		dataList = new ArrayList <StuAnswerEntityAtWo> ();
		pro.setVisibility(View.VISIBLE);
        piGaiListAdapter = new PiGaiListAdapterAtWo(getActivity());  // 创建批改列表的适配器
        piGaiListAdapter.addData(dataList);
        pglist.setAdapter(piGaiListAdapter);
		pglist.setPullLoadEnable(true);
		asyncHttpClient = new AsyncHttpClient();
		pglist.setVisibility(View.GONE);
		SendActionUtil.message1(getActivity(), "老师端@我页面");
	}
    @Override
    public void onRefresh() {    //刷新   重新获取数据
    	// Without a network connection it only shows a message and resets the pull header. With
    	// one, onLoad also runs from onFinish, so the header resets after both success and
    	// failure.
    	final boolean b = NetWork.netIsAvailable(getActivity());
		if (!b) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			asyncHttpClient.get("http://api.homework.example/home_works/has_teacher.json?teacher_id="+share.getId(), new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable arg0) {
					onLoad();
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "网络环境较差,请重试", Toast.LENGTH_SHORT)
								.show();
					}
					super.onFailure(arg0);
				}
				
				@Override
				public void onFinish() {
					onLoad();
					super.onFinish();
				}

				@Override
				public void onSuccess(String str) {
					super.onSuccess(str);
					if(getActivity()!=null){
					Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();}
					String respone = JsonUtil.getNodeJson(str, "response");
					String count = JsonUtil.getNodeJson(str, "count");
					if ("200".equals(respone)) {
					    // parseInt expects count to be numeric text whenever response is "200". A
					    // count of "0" empties the adapter, so a list that is now empty on the
					    // server no longer shows old rows.
					    if(Integer.parseInt(count)==0){
					    	if(getActivity()!=null){
							Toast.makeText(getActivity(), "目前没有作业要批改", Toast.LENGTH_SHORT)
									.show();}
							dataList = new ArrayList <StuAnswerEntityAtWo> ();
							piGaiListAdapter.clearData();
							piGaiListAdapter.changeData();
							onLoad();
						}else{
						max = JsonUtil.getNodeJson(str, "local_max");
						min = JsonUtil.getNodeJson(str, "local_min");
						dataList = new ArrayList <StuAnswerEntityAtWo> ();
						dataList = AndroidJsonUtil.getStuAnswerEntityAtWoList(str);
						piGaiListAdapter.clearData();
				        // Clearing first makes a refresh replace the rows rather than add to them,
				        // and min was just reset from this first page, so the next load-more
				        // continues from its end.
				        piGaiListAdapter.addData(dataList,0);
				        piGaiListAdapter.changeData();
						}
					}
				}
			});
		}
    }
    
    
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}
	
	/**
	 * Same setup sequence as the retry button in onClick.
	 */
	public void myRefresh(){
		init();
		Logger.i("fwr", "1");
		initData();
		Logger.i("fwr", "2");
		setListener();
	}
   @Override
   public void onPause() {
	   super.onPause();
	   // Stops any playback in the adapter when the fragment leaves the foreground; the null check
	   // covers a pause before init has run.
	   if(piGaiListAdapter!=null){
		piGaiListAdapter.stopAudio();
	   }
   }
	@Override
    public void onLoadMore() {   //加载更多   追加数据
    	final boolean b = NetWork.netIsAvailable(getActivity());
		if (!b) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			Logger.i("fwr", "http://api.homework.example/home_works/has_teacher_push.json?teacher_id="+share.getId()+"&local_min="+min);
			asyncHttpClient = new AsyncHttpClient();
			// Example: if the first page returned local_min "37", this request ends with
			// &local_min=37. Each non-empty reply moves min to its own local_min, so repeated
			// pulls keep paging onward.
			asyncHttpClient.get("http://api.homework.example/home_works/has_teacher_push.json?teacher_id="+share.getId()+"&local_min="+min, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable arg0) {
					onLoad();
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "网络环境较差,请重试", Toast.LENGTH_SHORT)
								.show();
					}
					super.onFailure(arg0);
				}
				
				@Override
				public void onFinish() {
					onLoad();
					super.onFinish();
				}

				@Override
				public void onSuccess(String str) {
					super.onSuccess(str);
					String respone = JsonUtil.getNodeJson(str, "response");
					if ("200".equals(respone)) {
						String count = JsonUtil.getNodeJson(str, "count");
					    // A count of 0 means no further rows; min is left as it was, so the next
					    // pull asks with the same cursor again.
					    if(Integer.parseInt(count)==0){
					    	if(getActivity()!=null){
							Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT)
									.show();}
							onLoad();
						}else{
						    min = JsonUtil.getNodeJson(str, "local_min");
				            Logger.i("fwr", min);
				            shangList = AndroidJsonUtil.getStuAnswerEntityAtWoList(str);
				            // The new page is added to the accumulated list, and then the whole
				            // list is put back into the cleared adapter, so it holds the earlier
				            // pages followed by the new one.
				            dataList.addAll(shangList);
				            piGaiListAdapter.clearData();
				            piGaiListAdapter.addData(dataList);
				            piGaiListAdapter.changeData();
						}
					}
				}
			});
		}
    }
	// 获取当前时间，用来为刷新控件提供更新时间 
	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date());
		return str;
	}
	
	/**
	 * Every refresh and load-more path ends here; it stops both pull indicators and stamps the
	 * header with the current time in yyyy-MM-dd HH:mm:ss form.
	 */
	private void onLoad() {   //执行完刷新 或是加载  刷新状态回初始状态
		pglist.stopRefresh();
		pglist.stopLoadMore();
		pglist.setRefreshTime(getCurrentDate());
	}

	private void setListener() {
		xm_pg_iv_add.setOnClickListener(this);
		pglist.setXListViewListener(this);
	}

	/*
	 * 假数据
	 */
	public void makeData(){
		// Appends one fixed sample entry to dataList, so init must already have created the list.
		StuAnswerEntityAtWo stuAnswerEntity = new StuAnswerEntityAtWo();
		stuAnswerEntity.setAdd_time("2014-01-23  09:33");
		stuAnswerEntity.setUsername("张三");
		stuAnswerEntity.setContent("Some people have one career throughout their lives. Other people do different kinds of work at different points  in their lives. Which do you think is better? Explain why");
		dataList.add(stuAnswerEntity);
	}
	
	public void initData() {
		
		final boolean b = NetWork.netIsAvailable(getActivity());
		// With no network, the progress bar is replaced by the offline image, text and retry
		// button, and no request is sent.
		if (!b) {
			pro.setVisibility(View.GONE);
			net.setVisibility(View.VISIBLE);
			xm_pg_iv_add.setVisibility(View.VISIBLE);
			netcon.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			
			net.setVisibility(View.GONE);
			xm_pg_iv_add.setVisibility(View.GONE);
			netcon.setVisibility(View.GONE);
			Logger.i("fwr", "3http://api.homework.example/home_works/has_teacher.json?teacher_id="+share.getId());
			asyncHttpClient.get("http://api.homework.example/home_works/has_teacher.json?teacher_id="+share.getId(), new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);
					Logger.i("fwr", "5");
					// On failure the list stays hidden and the retry controls appear; the progress
					// bar is hidden in onFinish either way.
					pglist.setVisibility(View.GONE);
					net.setVisibility(View.VISIBLE);
					xm_pg_iv_add.setVisibility(View.VISIBLE);
					netcon.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String str) {
					super.onSuccess(str);
					pglist.setVisibility(View.VISIBLE);
					Logger.i("fwr", "4");
					String respone = JsonUtil.getNodeJson(str, "response");
					String count = JsonUtil.getNodeJson(str, "count");
					if ("200".equals(respone)) {
						if(Integer.parseInt(count)==0){
							getActivity();
							onLoad();
						}else{
						max = JsonUtil.getNodeJson(str, "local_max");
						min = JsonUtil.getNodeJson(str, "local_min");
						dataList = AndroidJsonUtil.getStuAnswerEntityAtWoList(str);
				        // Unlike onRefresh, this adds without clearing; it relies on the adapter
				        // being empty after init. The null check skips the add when parsing
				        // returns no list.
				        if (dataList!=null) {    //作业不为空
				        	piGaiListAdapter.addData(dataList);
						} 
				        piGaiListAdapter.changeData();
						}
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after success or failure, so the spinner never stays up once
					// the first request ends.
					pro.setVisibility(View.GONE);
				}});
		}
	}
	

	@Override
	public void onClick(View v) {
		// Only the retry button is handled: it hides the offline views and repeats the full init,
		// initData and setListener sequence, which fetches the first page again.
		switch (v.getId()) {
		case R.id.xm_pg_iv_add:
			net.setVisibility(View.GONE);
			xm_pg_iv_add.setVisibility(View.GONE);
			netcon.setVisibility(View.GONE);
			init();
			Logger.i("fwr", "1");
			initData();
			Logger.i("fwr", "2");
			setListener();
			break;
		}
	}


}
