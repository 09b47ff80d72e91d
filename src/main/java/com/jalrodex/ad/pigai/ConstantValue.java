/*
 * Gathers the app's shared constants in one interface. The server endpoint URLs are built by
 * appending path segments to one base address. The file also holds external-storage folders for
 * cached images, teacher data, homework and audio, user-facing network messages, and one shared
 * asynchronous HTTP client. Interface fields are implicitly public static final, so each value is
 * fixed once the interface is initialized, and the folders are computed from the external storage
 * directory at that moment. URLs ending in "=" need an id or bound appended by the caller before
 * use. The client is the one mutable object, so a setting applied to it, such as the startup
 * timeout, affects every request made through it.
 */
package com.jalrodex.ad.pigai;

import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public interface ConstantValue {
	// ali-bucket
	String OSS_ENDPOINT = "http://oss.aliyuncs.com";
	/**
	 * Bucket name kept beside OSS_ENDPOINT; the endpoint and the bucket together address the
	 * remote object storage.
	 */
	String BUCKETNAME = "pigai";
	
	 // app 标识
	String gaLabel = "android";

	/**
	 * A complete download address for the app package, not built from comPath, so changing the
	 * base address does not move it.
	 */
	String upLoadPath="http://download.example/app-android/app.apk";
	
	/**
	 * Base address for every constant below that is written as comPath + path, so changing it
	 * moves all of those endpoints at once.
	 */
	String comPath = "http://api.example";
	
	
	/**
	 * IMAGE_URI and CROP_IMAGE_URI are keys, not addresses: the code that stores a value and the
	 * code that reads it must both use the constant so the two strings match exactly.
	 */
	String IMAGE_URI = "iamge_uri";
	String CROP_IMAGE_URI = "crop_image_uri";
	String getTPOPath = comPath+"/brain_dumps/tpo_index.json"; //TPO题
	/**
	 * Push URLs end with local_min= and pull URLs with local_max=, so the caller appends a lower
	 * or an upper bound, e.g. getUpTPOPath + 40 gives ".../tpo_push.json?local_min=40".
	 */
	String getUpTPOPath = comPath+"/brain_dumps/tpo_push.json?local_min="; //TPO题
	String getDownPath = comPath+"/brain_dumps/tpo_pull.json?local_max="; //TPO题
	/**
	 * The machine-question group mirrors the TPO group above: one index URL, one push URL taking
	 * local_min and one pull URL taking local_max.
	 */
	String getJiJingPath = comPath+"/brain_dumps/machine_index.json"; //机经题
	String getUpJiJingPath = comPath+"/brain_dumps/machine_push.json?local_min="; //机经题
	String getDownJiJingPath = comPath+"/brain_dumps/machine_pull.json?local_max="; //机经题
	
	// 系统基本路径
	public static final String MySDPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "jalrodex" + File.separator + "pigai" + File.separator;
	
	// 图片缓存路径
	public static final String MyImageCachePath = MySDPath + "image";
	/**
	 * MySDPath already ends with a separator, so folder names are appended directly, while the
	 * four teacher folders below add their own separator, e.g. MY_TEACHER_HAOPING resolves to
	 * <external storage>/jalrodex/pigai/famousTeacher/haoping.
	 */
	public static final String MyTeacherCachePath = MySDPath + "famousTeacher";
	public static final String MY_ZUOWEN_TEACHER_HAOPING = MyTeacherCachePath + File.separator + "haopingzuowen";
	public static final String MY_ZUOWEN_TEACHER_QINLAO = MyTeacherCachePath + File.separator + "qinlaozuowen";
	public static final String MY_TEACHER_HAOPING = MyTeacherCachePath + File.separator + "haoping";
	public static final String MY_TEACHER_QINLAO = MyTeacherCachePath + File.separator + "qinlao";
	
	
	/**
	 * Homework cache folder, a sibling of the image and teacher folders under the same MySDPath
	 * root.
	 */
	public static final String MyHomeWorkCachePath = MySDPath + "homework";
	
	// 音频缓存路径
	public static final String MyCachePath = MySDPath + "audio";
	/**
	 * Network audio uses its own folder, separate from MyCachePath, so the two kinds of audio
	 * files never share a directory.
	 */
	public static final String MyNetCachePath = MySDPath + "netWorkAudio";
	
	
	// 基本路径
	String path = comPath + "/mobile_users/verify_code";
	/**
	 * Each mobile_users path below is a plain URL with no query string, so callers send their
	 * parameters in the request rather than appending them.
	 */
	String verifyPath = comPath + "/mobile_users/verify_phone";
	String selectIdentityPath = comPath + "/mobile_users/trainee_verify";
	String registPath = comPath + "/mobile_users/register";
	String newVerifyPath = comPath + "/mobile_users/new_verify";
	String changeUserName = comPath + "/mobile_users/modify_username";
	String loginPath = comPath + "/mobile_users/login";
	String resetPwdPath = comPath + "/mobile_users/reset_password";
	String updateIcron = comPath + "/mobile_users/update_avatar";
	String tpoPath = comPath + "/tpo_banks.json";
	String jijingyucePath = comPath + "/gmat_banks.json";
	String zdyPath = comPath + "/brain_dumps/custom_question";
	String haoPingBangPath = comPath+"/xmpg/v1/api/speaking_praise_order";
	String qinLaoBangPath = comPath+"/xmpg/v1/api/speaking_diligent_order";
	String haoPingBangPathZuoWen = comPath+"/xmpg/v1/api/praise_order";
	String qinLaoBangPathZuoWen = comPath+"/xmpg/v1/api/diligent_order";
	String bannersPath = comPath + "/api/v1/banners/index";
	String huoyueyonghuPath = comPath + "/api/v1/activities/create";
	String zhuangJiLiangPath = comPath + "/api/v1/analyses/create";
	
	/**
	 * The caller appends the title value after "title=", e.g. tpoSecondPath + "TPO1".
	 */
	String tpoSecondPath = comPath + "/xmpg/v1/api/tpo?title=";
	
	// 我的学生基本路径
	String getMyStudentsPath = comPath+"/teachers/teacher_trainee.json?teacher_id=";
	
	// 获取老师列表基本路径
	String getTeacherPath = comPath+"/teachers.json";
	
	//修改登录密码
	String changeTeacherPwd = comPath+"/teachers/change_password";
	String updateTeacherIcron = comPath+"/teachers/update_avatar";
	
	//名师
	String famousTeacherOrder = comPath+"/teachers/master_index.json";
	
	//获取老师状态
	String getTeacherList = comPath+"/teachers/status.json";
	
	//语音换一批
	String TeacherRandom = comPath+"/home_works/random_one.json";
	
	//轮询应判老师的位置
	String getTeacherListActionPush = comPath+"/xmpg/v1/api/locate_teacher_push?teacher_id=";
	//拉取应判老师的位置
	String getTeacherActionPullList = comPath+"/home_works/locate_teacher_pull.json?teacher_id=";
	//获取老师位置列表
	String getTeacherListPush = comPath+"/teachers/push.json";
	//获取老师位置列表
	String getTeacherActionList = comPath+"/xmpg/v1/api/locate_teacher_index?teacher_id=";
	/**
	 * The caller appends a student id after "student_id=".
	 */
	String isStudentInfoPath = comPath+"/mobile_users/my_count.json?student_id=";
	
	//创建作业
	String uploadStudentHomeWorkPath = comPath+"/xmpg/v1/api/other_upload";
	//补交作业
	String uploadAgainStudentHomeWorkPath = comPath+"/home_works/modify_homework";
	
	//获取此任务的作业
	String getStudentHomeWorkPath = comPath+"/xmpg/v1/api/homework_index?student_id=";
	
	//获取此任务的作业
	String getUpStudentHomeWorkPath = comPath+"/xmpg/v1/api/homework_push?student_id=";
	
	//获取此任务的作业
	String getDownStudentHomeWorkPath = comPath+"/home_works/student_pull.json?student_id=";
	
	
	
	
	//没有老师处理作业
	String teacher_nochoice_student = comPath+"/home_works/mark_not_teacher";
	//老师抢作业
	String teacher_qiangzuoye_path = comPath+"/home_works/not_teacher.json";
	//老师轮询抢作业
	String teacher_qiangzuoye_down_path = comPath+"/home_works/not_teacher_push.json";
	//老师选择学生
	String teacher_choice_student = comPath+"/home_works/mark_has_teacher";
	
	String isCanPigaiPath = comPath+"/home_works/correct_not_teacher";
	
	//轮询老师已判作业
	String teacher_look_student_atwo_more = "&local_min=";
	//老师所有已判作业
	String teacher_look_student_atwo = comPath+"/home_works/has_teacher.json?teacher_id=";
	//轮询老师所有已判作业
	String teacher_look_student_atwo_down = comPath+"/home_works/has_teacher_push.json?teacher_id=";
	/**
	 * Holds the same URL text as teacher_look_student_atwo_down; joined with
	 * teacher_look_student_atwo_more it carries two parameters, e.g.
	 * teacher_look_student_atwo_more1 + 7 + teacher_look_student_atwo_more + 30 gives
	 * "...has_teacher_push.json?teacher_id=7&local_min=30".
	 */
	String teacher_look_student_atwo_more1 = comPath+"/home_works/has_teacher_push.json?teacher_id=";
	
	// 修改状态
	String teacher_modify_student_atwo = "/home_works/mark_has_teacher";
	String correct_has_teacher = "/home_works/correct_has_teacher";
	/**
	 * Unlike the two relative paths just above, this one already includes comPath and is a
	 * complete URL.
	 */
	String cancel_not_teacher = comPath+"/home_works/cancel_not_teacher";
	
	//布置作业
	String giveWorksToStudentsPath = comPath+"/xmpg/v1/api/arrange_works";
	
	//老师布置作业学生列表
	String getStudentsHomeWorksPath = comPath+"/xmpg/v1/api/teacher_arrange_index?student_id=";

	/**
	 * Load-more counterpart of getStudentsHomeWorksPath; both take a student id appended after
	 * "student_id=".
	 */
	String getStudentsHomeWorksLoadMorePath = comPath+"/home_works/teacher_arrange_push.json?student_id=";
	
	//我的学生列表
	String myStudentsPath = comPath+"/teachers/my_arrange_index.json?teacher_id=";
	
	//我的学生列表上拉加载
	String myStudentsLoadMorePath = comPath+"/teachers/my_arrange_push.json?teacher_id=";
	
	//待批改
	String teacherDaiPiGaiPath = comPath+"/xmpg/v1/api/teacher_unmark_index?teacher_id=";
	/**
	 * The student-side pending lists come in pairs: an index URL for the first page and a push URL
	 * for more, each taking an appended student_id, like the teacher_id pair around them.
	 */
	String daipigaiPath = comPath+"/xmpg/v1/api/wait_marking_index?student_id=";
	String daipigaiLoadPath = comPath+"/xmpg/v1/api/wait_marking_push?student_id=";
	String teacherDaiPiGaiLoadMorePath = comPath+"/xmpg/v1/api/teacher_unmark_push?teacher_id=";
	
	//热门推荐
	String hotPath = comPath+"/home_works/hot_mark.json";
	
	//抢任务
	String teacherQiangrenwuPath = comPath+"/xmpg/v1/api/grab_one";
	String zuowenTeacherPath = comPath+"/xmpg/v1/api/write_teachers";
	
	
	// 详情
	String isStudentDetailPath = comPath+"/home_works/student_mark_index.json?student_id=";
	String isStudentDetailLoadMorePath = comPath+"/home_works/student_mark_push.json?student_id=";
	
	/**
	 * Both hot-detail URLs end with "id=", so the caller appends the topic id; the push variant
	 * serves further pages.
	 */
	String actionHotDetailPath = comPath+"/home_works/topic_task_index.json?id=";
	String actionHotDetailPushPath = comPath+"/home_works/topic_task_push.json?id=";
	
	//作业布置
	String studentsDoHomeWorkPath = comPath+"/xmpg/v1/api/answer_arrange";
	/**
	 * Upload endpoints: follow-up questions go to homework_examine_create and essays go to
	 * write_upload, each a full URL without a query string.
	 */
	String upLoadZhuiWenPath = comPath+"/xmpg/v1/api/homework_examine_create";
	String upLoadZuoWenPath = comPath+"/xmpg/v1/api/write_upload";
	
	//学员待评价列表
	String daipingjiaPath = comPath+"/xmpg/v1/api/wait_evaluated_index?student_id=";
	/**
	 * Load-more counterpart of daipingjiaPath, taking the same appended student_id.
	 */
	String daipingjiaLoadPath = comPath+"/xmpg/v1/api/wait_evaluated_push?student_id=";
	
	
	String neiCePath = comPath+"/mobile_users/closed_beta";
	
	//学员给老师评分
	String stuToTeacherScore = comPath+"/home_works/evaluate_to_teacher";
	
	
	// 网络提示
	String netSuccess = "刷新成功";
	/**
	 * The network-status messages are user-facing text; unlike the URLs, changing them alters only
	 * what is displayed, not any request.
	 */
	String netLoadSuccess = "加载成功";
	String netNoNewData = "没有新数据了";
	String netStence = "请连接网络";
	String netTimeOut = "连网超时,请检查网络";
	String netBusy = "网络环境较差,请重试";

	// 设置网络访问
	public static AsyncHttpClient client = new AsyncHttpClient();
}
