/*
 * Keeps student ids in the myStudents table of DBHelper's database. add, delete and find take the
 * column name as their second argument and build the where clause from it, with the id bound as a
 * parameter. findAll reads the stuid column directly. Every method opens and closes its own
 * connection.
 */
package com.jalrodex.ad.pigai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TeacherSelectStuDao {
	private DBHelper helper;
	private String table;
	public TeacherSelectStuDao(Context context){
		helper=new DBHelper(context);
		table="myStudents";
	}
	/**
	 * 添加
	 * @param stuid
	 * @param uuid 列名
	 * @return
	 */
	public long add(String stuid,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		// add does not call find first, so adding the same id twice gives two rows, and delete
		// then removes both and returns 2.
		values.put(uuid, stuid);
		long result=db.insert(table, null, values);
		db.close();
		return result;
	}

	/**
	 * 删除
	 * @param stuid
	 * @param uuid 列名
	 * @return
	 */
	public int delete(String stuid,String uuid){
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=db.delete(table, uuid+"=?", new String[]{stuid});
		db.close();
		return result;
	}

	/**
	 * 删除全部
	 */
	public void deleteAll() {
		SQLiteDatabase db=helper.getWritableDatabase();
		db.execSQL("delete from myStudents");
		db.close();
	}
	/**
	 * 查询学生是否存在
	 * @param stuid
	 * @param uuid 列名
	 */
	public boolean find(String stuid,String uuid){
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor=db.query(table, null, uuid+"=?" , new String[]{stuid}, null, null, null);
		boolean result = false;
		// Any matching row makes find true; an id with no row, or an empty table, gives false.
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
		Cursor cursor=db.rawQuery("select stuid from myStudents", null);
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
