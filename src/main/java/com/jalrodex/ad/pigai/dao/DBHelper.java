/*
 * Creates and versions the SQLite file isRead.db, which holds the tables isRead, myStudents, down
 * and mytongxunlu used by the DAO classes. Each table is keyed by an autoincrement _id.
 */
package com.jalrodex.ad.pigai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrodex.ad.pigai.util.Logger;

public class DBHelper extends SQLiteOpenHelper{
	private static final String TAG = "DBHelper";
	//数据库名字
	private static String NAME="isRead.db";
	//数据库版本
	private static Integer VERSION=4;
	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}
	/**
	 * 数据库第一次创建的时候调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the file is first created, so these four schemas must match the ones
		// in onUpgrade.
		db.execSQL("create table isRead (_id integer primary key autoincrement,suuid varchar(50),tuuid varchar(50),stuid varchar(20))");
		db.execSQL("create table myStudents (_id integer primary key autoincrement,stuid varchar(20))");
		db.execSQL("create table down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		db.execSQL("create table mytongxunlu (_id integer primary key autoincrement,stuphone varchar(20))");
		Logger.i(TAG, "DBHelper执行了onCreate");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement uses if not exists and nothing is dropped. An upgrade therefore keeps
		// existing rows and adds only the tables that are missing, whatever oldVersion was.
		db.execSQL("create table  if not exists  isRead (_id integer primary key autoincrement,suuid varchar(50),tuuid varchar(50),stuid varchar(20))");
		db.execSQL("create table if not exists myStudents (_id integer primary key autoincrement,stuid varchar(20))");
		db.execSQL("create table if not exists down (_id integer primary key autoincrement,uuid varchar(50),issuccess varchar(50))");
		Logger.i(TAG, "DBHelper执行了onUpgrade");
		db.execSQL("create table if not exists mytongxunlu (_id integer primary key autoincrement,stuphone varchar(20))");
	}
}
