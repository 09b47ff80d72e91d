/*
 * Supplies the ten digits 0 to 9 as list rows, inflating a new gradelistitem view for each and
 * putting the digit into its num text.
 */
package com.jalrodex.ad.pigai.teacheractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;

public class GradeListAdapter extends BaseAdapter {

	/**
	 * Position equals value, so getItem returns the boxed digit at that index.
	 */
	private int[] num = {0,1,2,3,4,5,6,7,8,9};
	private Context context;
	private TextView txt;
	public GradeListAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return num.length;
	}

	@Override
	public Object getItem(int position) {
		return num[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh view.
		View view = LayoutInflater.from(context).inflate(R.layout.gradelistitem, null);
		txt = (TextView) view.findViewById(R.id.num);
		txt.setText(num[position]+"");
		return view;
	}

}
