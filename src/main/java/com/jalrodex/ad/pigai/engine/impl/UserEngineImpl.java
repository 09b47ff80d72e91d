/*
 * Sends account, homework and grading requests for one user session and stores images, recordings
 * and text files on OSS. Each request method puts its form fields into the shared params map and
 * calls one of several parsers. The parser posts the map through NetWork.Post and turns the JSON
 * reply into the flag, code and description fields, and for some replies into profile or homework
 * fields. The caller then copies those fields into the single UserData instance and returns it, so
 * a method's fields must be filled before its parser runs. Upload methods build a date-based
 * object key, upload the bytes and return a public URL or null.
 */
package com.jalrodex.ad.pigai.engine.impl;

import com.aliyun.android.oss.OSSClient;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.CustomData;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.QuestionBankData;
import com.jalrodex.ad.pigai.bean.SquareData;
import com.jalrodex.ad.pigai.bean.SquareDiscussData;
import com.jalrodex.ad.pigai.bean.TPiGaiData;
import com.jalrodex.ad.pigai.bean.TeacherDynamicData;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.ChangeFileToStream;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.util.NetWork;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in instance fields between calls, so one object serves a sequence of requests and
 * calls must not overlap on it.
 */
public class UserEngineImpl implements UserEngine {

	private String add_time;
	/**
	 * Result of the last parsed reply: 0 for success, 1 for server failure, 2 for no reply or a
	 * parse error, and 3 when getFlag1 falls back to teacher fields. A reply code other than 0 or
	 * 1 leaves the value from the previous request in place.
	 */
	private int flag;
	private int code;
	private String mark_time;
	/**
	 * Message text from the reply's "tip" or "text" key, depending on the parser, or a fixed
	 * message set by getFlagUploadStudentData.
	 */
	private String description;
	private String role;
	private String username,avatar;
	private String id;
	private String tecaherId;
	private String student_name;// 学生昵称
	private String student_avatar;// 学生头像地址
	private String answer_length;// 原始录音时长
	private UUID uuid;
	/**
	 * URL of the most recent upload, or null after a failed one.
	 */
	private String ossPath;
	private static final String TAG = "UserEngineImpl";

	/**
	 * Every request method returns this same instance, so fields set by an earlier call, such as
	 * the id from login, remain unless a later call overwrites them.
	 */
	UserData data = new UserData();
	/**
	 * Every request posts this one map, and only login removes an entry, the password it put. Other
	 * keys put by earlier calls are sent again with later requests, and a later put of the same
	 * key, such as origin in zhuiWenData, replaces the earlier value.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Calendar.getInstance fixes the time when this object is created and the field is never
	 * refreshed, so every upload's date folder uses that creation date.
	 */
	private Calendar cal = Calendar.getInstance();
	private OSSClient ossClient = new OSSClient();
	@Override
	public void logoff() {
	}

	@Override
	public boolean isTimeOut() {
		return false;
	}

	@Override
	public List<PiGaiData> getPiGaiData() {
		return null;
	}

	@Override
	public List<CustomData> getCustomData() {
		return null;
	}

	@Override
	public List<SquareData> getSquareData() {
		return null;
	}

	@Override
	public List<SquareDiscussData> getSquareDiscussData() {
		return null;
	}

	@Override
	public boolean uploadSquareDiscuss() {
		return false;
	}

	@Override
	public List<FamousTeacherActionData> getFamousTeachersData() {
		return null;
	}

	@Override
	public List<FamousTeacherData> getFamousTeacherData() {
		return null;
	}

	@Override
	public boolean uploadPraise() {
		return false;
	}

	@Override
	public List<TPiGaiData> getTPiGaiData() {
		return null;
	}

	@Override
	public List<TeacherDynamicData> getTeacherDynamicData() {
		return null;
	}

