/*
 * Declares the contract for a user engine, covering sign-in, registration and phone checks,
 * profile and identity updates, work submissions, file uploads and fetching lists of beans for
 * display. Most account and work calls hand back a UserData, the list fetches return typed bean
 * lists, and a few report outcomes as boolean or int. The interface holds no state and fixes no
 * call order, so both are left to whichever class implements it.
 */
package com.jalrodex.ad.pigai.engine;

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

import java.util.List;
import java.util.UUID;

public interface UserEngine {

    /**
     * Takes no arguments and returns nothing, so any input and any result must pass through the
     * implementing object's own state.
     */
    public void forgetPwd();

	public List<PiGaiData> getPiGaiData();

    public List<TPiGaiData> getTPiGaiData();

    public List<QuestionBankData> getQuestionBankData();

    public List<TeacherDynamicData> getTeacherDynamicData();

    public List<FamousTeacherData> getFamousTeacherData();

    public List<FamousTeacherActionData> getFamousTeachersData();

	public UserData login(String phoneNum, String pwd, String loginType);

    public UserData selectIdentity(String classKey, String identityType, String userId);

    /**
     * Like the other profile uploads and changeUserPicture and uploadZuoWenData, this declares a
     * checked Exception, so every caller must catch it or declare it too.
     */
    public UserData uploadStudentData(String userId, String school, String className, String my_grade, String classKey, String user_name, String trueName) throws Exception;

    public UserData uploadStudentDataAgain(String userId, String school, String className, String my_grade) throws Exception;

    public UserData uploadStudentZDYData(String userId, String my_grade, String xueZhi, String xueCe, String className, String classKey) throws Exception;

    public UserData uploadVipStudentData(String userId, String realName, String company, String userTitle) throws Exception;

    public UserData zhuiWenData(String eventHappenTime, String eventDetail, String eventTime, String eventNumber, String userId, String submitTime, String classId);

    public UserData changeUserName(String userName, String userId, String nickName);

    public UserData changeUserPicture(String userId, String changeUserPictureUrl, String acceptEntityData) throws Exception;

    public boolean deleteOssFile(String picUrl);

    public boolean uploadPraise();

    public boolean uploadSquareDiscuss();

    public boolean uploadTeacherData();

    /**
     * Takes both the old and new password along with the phone number and user name, and returns a
     * UserData rather than a simple success flag.
     */
    public UserData changeTeacherPwd(String old_pwd, String new_pwd, String user_phone_number, String user_name);

    /**
     * Returns an int, unlike the UserData-returning work calls; the meaning of its values is set
     * by the implementation.
     */
    public int getModifyWork(String workNumber, String submitTime, String vipSchool, String wordsNumber, String userId);

    public int cancel_work(String cancelWork, String cancelSubmitTime);

    public UserData getMyModifyWork(String stuModifyWorkNumber, String stuModifyTime, String stuModifySubmitTime, String my_stuModifyWordsNumber, String classId);

    /**
     * Overloads the method above with one extra trailing toStatus argument; the other five
     * parameters match in order.
     */
    public UserData getMyModifyWork(String stuModifyWorkNumber, String stuModifyTime, String stuModifySubmitTime, String my_stuModifyWordsNumber, String classId, String toStatus);

    public UserData stuToTeacherScore(String wordNum, String score, String submitTime);

    public UserData yzNeiCeMa(String userId, String workNumber);

    public UserData qiangZuoYe(String userId, String submitTime);

    public UserData uploadZuoWenData(String userPicture, String userName, String userSex, String userAge, String userSchool, String userIntroduction) throws Exception;

    public String uploadFile(String eventPicUrl, String event_type, UUID autoPassword);

    /**
     * Both uploadFile overloads take a UUID and return a String; this one accepts raw bytes
     * instead of a String source.
     */
    public String uploadFile(byte[] bytes, String event_type, UUID autoPassword);

    public String uploadExceptionFile(byte[] bytes, String event_type, UUID autoPassword);

    /**
     * Differs from the overload above only in taking the identifier as a String rather than a
     * UUID.
     */
    public String uploadExceptionFile(byte[] bytes, String event_type, String uuid);

    public boolean isTimeOut();

    /**
     * Returns an int status code, as verifyPhone does, rather than a UserData.
     */
    public int getVerifyCode(String userPhoneNumber, String identifyCode);

    public int verifyPhone(String userPhoneNumber, String identifyCode, String regist);

    public UserData regist(String userPhoneNumber, String userPassword, String verifyPassword);

	//获取自定义数据
	List<CustomData> getCustomData();

	//获取广场数据
	List<SquareData> getSquareData();

	//获取广场讨论数据
	List<SquareDiscussData> getSquareDiscussData();

	//布置作业
	public UserData giveWorksToStudents(String keyNum, String classId, String classInternet, String workStartingTime, String workEndingTime);

	//登出
	public void logoff();

    /**
     * Takes no arguments and returns nothing, so any effect of this call lives in the
     * implementation.
     */
    public void record();

}
