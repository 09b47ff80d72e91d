/*
 * Records status codes per uuid in the down table, and each method opens its own connection
 * through DBHelper and closes it before returning. add stores a code, delete and deleteAll remove
 * rows, and find reports whether a uuid has a row whose issuccess is "0".
 */
package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownDataSuccessDao {
	private DBHelper helper;
	private String table;
	public DownDataSuccessDao(Context context){
		helper=new DBHelper(context);
		table="down";
	}
	/**
	 * 添加
	 * @param uuid
	 * @param code
	 * @return
	 */
	public long add(String uuid,String code){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("uuid", uuid);
		values.put("issuccess", code);
		//参数:要操作的表,空列的默认值,要插入的数据->ContentValues
		long result=db.insert(table, null, values);
		//关闭连接
		db.close();
		// This is the new row's id from SQLiteDatabase.insert, or -1 if the insert failed.
		return result;
	}

	/**
	 * 删除
	 * @param uuid
	 * @return
	 */
	public int delete(String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		//删除记录
		int result=db.delete(table, "uuid=?", new String[]{uuid});
		//关闭连接
		db.close();
		return result;
	}

	/**
	 * 删除全部
	 */
	public void deleteAll() {
		SQLiteDatabase db=helper.getWritableDatabase();
		//删除全部记录
		db.execSQL("delete from down");
		//关闭连接
		db.close();
	}
	/**
	 * 查询 issuccess 为 "0" 的记录是否存在
	 * @param uuid
	 */
	public boolean find(String uuid){
		SQLiteDatabase db=helper.getReadableDatabase();
		//参数：要查那张表 要查那几列 查询条件 占位符对应的值
		Cursor cursor=db.query(table, null, "uuid = ? and issuccess = ?" , new String[]{uuid,"0"}, null, null, null);
		//查找下一条
		boolean result = false;
		// Only the literal code "0" counts, so a uuid stored only with another code, such as "1",
		// gives false.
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

}
