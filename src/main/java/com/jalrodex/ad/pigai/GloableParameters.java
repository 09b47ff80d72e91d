/*
 * Holds process-wide mutable state as public static fields with no accessors, so any class can
 * read or replace the shared teacher, homework, question-bank, comment and paging data between
 * screens. Every field starts null except isToRefresh and isDowning, which start false, and
 * teacherId, which starts as "0". Readers must therefore handle null until some other code assigns
 * a value. The values last only as long as the process; nothing here saves them.
 */
package com.jalrodex.ad.pigai;

import android.content.Context;
import android.widget.ImageView;

import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.HotDetailData;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.bean.UpDownData;

import java.util.ArrayList;
import java.util.List;

public class GloableParameters {
	public static String audioPath;
	public static boolean isToRefresh = false;
	/**
	 * A static Context shared across the process; whatever is stored here stays referenced for the
	 * life of the process.
	 */
	public static Context context;
	public static String objectKey;

	public static UpDownData upDownData; // TPO题
	public static UpDownData upDownJJData; // 机经题

	public static String status;
	public static ArrayList<ImageView> menuList;
	public static ArrayList<ImageView> teacherIcronList;
	public static List<TeacherIcronData> teacherData;
	/**
	 * Nested lists: each inner list groups MyPingLunData items, and the outer list collects those
	 * groups.
	 */
	public static List<List<MyPingLunData>>teacherPingLun;
	
	public static List<List<MyPingLunData>>homeWorksPingLun;
	public static List<List<MyPingLunData>>homeWorksDaiPingJiaPingLun;
	public static String fileCacheDir;

	// 存放老师的列表和位置
	public static List<FamousTeacherData> ftListJson;
	public static List<FamousTeacherData> ftListJsonZuowen;
	public static List<FamousTeacherData> ftListJsonQinLaoBang;
	public static List<FamousTeacherData> ftListJsonQinLaoBangZuowen;
	public static List<FamousTeacherActionData> ftActionJson;
	public static List<TeacherIcronData> teacherZuoWenData;

	/**
	 * Starts as "0" rather than null, so concatenating it into a query string before it is set
	 * yields "teacher_id=0" instead of "teacher_id=null".
	 */
	public static String teacherId = "0";

	public static UpDownData upDownTPOData; // TPO题
	public static UpDownData upDownFXData;
	public static UpDownData upDownHotData;
	public static UpDownData upDownTeacherActionData;

	/**
	 * Shared flag, false until some code sets it; being static, one value is seen by every class.
	 */
	public static boolean isDowning = false;

	public static List<TpoSecondData> tpoSecond; 
	public static List<HotDetailData> piGaiHotJson;
	public static List<PiGaiData> piGaiJson; // 已判作业

	public static List<TpoTitleData> tpoTitle; // Tpo详细信息
	public static List<TpoTitleData> jjTitle; // Jj详细信息
	public static String tpoContent;
	public static List<TiKuData> tiKuJson;
	public static List<TiKuData> tiKuJiJingJson; // 机经题库列表
	public static String jjContent;
	public static  List<TiKuData> tiKuHotJson;
}
