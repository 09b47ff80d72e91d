/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters
 * for login details, image paths and several true/false flags. Every setter writes through the
 * single editor made in the constructor and calls commit at once, which is synchronous, so the
 * value is on disk when the call returns. Getters read the preferences object directly and fall
 * back to a fixed default when a key was never written.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * This one editor is shared by every setter. Each put is followed by its own commit, so no
	 * edit is left pending for another setter to flush.
	 */
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Removes every key in the file. Afterwards each getter returns its default again, such as
	 * null for getPhone and true for getisFirst.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	public void setPhone(String phone) {
		editor.putString("phone", phone);
		editor.commit();
	}

	public String getPhone() {
		return sp.getString("phone", null);
	}

	public void setPasswd(String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}

	public String getPasswd() {
		return sp.getString("passwd", null);
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}

	public String getId() {
		return sp.getString("id", null);
	}

	public String getName() {
		return sp.getString("name", null);
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	    
	}
	/**
	 * Returns the literal "img", not null, when nothing was stored, so callers cannot test for
	 * null here. getLocalImg does the same for its own key.
	 */
	public String getImg() {
		return sp.getString("img", "img");
	}
	public void setLocalImg(String img) {
		editor.putString("imgLocalPath", img);
		editor.commit();
	    
	}
	public String getLocalImg() {
		return sp.getString("imgLocalPath","img");
	
	}
	public void setImg(String img) {
		editor.putString("img", img);
		editor.commit();
	    
	}
	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	    
	}
	/**
	 * Defaults to true, so a new or cleared file reads as true until setIsFirst(false) has been
	 * committed.
	 */
	public boolean getisFirst() {
		return sp.getBoolean("isFirst",true);
	
	}
	/**
	 * The value is stored under the key "isCompositionTeacher", which differs from the method
	 * name; the getter defaults to false.
	 */
	public void setIsZuoWenTeacher(boolean isCompositionTeacher) {
		editor.putBoolean("isCompositionTeacher", isCompositionTeacher);
		editor.commit();
	    
	}
	public boolean getIsZuoWenTeacher() {
		return sp.getBoolean("isCompositionTeacher",false);
	
	}
	public void setIsStudent(boolean isStudent) {
		editor.putBoolean("isStudent", isStudent);
		editor.commit();
	    
	}
	public boolean getIsStudent() {
		return sp.getBoolean("isStudent",true);
	
	}
	public void setIsVipStudent(boolean isStudent) {
		editor.putBoolean("isVipStudent", isStudent);
		editor.commit();
	    
	}
	public boolean getIsVipStudent() {
		return sp.getBoolean("isVipStudent",false);
	
	}
	public void setIsDoHomeWork(boolean isDoHomeWork) {
		editor.putBoolean("isDoHomeWork", isDoHomeWork);
		editor.commit();
	    
	}
	public boolean getIsDoHomeWork() {
		return sp.getBoolean("isDoHomeWork",true);
	
	}
	public void setIsSetNickName(boolean isSetNickName) {
		editor.putBoolean("isSetNickName", isSetNickName);
		editor.commit();
	    
	}
	public boolean getIsSetNickName() {
		return sp.getBoolean("isSetNickName",true);
	
	}
	public void setIsSuccess(boolean isSuccess) {
		editor.putBoolean("isSuccess", isSuccess);
		editor.commit();
	    
	}
	public boolean getIsSuccess() {
		return sp.getBoolean("isSuccess",false);
	
	}
	public void setTeacherId(String id) {
		editor.putString("teacherId", id);
		editor.commit();
	    
	}
	public String getTeacherId() {
		return sp.getString("teacherId", null);
	}
}