	/**
	 * Key layout is path/year/month/day/uuid.jpg inside bucket "pigai". The bucket and folder are
	 * created before each upload, and any exception yields null instead of a URL.
	 */
	@Override
	public  String uploadFile(byte[] bytes, String path,UUID uuid){
		try {
			int currentYear = cal.get(Calendar.YEAR);
			// 通过Calendar对象获取月份
			int currentMonth = cal.get(Calendar.MONTH) + 1;
			// 通过Calendar对象获取日份
			int currentDay = cal.get(Calendar.DAY_OF_MONTH);
			String DirectoryPath = path + "/" + currentYear + "/"
					+ currentMonth + "/" + currentDay;
			ossClient.createBucket("pigai");
			ossClient.createFolder("pigai",
					DirectoryPath);
			// objectKey is static and shared, and later failed requests log it, so it holds the
			// key of whichever upload ran last.
			GloableParameters.objectKey = DirectoryPath + "/" +  uuid + ".jpg";
			ossClient.uploadObject("pigai",
					GloableParameters.objectKey, bytes);
			 // Public URL is the fixed host prefix plus the object key.
			 ossPath =  "http://files.oss.example/"+GloableParameters.objectKey;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG,"上传失败");
			ossPath =  null;
		}
		return ossPath;
	}

	@Override
	public String uploadFile(String filePath, String path, UUID uuid) {
		try {
			int currentYear = cal.get(Calendar.YEAR);
			// 通过Calendar对象获取月份
			int currentMonth = cal.get(Calendar.MONTH) + 1;
			// 通过Calendar对象获取日份
			int currentDay = cal.get(Calendar.DAY_OF_MONTH);
			String DirectoryPath = path + "/" + currentYear + "/"
					+ currentMonth + "/" + currentDay;
			ossClient.createBucket("pigai");
			ossClient.createFolder("pigai",
					DirectoryPath);
			// Extension is taken from the last dot, so "/sdcard/a.mp3" gives uuid + ".mp3". A path
			// with no dot makes lastIndexOf return -1, and substring(-1) throws, so the method
			// returns null.
			GloableParameters.objectKey = DirectoryPath + "/" + uuid	+ filePath.substring(filePath.lastIndexOf("."));
			ossClient.uploadObject("pigai",
					GloableParameters.objectKey, ChangeFileToStream.fileToBytes(filePath));
			ossPath =  "http://files.oss.example/"+GloableParameters.objectKey;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG,"上传失败");
			ossPath =  null;
		}
		return ossPath;
	}

	@Override
	public String uploadExceptionFile(byte[] bytes, String path, UUID uuid) {
		try {
			int currentYear = cal.get(Calendar.YEAR);
			int currentMonth = cal.get(Calendar.MONTH) + 1;
			int currentDay = cal.get(Calendar.DAY_OF_MONTH);
			String DirectoryPath = path + "/" + currentYear + "/"
					+ currentMonth + "/" + currentDay;
			ossClient.createBucket("pigai");
			ossClient.createFolder("pigai",
					DirectoryPath);
			// Same layout as the byte upload but with a .txt suffix.
			GloableParameters.objectKey = DirectoryPath + "/" + uuid + ".txt";
			ossClient.uploadObject("pigai",
					GloableParameters.objectKey, bytes);
			 ossPath =  "http://files.oss.example/"+GloableParameters.objectKey;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG,"上传失败");
			ossPath =  null;
		}
		return ossPath;
	}


	@Override
	public String uploadExceptionFile(byte[] bytes, String path, String fileName){
		try {
			int currentYear = cal.get(Calendar.YEAR);
			// 通过Calendar对象获取月份
			int currentMonth = cal.get(Calendar.MONTH) + 1;
			// 通过Calendar对象获取日份
			int currentDay = cal.get(Calendar.DAY_OF_MONTH);
			String DirectoryPath = path + "/" + currentYear + "/"
					+ currentMonth + "/" + currentDay;
			ossClient.createBucket("pigai");
			ossClient.createFolder("pigai",
					DirectoryPath);
			// Uses the given fileName instead of a UUID, so two uploads with the same name, path
			// and creation date target the same key.
			GloableParameters.objectKey = DirectoryPath + "/" + fileName + ".txt";
			ossClient.uploadObject("pigai",
					GloableParameters.objectKey, bytes);
			ossPath =  "http://files.oss.example/"+GloableParameters.objectKey;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG,"上传失败");
			ossPath =  null;
		}
		return ossPath;
	}

	@Override
	public List<QuestionBankData> getQuestionBankData() {
		return null;
	}

	@Override
	public void record() {
	}

	@Override
	public UserData regist(String phone, String pwd, String url) {
		params.put("phone", phone);
		params.put("password", pwd);
		getFlag(url);
		data.setCode(flag);
		return data;
	}

	@Override
	public int getVerifyCode(String phone, String url) {
		// origin "and008" stays in params for later requests until zhuiWenData or another call
		// replaces it.
		params.put("origin", "and008");
		params.put("phone", phone);
		getFlag(url);
		return flag;
	}

	/**
	 * 像服务器请求数据，获取标识符
	 * 
	 * @param url
	 */
	public void getFlag(String url) {
		// The whole params map is posted. Code 0 maps to flag 0 and code 1 to flag 1. A reply that
		// is not JSON, or lacks "code" or "tip", sets flag 2, and a null reply also sets 2.
		String json = NetWork.Post(url, params);
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("tip");
				Logger.i(TAG, "code=" + code);
				// Comparing the int's string form with "0" matches exactly when code equals 0.
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}
	/**
	 * Same mapping as getFlag, except the description comes from "text", so a reply that only has
	 * "tip" ends with flag 2.
	 */
	public void getFlag2(String url) {
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("text");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}
	/**
	 * Login parser. On code 0 it reads user_id, username and avatar. If any of those keys, or
	 * "tip", is missing, the catch tries teacher fields instead. role is read only when present,
	 * so otherwise the previous value is kept.
	 */
	public void getFlag1(String url) {
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("tip");
				if (jsonObj.has("role")) {
					role = jsonObj.getString("role");
				}
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
					id = jsonObj.getString("user_id");
					username = jsonObj.getString("username");
					avatar = jsonObj.getString("avatar");
					Logger.i(TAG, "user_id=" + id);
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				// 返回内容不是JSON时无法按教师字段解析
				if (jsonObj == null) {
					flag = 2;
					return;
				}
				// Example: {"code":0,"tip":"ok","teacher_id":"7","username":"a","avatar":"b"} has
				// no user_id, so getString throws and this branch sets id to "7" and flag to 3. A
				// missing teacher field here gives flag 2.
				try {
					id = jsonObj.getString("teacher_id");
					username = jsonObj.getString("username");
					avatar = jsonObj.getString("avatar");
					flag = 3;
				} catch (JSONException e1) {
					e1.printStackTrace();
					flag = 2;
				}
			}
		} else {
			flag = 2;
		}
	}
	@Override
	public int verifyPhone(String phone, String verifyCode, String url) {
		// Sends phone and verify_code, and the caller reads only the returned flag.
		params.put("phone", phone);
		params.put("verify_code", verifyCode);
		getFlag(url);
		return flag;
	}

	@Override
	public UserData login(String phone, String pwd, String url) {
		params.put("origin", "and008");
		params.put("phone", phone);
		params.put("password", pwd);
		getFlag1(url);
		params.remove("password");
		data.setCode(flag);
		data.setDescription(description);
		data.setId(id);
		data.setAvatar(avatar);
		data.setUsername(username);
		data.setRole(role);
		return data;
	}

	@Override
	public void forgetPwd() {
	}

	@Override
	public UserData changeUserName(String id, String userName, String url) {
		params.put("id", id);
		params.put("username", userName);
		getFlag(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	@Override
	public boolean uploadTeacherData() {
		return false;
	}

	@Override
	public UserData changeUserPicture(String id, String image, String url)
			throws Exception {
		// On flag 1 or 2 the logs show the static objectKey, which is the key of the last upload
		// in any method.
		params.put("id", id);
		params.put("avatar", image);
		getFlag(url);
		data.setCode(flag);
		data.setDescription(description);
		if (flag == 1 || flag == 2) {
			Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
			Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");
		}
		return data;

	}

	@Override
	public UserData uploadStudentZDYData(String student_id, String id,
											String teacher_id, String student_answer, String answer_length, String url) throws Exception {
		params.put("student_id", student_id);
		params.put("content", id);
		params.put("teacher_id", teacher_id);
		params.put("student_answer", student_answer);
		params.put("answer_length", answer_length);
		getFlagUploadStudentData(url);
		data.setCode(flag);
		data.setDescription(description);
		// The answer_length parameter shadows the field, so data receives the value that was sent,
		// not the one parsed from the reply. Avatar, name and add_time come from the fields the
		// parser filled.
		data.setAnswer_length(answer_length);
		data.setAvatar(student_avatar);
		data.setUsername(student_name);
		data.setAdd_time(add_time);
		if (flag == 1 || flag == 2) {
			Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
			Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");
		}
		return data;

	}

	@Override
	public UserData uploadStudentData(String student_id, String library_id,
								 String teacher_id, String student_answer, String answer_length,
								 String homework_type, String url) {
		params.put("student_id", student_id);
		params.put("library_id", library_id);
		params.put("teacher_id", teacher_id);
		params.put("student_answer", student_answer);
		params.put("answer_length", answer_length);
		params.put("homework_type", homework_type);
		getFlagUploadStudentData(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setAnswer_length(answer_length);
		data.setAvatar(student_avatar);
		data.setUsername(student_name);
		data.setAdd_time(add_time);
		if (flag == 1 || flag == 2) {
			Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
			Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");
		}
		return data;

	}

	/**
	 * 提交作业后解析服务器返回：
	 * code 为 1 时读取录音时长、学生昵称、学生头像和时间，flag 置为 0；
	 * 解析失败或无返回时 flag 为 2，并给出“作业添加失败！”的提示。
	 */
	private void getFlagUploadStudentData(String url) {
		// Code 0 maps to flag 1, and any code other than 0 or 1 leaves flag unchanged. A missing
		// key, such as "text", or a missing student field on code 1, sets flag 2 and replaces the
		// description.
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("text");
				Logger.i(TAG, "code=" + code);
				if ("1".equals(code + "")) {
					// The new homework id is written into data directly, before the other fields
					// are read, so it stays set even if a later getString throws.
					data.setId(jsonObj.getString("id"));// 新作业的id
					answer_length = jsonObj.getString("answer_length");// 原始录音时长
					student_name = jsonObj.getString("student_name");// 学生昵称
					student_avatar = jsonObj.getString("student_avatar");// 学生头像地址
					add_time = jsonObj.getString("add_time");// 自动批改生成时间
					Logger.i(TAG, "answer_length=" + answer_length);
					Logger.i(TAG, "student_name=" + student_name);
					Logger.i(TAG, "student_avatar=" + student_avatar);
					Logger.i(TAG, "add_time=" + add_time);
					flag = 0;
				} else if ("0".equals(code+"")) {
					flag = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = 2;
				description = "作业添加失败！";
			}
		} else {
			description = "作业添加失败！";
			flag = 2;
		}
	}

	@Override
	public UserData uploadStudentDataAgain(String library_id, String student_answer,String answer_length, String url) throws Exception {
		params.put("id", library_id);
		params.put("student_answer", student_answer);
		params.put("answer_length", answer_length);
		getFlag2(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setAnswer_length(answer_length);
		data.setAvatar(student_avatar);
		data.setUsername(student_name);
		data.setAdd_time(add_time);
		if (flag == 1 || flag == 2) {
			Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
			Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");
		}
		return data;
	}

	@Override
	public int getModifyWork(String id, String teacher_id, String teacher_mark,
						  String mark_length, String url) {
		// 修改自动批改作业
		params.put("id", id);
		params.put("teacher_id", teacher_id);
		params.put("teacher_mark", teacher_mark);
		params.put("mark_length", mark_length);
		getFlag_Teacher(url);
		data.setCode(flag);
		data.setDescription(description);
		return 0;
	}

	@Override
	public UserData getMyModifyWork(String id, String teacher_id, String teacher_mark, String mark_length,
			String student_score, String url) {
		params.put("id", id);
		params.put("teacher_id", teacher_id);
		params.put("teacher_mark", teacher_mark);
		params.put("mark_length", mark_length);
		params.put("student_score", student_score);
		getFlag_Teacher(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setAdd_time(mark_time);
		return data;
	}

	@Override
	public UserData getMyModifyWork(String id, String teacher_mark, String mark_length, String student_score, String url) {
		params.put("id", id);
		params.put("teacher_mark", teacher_mark);
		params.put("mark_length", mark_length);
		params.put("student_score", student_score);
		getFlag_Teacher(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}
	/**
	 * 像服务器请求数据，获取标识符
	 * 
	 * @param url
	 */
	public void getFlag_Teacher(String url) {
		// Like getFlag2, but code 0 also requires "mark_time". Without it the flag becomes 2 even
		// though the server reported success.
		String json = NetWork.Post(url, params);
			
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("text");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					mark_time = jsonObj.getString("mark_time");
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}

	@Override
	public boolean deleteOssFile(String filePath) {
		// filePath is the object key within the "pigai" bucket, such as the objectKey an upload
		// produced, not the public URL.
		return ossClient.deleteObject("pigai", filePath);

	}

	/**
	 * 像服务器请求数据，获取标识符
	 * 
	 * @param url
	 */
	public void getCancel(String url) {
		// Same parsing as getFlag2, with the description taken from "text".
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("text");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}
	
	@Override
	public int cancel_work(String id, String url) {
		// 撤销作业
		params.put("id", id);
		getCancel(url);
		data.setCode(flag);
		data.setDescription(description);
		return flag;
	}

	@Override
	public UserData yzNeiCeMa(String code, String url) {
		// 验证内测码
		params.put("code", code);
		getFlag(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	@Override
	public UserData changeTeacherPwd(String oldPwd, String newPwd, String phone, String url) {
		params.put("new_password", newPwd);
		params.put("old_password", oldPwd);
		params.put("phone", phone);
		getFlag(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	/**
	 * Parsing matches getFlag, with the description from "tip".
	 */
	public void getFlagSelectIdentity(String url) {
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				description = jsonObj.getString("tip");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}
	
	@Override
	public UserData selectIdentity(String user_id, String invitation_id,String url) {
		// 选择身份
		params.put("user_id", user_id);
		params.put("verify_code", invitation_id);
		getFlagSelectIdentity(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setTecaherId(tecaherId);
		return data;
	}

	@Override
	public UserData stuToTeacherScore(String id, String score, String url) {
		params.put("id", id);
		params.put("teacher_score", score);
		getFlag2(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	@Override
	public UserData qiangZuoYe(String id, String url) {
		params.put("id", id);
		getFlag2(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	@Override
	public UserData giveWorksToStudents(String teacher_id, String id, String students, String homework_type, String url) {
		params.put("teacher_id", teacher_id);
		params.put("library_id", id);
		params.put("student", students);
		params.put("homework_type", homework_type);
		getFlag(url);
		data.setCode(flag);
		data.setDescription(description);
		return data;
	}

	@Override
	public UserData zhuiWenData(String student_id, String teacher_id, String id,
			String content, String answer_length, String vull_audio_path, String url) {
		params.put("student_id", student_id);
		params.put("teacher_id", teacher_id);
		params.put("audio", content);
		params.put("homework_id", id);
		params.put("audio_length", answer_length);
		params.put("origin", vull_audio_path);
		getFlagZhuiWen(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setAdd_time(add_time);
		return data;
	}

	/**
	 * description and add_time are read only on code 1. On code 0 both keep their previous values.
	 * On code 1 a missing "text" or "add_time" turns the flag from 1 into 2.
	 */
	private void getFlagZhuiWen(String url) {
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else if ("1".equals(code + "")) {
					flag = 1;// 请求失败
					description = jsonObj.getString("text");
					add_time = jsonObj.getString("add_time");
				}
			} catch (Exception e) {
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}

	@Override
	public UserData uploadVipStudentData(String id, String student_answer,String answer_length,
			String url) throws Exception {
		params.put("id", id);
		params.put("student_answer", student_answer);
		params.put("answer_length", answer_length);
		// Shares getFlagUploadStudentData with the other student uploads, so code 1 is success.
		// data gets the answer_length that was sent.
		getFlagUploadStudentData(url);
		data.setCode(flag);
		data.setDescription(description);
		data.setAnswer_length(answer_length);
		data.setAvatar(student_avatar);
		data.setUsername(student_name);
		data.setAdd_time(add_time);
		if (flag == 1 || flag == 2) {
			Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
			Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");
		}
		return data;

	}

	@Override
	public UserData uploadZuoWenData(String student_id, String large_image, String thumbnails, String teacher_id,
			String homework_type, String url) throws Exception {
		// 作文上传
		params.put("student_id", student_id);
		params.put("large_image", large_image);
		params.put("thumbnails", thumbnails);
		params.put("teacher_id", teacher_id);
		params.put("homework_type", homework_type);
		getZuoWenStudentData(url);
		data.setCode(flag);
		return data;
	}

	/**
	 * Unlike the other parsers, any code other than 0 maps to 2 rather than 1, and the description
	 * is not touched.
	 */
	private void getZuoWenStudentData(String url) {
		// 上传作文的返回标识符判断
		String json = NetWork.Post(url, params);
		
		Logger.i(TAG, "json=" + json);
		if (json != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
				code = jsonObj.getInt("code");
				Logger.i(TAG, "code=" + code);
				if ("0".equals(code + "")) {
					flag = 0;// 请求成功
				} else{
					flag = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = 2;
			}
		} else {
			flag = 2;
		}
	}

}
