/*
 * Shows the phone's contacts in a list, lets the user tick numbers and sends a fixed share text by
 * SMS to every ticked number. getPhoneContacts fills constactsInfos once in onCreate, and
 * MyListAdapter reads that list to draw the rows. Ticking is not held in memory: each tap adds or
 * removes the number in MyTongXunLuDao, and getView asks the same DAO to draw each check mark. The
 * DAO table is emptied when the screen opens and again when it is destroyed, so a selection lasts
 * only while this screen is open.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.bean.ConstactsInfo;
import com.jalrodex.ad.pigai.dao.MyTongXunLuDao;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TongXunLuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = "TongXunLuActivity";
	private ImageView xm_pg_rl_iv_back,xm_pg_rl_iv_send;
	private ListView xm_pg_lv;
	/**
	 * Holds the ticked numbers, each stored under the tag "stuphone"; onItemClick, getView and the
	 * send button all read it with that same tag.
	 */
	private MyTongXunLuDao dao;//记录选中的联系人的数据库

	private List<String> myPhones;

	/**
	 * Set to this activity in initListAdapter before getPhoneContacts runs, since getPhoneContacts
	 * calls mContext.getContentResolver().
	 */
	Context mContext = null;
	MyListAdapter myAdapter = null;
	//短信内容：
	private String contentShare="我用示例批改练托福口语了，这里有专业的老师批改呢，免费的，下载地址：http://apps.example/down.html";
	/**
	 * The order of the columns here must match the four index constants below, because the cursor
	 * is read by position and not by column name.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {//头像+昵称+话机号码
		Phone.DISPLAY_NAME,Phone.NUMBER,Photo.PHOTO_ID, Phone.CONTACT_ID};
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	//联系人集合
	private List<ConstactsInfo> constactsInfos = new ArrayList<ConstactsInfo>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongxunlu);
		findView();
		setListener();
		init();
	}

	private void init() {
		initDao();
		initListAdapter();
	}

	private void initDao() {
		dao = new MyTongXunLuDao(getApplicationContext());
		// Clears any rows left from an earlier visit, so no number starts out ticked.
		dao.deleteAll();
	}

	@Override
	protected void onDestroy() {
		// Clears the table again as the screen closes, so ticked numbers do not carry over to the
		// next visit.
		dao.deleteAll();
		super.onDestroy();
	}

	
	private void initListAdapter() {
		mContext = this;
		getPhoneContacts();
		myAdapter = new MyListAdapter(mContext);
		xm_pg_lv.setAdapter(myAdapter);
	}

	private void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_pg_rl_iv_send = (ImageView) findViewById(R.id.xm_pg_rl_iv_send);
		xm_pg_lv = (ListView) findViewById(R.id.xm_pg_lv);
		
	}

	private void setListener() {
		xm_pg_rl_iv_send.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_rl_iv_send:
			// Reads the ticked numbers from the DAO at the moment of sending, not from the list
			// rows.
			myPhones = dao.findAll();
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the text into parts that each fit in one SMS; each part is then
			// sent on its own to each number, so two numbers and three parts make six
			// sendTextMessage calls.
			ArrayList<String> smss = smsManager.divideMessage(contentShare);
			//群发
			for (int i = 0; i < myPhones.size(); i++) {
				Logger.i(TAG, "myPhones.get(i)=" + myPhones.get(i));
				for (String sms : smss) {
					smsManager.sendTextMessage(myPhones.get(i), null, sms,
							null, null);
				}
			}
			// With no number ticked, the loop above sent nothing and the screen stays open with a
			// prompt; otherwise the screen closes after sending.
			if (myPhones.size() == 0) {
				Toast.makeText(mContext, "请选择联系人", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext, "短信已发送", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		ContentResolver resolver = mContext.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			// Reads one row per phone number, so a contact with two numbers gives two list
			// entries.
			while (phoneCursor.moveToNext()) {
				ConstactsInfo constactsInfo = new ConstactsInfo();
				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				//得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if(photoid > 0 ) {
                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    try {
                        contactPhoto = BitmapFactory.decodeStream(input);
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                Logger.i(TAG, "photo stream close failed");
                            }
                        }
                    }
                }else {
                    contactPhoto = BitmapFactory.decodeResource(this.getResources(), R.drawable.address_book_normal);
                }
				// The contact ID read above is used only to build the photo URI and is not stored
				// in the entry.
				constactsInfo.setmContactsName(contactName);
				constactsInfo.setmContactsNumber(phoneNumber);
				constactsInfo.setmContactsPhonto(contactPhoto);
				constactsInfos.add(constactsInfo);
			}
			phoneCursor.close();
		}
		
		// Removes an entry when its number contains the number of the entry just before it, for
		// example "+86123" after "123". After a removal, i is stepped back so the next entry is
		// compared with the same earlier one. Only neighbours in cursor order are compared, so
		// equal numbers that are not next to each other both stay.
		for (int i = 1; i < constactsInfos.size(); i++) {
			if (constactsInfos.get(i).getmContactsNumber()
					.contains(constactsInfos.get(i-1).getmContactsNumber())) {//号码重复
				constactsInfos.remove(i);
				i--;
			}
		}
	}
	
	/** 得到手机SIM卡联系人信息 **/
	private void getSIMContacts() {
		ContentResolver resolver = mContext.getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
			}

			phoneCursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Gets the ConstactsInfo through the ListView, which asks MyListAdapter.getItem for the
		// row at this position.
		ConstactsInfo myData = (ConstactsInfo) xm_pg_lv
				.getItemAtPosition(position);

		if (myData != null) {
			// Tapping toggles: a number already stored is removed, and a new one is added.
			if (dao.find(myData.getmContactsNumber(), "stuphone")) {// 电话，标签
				dao.delete(myData.getmContactsNumber(), "stuphone");// 已经添加
			} else {
				dao.add(myData.getmContactsNumber(), "stuphone");
			}
			// Makes the list redraw, so that getView asks the DAO again and the check mark
			// changes.
			myAdapter.notifyDataSetInvalidated();
		} else {
			Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	class MyListAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		/**
		 * Replaces the activity's mContext with the given context; initListAdapter passes the
		 * activity itself.
		 */
		public MyListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return constactsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return constactsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0, so onItemClick uses the position and not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when there is no recycled one; its child views are
			// cached in a ViewHolder kept as the view's tag, so findViewById is not called again
			// on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.tongxunlu_list_item, null);
				viewHolder.iamge = (ImageView) convertView.findViewById(R.id.xm_pg_iv_icron);
				viewHolder.xm_pg_iv_check = (ImageView) convertView.findViewById(R.id.xm_pg_iv_check);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.text = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(constactsInfos.get(position).getmContactsName());
			viewHolder.text.setText(constactsInfos.get(position).getmContactsNumber());
			viewHolder.iamge.setImageBitmap(constactsInfos.get(position).getmContactsPhonto());
			// The check image comes from the DAO, not from the contact entry, so it always matches
			// what the send button will read.
			if (dao.find(constactsInfos.get(position).getmContactsNumber(),"stuphone")) {
				viewHolder.xm_pg_iv_check.setImageResource(R.drawable.tongxunlu_selected_highlighted);
			}else {
				viewHolder.xm_pg_iv_check.setImageResource(R.drawable.tongxunlu_selected_normal);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iamge,xm_pg_iv_check;
		TextView text, title;
	}

}
