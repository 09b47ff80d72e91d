/*
 * Stores phone numbers in the mytongxunlu table. The caller passes the column name in the uuid
 * parameter of add, delete and find. Each method opens a connection through DBHelper and closes it
 * before returning. findAll instead reads the stuphone column and returns every stored value in
 * cursor order.
 */
package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MyTongXunLuDao {
	private DBHelper helper;
	private String table;
	public MyTongXunLuDao(Context context){
		helper=new DBHelper(context);
		table="mytongxunlu";
	}
	/**
	 * 添加
	 * @param phone
	 * @param uuid 列名
	 * @return
	 */
	public long add(String phone,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		// The second argument names the column, so passing "stuphone" stores the phone there.
		// Duplicates are not checked, so adding the same number twice gives a second row.
		values.put(uuid, phone);
		long result=db.insert(table, null, values);
		db.close();
		return result;
	}

	/**
	 * 删除
	 * @param stuPhone
	 * @param uuid 列名
	 * @return
	 */
	public int delete(String stuPhone,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=db.delete(table, uuid+"=?", new String[]{stuPhone});
		db.close();
		return result;
	}

	/**
	 * 删除全部
	 */
	public void deleteAll() {
		SQLiteDatabase db=helper.getWritableDatabase();
		db.execSQL("delete from mytongxunlu");
		db.close();
	}
	/**
	 * 查询
	 * @param stuPhone
	 * @param uuid 列名
	 */
	public boolean find(String stuPhone,String uuid){
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor=db.query(table, null, uuid+"=?" , new String[]{stuPhone}, null, null, null);
		boolean result = false;
		if (cursor.moveToNext())
		{
			result =  true;
		}
		else
		{
			result =  false;
		}
		db.close();
		cursor.close();
		return result;
	}

	/**
	 * 查询全部
	 */
	public List<String> findAll(){
		List<String> result=new ArrayList<String>();
		SQLiteDatabase db=helper.getReadableDatabase();
		// SQLite matches column names without regard to case, so stuPhone reads the stuphone
		// column created in DBHelper.
		Cursor cursor=db.rawQuery("select stuPhone from mytongxunlu", null);
		while (cursor.moveToNext()){
			String stuid=cursor.getString(0);
			result.add(stuid);
		}
		cursor.close();
		//关闭连接
		db.close();
		return result;
	}

}
