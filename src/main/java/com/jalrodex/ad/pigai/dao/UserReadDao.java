package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserReadDao {
	private DBHelper helper;
	private String table;
	public UserReadDao(Context context){
		helper=new DBHelper(context);
		table="isRead";
	}
	/**
	 * 添加已读
	 * @param suuid
	 * @param uuid 列名
	 * @return
	 */
	public long add(String suuid,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(uuid, suuid);
		//参数:要操作的表,空列的默认值,要插入的数据->ContentValues
		long result=db.insert(table, null, values);
		//关闭连接
		db.close();
		return result;
	}

	/**
	 * 删除已读
	 * @param suuid
	 * @param uuid 列名
	 * @return
	 */
	public int delete(String suuid,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		//删除已读记录
		int result=db.delete(table, uuid+"=?", new String[]{suuid});
		//关闭连接
		db.close();
		return result;
	}

	/**
	 * 删除全部已读
	 */
	public void deleteAll() {
		SQLiteDatabase db=helper.getWritableDatabase();
		//删除全部已读记录
		db.execSQL("delete from isRead");
		//关闭连接
		db.close();
	}
	/**
	 * 查询是否已读
	 * @param suuid
	 * @param uuid 列名
	 */
	public boolean find(String suuid,String uuid){
		SQLiteDatabase db=helper.getReadableDatabase();
		//参数：要查那张表 要查那几列 查询条件 占位符对应的值
		Cursor cursor=db.query(table, null, uuid+"=?" , new String[]{suuid}, null, null, null);
		//查找下一条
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

}
