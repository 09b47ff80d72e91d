/*
 * Turns JSON response strings into lists or single instances of bean objects, using org.json to
 * parse a top-level object and copy named keys into bean setters. Most methods read an integer
 * "count" (or "total") from the root and then walk that many entries of a "data" array, building
 * one bean per entry; a few walk the array's own length instead. The class keeps no mutable state,
 * so methods can be called in any order and from any thread. Failures are signalled by return
 * value: most methods return null when parsing fails, and null input either returns null or throws
 * IllegalArgumentException depending on the method.
 */
package com.jalrodex.ad.pigai.util;

import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.HotDetailData;
import com.jalrodex.ad.pigai.bean.JingHuaData;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.StudentDetailsData;
import com.jalrodex.ad.pigai.bean.StudentsHomeWorksData;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntityAtWo;
import com.evnevo.more.domain.More;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for static parsing methods; its only field is a constant, so each call depends on
 * nothing but its arguments.
 */
public class AndroidJsonUtil {

    /**
     * Log tag handed to Logger.i in getAtWoDataList and getDaiPiGaiDataList.
     */
    private static final String TAG = null;

    /**
     * 返回题库中问题列表
     *
     * @return List<TiKuData>
     */
    public static List<TiKuData> getTiKuDataList(String jsonString, int index) {
        // Reads one group of question-bank entries: the root "count" gates the work, element
        // number index of the root "data" array is taken, and every entry of that element's
        // "library" array becomes a TiKuData holding id, title and content.
        List<TiKuData> maps = null;
        // Null input and a failed parse both yield null, so a caller cannot tell those two cases
        // apart from the result alone.
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<TiKuData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            // getInt throws JSONException when "count" is missing or not numeric, which ends in
            // the catch below and returns null; a count of 0 returns an empty list without
            // touching "data".
            int count = j.getInt("count");
            if (count != 0) {
                // index is a position in the "data" array, not an id; with a two-element array,
                // index 2 makes get throw JSONException and the method returns null. A non-object
                // element raises ClassCastException, which this catch does not handle, so it
                // reaches the caller.
                JSONObject json1 = (JSONObject) j.getJSONArray("data").get(index);
                JSONArray json = json1.getJSONArray("library");
                // Unlike the count-driven loops elsewhere in this class, this loop is bounded by
                // the "library" array's own length, so "count" only decides whether any parsing
                // happens.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject json2 = (JSONObject) json.get(i);
                    TiKuData data = new TiKuData();
                    data.setId(json2.getString("id"));
                    data.setTitle(json2.getString("title"));
                    data.setContent(json2.getString("content"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            // A single entry missing "id", "title" or "content" discards every entry already
            // parsed, because the partial list is dropped and null returned.
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回标题数据
     *
     * @return List<TpoTitleData>
     */
    public static List<TpoTitleData> getJJTitleDataList(String jsonString) {
        // Builds title rows from the root "data" array, taking "gmat_title" into the title and
        // "gmat_recommend" into the num field of each TpoTitleData.
        List<TpoTitleData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<TpoTitleData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                // The loop is bounded by the server's "count", not by the array length: count 3
                // with five entries yields three items, while count 5 with three entries makes
                // get(3) throw and the method returns null.
                for (int i = 0; i <count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    TpoTitleData data = new TpoTitleData();
                    data.setTpoTitle(json1.getString("gmat_title"));
                    data.setNum(json1.getString("gmat_recommend"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回braindumps数据
     *
     * @return List<TpoSecondData>
     */
    public static List<TpoSecondData> getTpoTitleTwoDataList(String jsonString) {
        // Reads every entry of the root "braindumps" array into a TpoSecondData; no "count" key is
        // needed because the loop uses the array length.
        List<TpoSecondData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        // The list is created before the try block, so after a parse failure the method still
        // returns it with whatever entries were finished, rather than null.
        maps = new ArrayList<TpoSecondData>();
        try {
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("braindumps");
            for (int i = 0; i < json.length(); i++) {
                JSONObject json1 = (JSONObject) json.get(i);
                TpoSecondData data = new TpoSecondData();
                data.setId(json1.getString("id"));
                data.setTitle(json1.getString("title"));
                data.setTpo_title(json1.getString("tpo_title"));
                data.setContent(json1.getString("content"));
                data.setArticle(json1.getString("article"));
                data.setAudio(json1.getString("audio"));
                maps.add(data);
            }
        } catch (JSONException e) {
            // No return here: if the third entry lacks "audio", the caller receives a list of the
            // first two entries. A missing "braindumps" key gives an empty list; only null input
            // gives null.
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * 返回数据
     *
     * @return List<TpoTitleData>
     */
    public static List<TpoTitleData> getTpoTitleDataList(String jsonString) {
        // Collects only the "tpo_title" value of each of the first count entries of "data", one
        // TpoTitleData per entry; other keys in the entries are ignored.
        List<TpoTitleData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<TpoTitleData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);

                    TpoTitleData data = new TpoTitleData();
                    data.setTpoTitle(json1.getString("tpo_title"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }


    public static String getLocalMin(String jsonString) {
        // Returns the root "local_min" value as a string, or null when the text cannot be parsed
        // or the key is absent. There is no null check on the argument, unlike most methods here.
        String result = null;
        try {
            JSONObject j = new JSONObject(jsonString);
            result = j.getString("local_min");
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * 返回学生详情
     *
     * @return List<StudentDetailsData>
     */
    public static List<StudentDetailsData> getStudentDetailsDataLoadMoreList(String jsonString) {
        // Parses a further page of a student's answers: only per-answer fields are copied, and
        // none of the summary fields or the count that getStudentDetailsDataList puts on its first
        // item.
        List<StudentDetailsData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<StudentDetailsData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                // count entries are read from "data"; a count larger than the array makes get
                // throw and the whole call return null.
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    StudentDetailsData data = new StudentDetailsData();
                    data.setId(json1.getString("id"));
                    data.setContent(json1.getString("content"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAnswer_length(json1.getString("answer_length"));
                    data.setStudent_score(json1.getString("student_score"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_length(json1.getString("mark_length"));
                    data.setTeacher_score(json1.getString("teacher_score"));
                    data.setMark_time(json1.getString("mark_time"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回学生详情
     *
     * @return List<StudentDetailsData>
     */
    public static List<StudentDetailsData> getStudentDetailsDataList(String jsonString) {
        // Parses a student's record page into StudentDetailsData items, where the first item
        // doubles as a header carrying the student's summary (totals, average, name, avatar, role)
        // and the count. Callers read the summary from position 0 of the result.
        List<StudentDetailsData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<StudentDetailsData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            // With no answers the list still gets exactly one item, carrying the summary read from
            // the root and count 0, so position 0 always holds the header for a successful parse.
            if (count == 0) {
                StudentDetailsData data = new StudentDetailsData();
                data.setTotal_count(j.getString("total_count"));
                data.setMark_count(j.getString("mark_count"));
                data.setMark_average(j.getString("mark_average"));
                data.setStudent_name(j.getString("student_name"));
                data.setStudent_avatar(j.getString("student_avatar"));
                data.setStudent_role(j.getString("student_role"));
                // Setting 0 here lets a caller see from the single item that it holds no answer
                // fields.
                data.setCount(0);
                maps.add(data);
            } else {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    StudentDetailsData data = new StudentDetailsData();
                    // Only the first answer carries the header: with count 2 the result has two
                    // items, item 0 holding count 2, the summary and answer 1, and item 1 holding
                    // only answer 2's fields.
                    if (i == 0) {
                        data.setCount(count);
                        data.setTotal_count(j.getString("total_count"));
                        data.setMark_count(j.getString("mark_count"));
                        data.setMark_average(j.getString("mark_average"));
                        data.setStudent_name(j.getString("student_name"));
                        data.setStudent_avatar(j.getString("student_avatar"));
                        data.setStudent_role(j.getString("student_role"));
                    }
                    data.setId(json1.getString("id"));
                    data.setContent(json1.getString("content"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAnswer_length(json1.getString("answer_length"));
                    data.setStudent_score(json1.getString("student_score"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_length(json1.getString("mark_length"));
                    data.setTeacher_score(json1.getString("teacher_score"));
                    data.setMark_time(json1.getString("mark_time"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回我的名师列表
     *
     * @return List<FamousTeacherData>
     */
    public static List<FamousTeacherData> getMyFamousTeacherDataList(String jsonString) {
        // Maps each of the first count entries of "data" into a FamousTeacherData with id, avatar,
        // name, profile, score and correct values; any missing key returns null for the whole
        // list.
        List<FamousTeacherData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<FamousTeacherData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json;
            JSONObject json1;
            int count = j.getInt("count");
            if (count != 0) {
                json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    json1 = (JSONObject) json.get(i);
                    FamousTeacherData data = new FamousTeacherData();
                    data.setId(json1.getString("id"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setProfile(json1.getString("profile"));
                    data.setTeacher_score(json1.getString("teacher_score"));
                    data.setTeacher_correct(json1.getString("teacher_correct"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回抢任务的作文
     *
     * @return JalroDexDeData
     */
    public static JalroDexDeData getQiangRenWuList(String jsonString) {
        // Builds one JalroDexDeData from the first element of the root "data" array only; later
        // elements are ignored. The "title" key is stored through setTittle.
        JalroDexDeData jalroDexDeData = null;
        if (jsonString == null) {
            return jalroDexDeData;
        }
        try {
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("data");
            JSONObject json1;
            // An empty "data" array makes get(0) throw JSONException, so an empty task list comes
            // back as null rather than an empty object.
            json1 = (JSONObject) json.get(0);
            jalroDexDeData = new JalroDexDeData();
            jalroDexDeData.setStudent_id(json1.getString("student_id"));
            jalroDexDeData.setId(json1.getString("id"));
            jalroDexDeData.setContent(json1.getString("content"));
            jalroDexDeData.setTittle(json1.getString("title"));
            jalroDexDeData.setStudent_name(json1.getString("student_name"));
            jalroDexDeData.setStudent_answer(json1.getString("student_answer"));
            jalroDexDeData.setStudent_avatar(json1.getString("student_avatar"));
            jalroDexDeData.setAdd_time(json1.getString("add_time"));
            jalroDexDeData.setAnswer_length(json1.getString("answer_length"));
            jalroDexDeData.setStudent_role(json1.getString("student_role"));
            jalroDexDeData.setHomework_type(json1.getString("homework_type"));
            jalroDexDeData.setAudio(json1.getString("audio"));
            jalroDexDeData.setArticle(json1.getString("article"));
            // "large_image" and "thumbnails" are optional: when absent their setters are not
            // called and those fields keep whatever the new bean starts with, while every other
            // key listed is required.
            if(json1.has("large_image")){
                jalroDexDeData.setLarge_image(json1.getString("large_image"));
            }
            if(json1.has("thumbnails")){
                jalroDexDeData.setThumbnails(json1.getString("thumbnails"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jalroDexDeData;
    }

    /**
     * 返回属于我的作文
     *
     * @return List<JalroDexDeData>
     */
    public static List<JalroDexDeData> getAtWoDataList(String jsonString) {
        // Parses count entries of "data" into JalroDexDeData, copying student, homework and answer
        // fields; thumbnails and large image are copied only when present.
        List<JalroDexDeData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<JalroDexDeData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    JalroDexDeData jalroDexDeData = new JalroDexDeData();

                    jalroDexDeData.setStudent_id(json1.getString("student_id"));
                    jalroDexDeData.setId(json1.getString("id"));
                    jalroDexDeData.setContent(json1.getString("content"));
                    jalroDexDeData.setTittle(json1.getString("title"));
                    jalroDexDeData.setHomework_status(json1.getString("homework_status"));
                    jalroDexDeData.setStudent_role(json1.getString("student_role"));
                    jalroDexDeData.setStudent_score(json1.getString("student_score"));
                    jalroDexDeData.setStudent_answer(json1.getString("student_answer"));
                    jalroDexDeData.setAdd_time(json1.getString("add_time"));
                    jalroDexDeData.setAnswer_length(json1.getString("answer_length"));
                    jalroDexDeData.setStudent_name(json1.getString("student_name"));
                    jalroDexDeData.setStudent_avatar(json1.getString("student_avatar"));
                    jalroDexDeData.setHomework_type(json1.getString("homework_type"));
                    jalroDexDeData.setAudio(json1.getString("audio"));
                    jalroDexDeData.setArticle(json1.getString("article"));
                    // The log lines only record that the optional key was found; the data copied
                    // does not depend on them.
                    if(json1.has("thumbnails")){
                        Logger.i(TAG,"有thumbnails");
                        jalroDexDeData.setThumbnails(json1.getString("thumbnails"));
                    }
                    if(json1.has("large_image")){
                        Logger.i(TAG,"有large_image");
                        jalroDexDeData.setLarge_image(json1.getString("large_image"));
                    }
                    maps.add(jalroDexDeData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回作文列表
     *
     * @return List<JalroDexDeData>
     */
    public static List<JalroDexDeData> getJalroDexDeDataList(String jsonString) {
        // Same list shape as getAtWoDataList but it also reads "library_id" and the teacher's
        // mark, mark time, mark length and score, and does not read homework type, audio, article
        // or images. Every listed key is required in each entry.
        List<JalroDexDeData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<JalroDexDeData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    JalroDexDeData jalroDexDeData = new JalroDexDeData();

                    jalroDexDeData.setId(json1.getString("id"));
                    jalroDexDeData.setContent(json1.getString("content"));
                    jalroDexDeData.setTittle(json1.getString("title"));
                    jalroDexDeData.setHomework_status(json1.getString("homework_status"));
                    jalroDexDeData.setStudent_role(json1.getString("student_role"));
                    jalroDexDeData.setLibrary_id(json1.getString("library_id"));

                    jalroDexDeData.setStudent_id(json1.getString("student_id"));

                    jalroDexDeData.setStudent_score(json1.getString("student_score"));
                    jalroDexDeData.setStudent_answer(json1.getString("student_answer"));
                    jalroDexDeData.setAdd_time(json1.getString("add_time"));
                    jalroDexDeData.setAnswer_length(json1.getString("answer_length"));
                    jalroDexDeData.setStudent_name(json1.getString("student_name"));
                    jalroDexDeData.setStudent_avatar(json1.getString("student_avatar"));

                    jalroDexDeData.setTeacher_mark(json1.getString("teacher_mark"));
                    jalroDexDeData.setMark_time(json1.getString("mark_time"));
                    jalroDexDeData.setMark_length(json1.getString("mark_length"));
                    jalroDexDeData.setTeacher_score(json1.getString("teacher_score"));

                    maps.add(jalroDexDeData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回学生作业
     *
     * @return List<StudentsHomeWorksData>
     */
    public static List<StudentsHomeWorksData> getStudentsHomeWorksDataList(String jsonString) {
        // Maps count entries of "data" into StudentsHomeWorksData with title, time, content,
        // status, library id, id, homework type, audio and article.
        List<StudentsHomeWorksData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<StudentsHomeWorksData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json;
            JSONObject json1;
            int count = j.getInt("count");
            if (count != 0) {
                json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    json1 = (JSONObject) json.get(i);
                    StudentsHomeWorksData data = new StudentsHomeWorksData();
                    data.setTitle(json1.getString("title"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setContent(json1.getString("content"));
                    data.setHomework_status(json1.getString("homework_status"));
                    data.setLibrary_id(json1.getString("library_id"));
                    data.setId(json1.getString("id"));
                    data.setHomework_type(json1.getString("homework_type"));
                    data.setAudio(json1.getString("audio"));
                    data.setArticle(json1.getString("article"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回我的学生列表
     *
     * @return List<MyStudentsData>
     */
    public static List<MyStudentsData> getMyStudentsDataList(String jsonString) {
        // Maps count entries of "data" into MyStudentsData holding the student's id, avatar, name
        // and works value.
        List<MyStudentsData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<MyStudentsData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json;
            JSONObject json1;
            int count = j.getInt("count");
            if (count != 0) {
                json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    json1 = (JSONObject) json.get(i);
                    MyStudentsData data = new MyStudentsData();
                    data.setStudent_id(json1.getString("student_id"));
                    data.setStudent_avatar(json1.getString("student_avatar"));
                    data.setStudent_name(json1.getString("student_name"));
                    data.setStudent_works(json1.getString("student_works"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回名师列表
     *
     * @return List<FamousTeacherData>
     */
    public static List<FamousTeacherData> getFamousTeacherDataList(String jsonString) {
        // Produces the same FamousTeacherData fields as getMyFamousTeacherDataList, again gated by
        // "count" and bounded by it, but reads the entries from the array under the key named on
        // the getJSONArray line.
        List<FamousTeacherData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<FamousTeacherData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json;
            JSONObject json1;
            int count = j.getInt("count");
            if (count != 0) {
                json = j.getJSONArray("date");
                for (int i = 0; i < count; i++) {
                    json1 = (JSONObject) json.get(i);
                    FamousTeacherData data = new FamousTeacherData();
                    data.setId(json1.getString("id"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setProfile(json1.getString("profile"));
                    data.setTeacher_score(json1.getString("teacher_score"));
                    data.setTeacher_correct(json1.getString("teacher_correct"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 返回待批改作文
     *
     * @return List<PiGaiData>
     */
    public static List<PiGaiData> getDaiPiGaiDataList(String jsonString) {
        // Unlike the methods above, null input is rejected with IllegalArgumentException instead
        // of returning null, so callers must check before calling.
        if (jsonString == null) {
            throw new IllegalArgumentException("jsonString 不能为空");
        }
        try {
            List<PiGaiData> maps = new ArrayList<PiGaiData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("data");
            // An empty "data" array returns an empty list immediately; no "count" key is read, and
            // the loop below uses the array length.
            if (json.length() == 0) {
                return maps;
            }
            for (int i = 0; i < json.length(); i++) {
                JSONObject json1 = (JSONObject) json.get(i);
                PiGaiData data = new PiGaiData();
                data.setId(json1.getString("id"));
                data.setContent(json1.getString("content"));
                data.setTitle(json1.getString("title"));
                data.setHomework_status(json1.getString("homework_status"));
                data.setLibrary_id(json1.getString("library_id"));
                data.setStudent_id(json1.getString("student_id"));
                data.setStudent_answer(json1.getString("student_answer"));
                data.setAdd_time(json1.getString("add_time"));
                data.setAnswer_length(json1.getString("answer_length"));
                data.setStudent_name(json1.getString("student_name"));
                data.setStudent_avatar(json1.getString("student_avatar"));
                data.setStudent_role(json1.getString("student_role"));
                data.setHomework_type(json1.getString("homework_type"));
                data.setAudio(json1.getString("audio"));
                data.setArticle(json1.getString("article"));
                // The optional image keys are read inside their own catch, so a failure there is
                // logged and swallowed instead of making the whole method return null.
                try {
                    if(json1.has("large_image")){
                        data.setLarge_image(json1.getString("large_image"));
                    }
                    if(json1.has("thumbnails")){
                        data.setThumbnails(json1.getString("thumbnails"));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Logger.i(TAG,"抓获了异常");
                }finally {
                    // Because this runs in finally, the entry is added even if reading an image
                    // key failed, keeping the fields already set; each entry that passes the
                    // required keys therefore appears exactly once.
                    maps.add(data);
                }
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing required key such as "student_role" still discards the whole list and
            // returns null.
            return null;
        }
    }

    /**
     * 返回已批改作文 的评论数据
     *
     * @return List<List<MyPingLunData>>
     */
    public static List<List<MyPingLunData>> getPingLunDataList(String jsonString) {
        // Returns one inner list of comments for each entry of the root "data" array, in the same
        // order, so position i of the result belongs to entry i. There is no null check on the
        // argument.
        try {
            List<List<MyPingLunData>> maps = new ArrayList<List<MyPingLunData>>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("data");
            for (int i = 0; i < json.length(); i++) {
                // A fresh inner list per entry keeps comments of different entries apart.
                List<MyPingLunData> maps1 = new ArrayList<MyPingLunData>();
                JSONObject jsons = (JSONObject) json.get(i);

                // Entries without an "examine" array still get an inner list, just empty: data of
                // [{examine:[a,b]},{}] gives [[a,b],[]], keeping positions aligned with the
                // entries.
                if (jsons.has("examine")) {
                    JSONArray json1 = jsons.getJSONArray("examine");
                    for (int k = 0; k < json1.length(); k++) {
                        JSONObject my = (JSONObject) json1.get(k);
                        MyPingLunData data = new MyPingLunData();
                        // Keys are renamed on the way in: "audio_length" to audio length, "audio"
                        // to audio path, "created_at" to audio time and "origin" to code.
                        data.setAudioLength(my.getString("audio_length"));
                        data.setAudioPath(my.getString("audio"));
                        data.setAudioTime(my.getString("created_at"));
                        data.setCode(my.getString("origin"));
                        maps1.add(data);
                    }
                }
                // Added whether or not comments were found, which is what keeps the outer list the
                // same length as "data".
                maps.add(maps1);
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 返回已批改作文
     *
     * @return List<PiGaiData>
     */
    public static List<PiGaiData> getPiGaiDataList(String jsonString) {
        // Parses marked essays: null input throws IllegalArgumentException, an empty "data" array
        // gives an empty list, and each entry yields a PiGaiData with student, teacher and
        // homework fields. "teacher_profile" is stored through setTeacher_des.
        if (jsonString == null) {
            throw new IllegalArgumentException("jsonString 不能为空");
        }
        try {
            List<PiGaiData> maps = new ArrayList<PiGaiData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("data");
            if (json.length() == 0) {
                return maps;
            }
            for (int i = 0; i < json.length(); i++) {
                JSONObject json1 = (JSONObject) json.get(i);
                PiGaiData data = new PiGaiData();
                data.setId(json1.getString("id"));
                data.setContent(json1.getString("content"));
                data.setTitle(json1.getString("title"));
                data.setHomework_status(json1.getString("homework_status"));
                data.setLibrary_id(json1.getString("library_id"));
                data.setStudent_id(json1.getString("student_id"));
                data.setStudent_score(json1.getString("student_score"));
                data.setStudent_answer(json1.getString("student_answer"));
                data.setAdd_time(json1.getString("add_time"));
                data.setAnswer_length(json1.getString("answer_length"));
                data.setStudent_name(json1.getString("student_name"));
                data.setStudent_avatar(json1.getString("student_avatar"));
                data.setTeacher_id(json1.getString("teacher_id"));
                data.setTeacher_mark(json1.getString("teacher_mark"));

                data.setMark_time(json1.getString("mark_time"));
                data.setMark_length(json1.getString("mark_length"));
                data.setTeacher_name(json1.getString("teacher_name"));
                data.setTeacher_avatar(json1.getString("teacher_avatar"));
                data.setTeacher_score(json1.getString("teacher_score"));
                data.setTeacher_count(json1.getString("teacher_count"));
                data.setTeacher_des(json1.getString("teacher_profile"));//老师的简介
                data.setTeacher_average(json1.getString("teacher_average"));
                data.setStudent_role(json1.getString("student_role"));
                data.setHomework_type(json1.getString("homework_type"));
                data.setAudio(json1.getString("audio"));
                data.setArticle(json1.getString("article"));
                // Here "large_image" and "thumbnails" are read without a has check, so an entry
                // lacking either key makes the whole method return null, unlike
                // getDaiPiGaiDataList.
                data.setLarge_image(json1.getString("large_image"));
                data.setThumbnails(json1.getString("thumbnails"));
                maps.add(data);
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回热门详情
     *
     * @return List<HotDetailData>
     */
    public static List<HotDetailData> getHotDetailDataList(String jsonString) {
        // Null input throws IllegalArgumentException; otherwise count entries of "data" become
        // HotDetailData with student answer and teacher mark fields.
        if (jsonString == null) {
            throw new IllegalArgumentException("jsonString 不能为空");
        }
        try {
            List<HotDetailData> maps = new ArrayList<HotDetailData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    HotDetailData data = new HotDetailData();
                    data.setId(json1.getString("id"));
                    data.setStudent_avatar(json1.getString("student_avatar"));

                    data.setStudent_name(json1.getString("student_name"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setAnswer_length(json1.getString("answer_length"));

                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_time(json1.getString("mark_time"));
                    data.setMark_length(json1.getString("mark_length"));

                    maps.add(data);
                }
            }
            // With count 0 an empty list comes back, so a non-null result means the parse
            // succeeded.
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回名师详情
     *
     * @return List<FamousTeacherActionData>
     */
    public static List<FamousTeacherActionData> getFamousTeacherActionDataList(String jsonString) {
        // Null input throws IllegalArgumentException; count entries of "data" become
        // FamousTeacherActionData with title, student answer, teacher mark, score, role, homework
        // type, audio and article.
        if (jsonString == null) {
            throw new IllegalArgumentException("jsonString 不能为空");
        }
        try {
            List<FamousTeacherActionData> maps = new ArrayList<FamousTeacherActionData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    FamousTeacherActionData data = new FamousTeacherActionData();
                    data.setTitle(json1.getString("title"));
                    data.setId(json1.getString("id"));
                    data.setContent(json1.getString("content"));
                    data.setStudent_avatar(json1.getString("student_avatar"));

                    data.setStudent_name(json1.getString("student_name"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setAnswer_length(json1.getString("answer_length"));

                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_time(json1.getString("mark_time"));
                    data.setMark_length(json1.getString("mark_length"));
                    data.setStudent_score(json1.getString("student_score"));

                    data.setStudent_role(json1.getString("student_role"));
                    data.setHomework_type(json1.getString("homework_type"));
                    data.setAudio(json1.getString("audio"));
                    data.setArticle(json1.getString("article"));

                    // The two image keys are optional here, matching getDTEntityList and
                    // getQiangRenWuList, while every other key is required.
                    if(json1.has("large_image")){
                        data.setLarge_image(json1.getString("large_image"));
                    }
                    if(json1.has("thumbnails")){
                        data.setThumbnails(json1.getString("thumbnails"));
                    }

                    maps.add(data);
                }
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回题库中问题列表
     *
     * @return List<TiKuData>
     */
    public static List<TiKuData> getTiKuDataList(String jsonString) {
        // Single-argument form of getTiKuDataList: reads count entries directly from the root
        // "data" array instead of a "library" array inside one element, and throws
        // IllegalArgumentException on null input instead of returning null.
        if (jsonString == null) {
            throw new IllegalArgumentException("jsonString 不能为空");
        }
        try {
            List<TiKuData> maps = new ArrayList<TiKuData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    TiKuData data = new TiKuData();
                    data.setId(json1.getString("id"));
                    data.setTitle(json1.getString("title"));
                    data.setContent(json1.getString("content"));
                    maps.add(data);
                }
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<StuAnswerEntity> getStuAnswerEntityList(String jsonString) {
        // Maps count entries of "data" into StuAnswerEntity with id, student id, name, avatar,
        // content, time, answer, answer length, status and score.
        List<StuAnswerEntity> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<StuAnswerEntity>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    StuAnswerEntity data = new StuAnswerEntity();
                    data.setId(json1.getString("id"));
                    // The student id comes from the "student_id" key, and username and
                    // avatar come from the student_name and student_avatar keys.
                    data.setStudent_id(json1.getString("student_id"));
                    data.setUsername(json1.getString("student_name"));
                    data.setAvatar(json1.getString("student_avatar"));
                    data.setContent(json1.getString("content"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAnswer_length(json1.getString("answer_length"));
                    data.setHomework_status(json1.getString("homework_status"));
                    data.setStudent_score(json1.getString("student_score"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    public static List<StuAnswerEntityAtWo> getStuAnswerEntityAtWoList(String jsonString) {
        // Maps count entries of "data" into StuAnswerEntityAtWo, adding teacher id, title, teacher
        // mark and mark length to the answer fields.
        List<StuAnswerEntityAtWo> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<StuAnswerEntityAtWo>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");
            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    StuAnswerEntityAtWo data = new StuAnswerEntityAtWo();
                    data.setId(json1.getString("id"));
                    data.setStudent_id(json1.getString("student_id"));
                    data.setTeacher_id(json1.getString("teacher_id"));
                    // This payload uses plain "username" and "avatar" keys, where
                    // getStuAnswerEntityList reads "student_name" and "student_avatar" for the
                    // same setters.
                    data.setUsername(json1.getString("username"));
                    data.setAvatar(json1.getString("avatar"));
                    data.setContent(json1.getString("content"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAnswer_length(json1.getString("answer_length"));
                    data.setHomework_status(json1.getString("homework_status"));
                    data.setTitle(json1.getString("title"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_length(json1.getString("mark_length"));
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    public static List<DTEntity> getDTEntityList(String jsonString) {

        // Copies the broadest set of fields in this class, student, teacher, scores, role,
        // homework type, audio and article, from count entries of "data" into DTEntity, with
        // optional image keys.
        List<DTEntity> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<DTEntity>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            int count = j.getInt("count");

            if (count != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    DTEntity data = new DTEntity();
                    data.setId(json1.getString("id"));
                    data.setContent(json1.getString("content"));
                    data.setTitle(json1.getString("title"));
                    data.setStudent_name(json1.getString("student_name"));
                    data.setStudent_avatar(json1.getString("student_avatar"));
                    data.setStudent_answer(json1.getString("student_answer"));
                    data.setAnswer_length(json1.getString("answer_length"));
                    data.setAdd_time(json1.getString("add_time"));
                    data.setTeacher_name(json1.getString("teacher_name"));
                    data.setTeacher_avatar(json1.getString("teacher_avatar"));
                    data.setTeacher_mark(json1.getString("teacher_mark"));
                    data.setMark_length(json1.getString("mark_length"));
                    data.setMark_time(json1.getString("mark_time"));

                    data.setTeacher_id(json1.getString("teacher_id"));
                    data.setTeacher_score(json1.getString("teacher_score"));
                    data.setStudent_id(json1.getString("student_id"));
                    data.setStudent_score(json1.getString("student_score"));
                    data.setStudent_role(json1.getString("student_role"));
                    data.setHomework_type(json1.getString("homework_type"));
                    data.setAudio(json1.getString("audio"));
                    data.setArticle(json1.getString("article"));
                    if(json1.has("large_image")){
                        data.setLarge_image(json1.getString("large_image"));
                    }
                    if(json1.has("thumbnails")){
                        data.setThumbnails(json1.getString("thumbnails"));
                    }
                    maps.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    public static List<More> getMoreAppList(String jsonString) {
        // Maps entries of "data" into More objects for a list of apps, gated and bounded by the
        // root "total" key rather than "count".
        List<More> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<More>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            // total drives the loop exactly as count does elsewhere: total 2 reads entries 0 and
            // 1, and a total above the array length makes get throw and the method return null.
            int total = j.getInt("total");
            if (total != 0) {
                JSONArray json = j.getJSONArray("data");
                for (int i = 0; i < total; i++) {
                    JSONObject json1 = (JSONObject) json.get(i);
                    More more = new More();
                    // The id is read with getInt, so a value that cannot be read as a number
                    // throws and makes the whole call return null.
                    more.setId(json1.getInt("id"));
                    more.setCategory(json1.getString("category"));
                    more.setCreated_at(json1.getString("created_at"));
                    more.setDownload(json1.getString("download"));
                    more.setIntroduction(json1.getString("introduction"));
                    more.setName(json1.getString("name"));
                    more.setPicture(json1.getString("picture"));
                    more.setUpdated_at(json1.getString("updated_at"));
                    more.setUpload(json1.getString("upload"));
                    maps.add(more);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    public static List<JingHuaData> getJingHuaData(String jsonString) {

        // Reads every entry of the root "data" array, bounded by its length, into JingHuaData with
        // id, content and the category value.
        List<JingHuaData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<JingHuaData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray("data");
            for (int i = 0; i < json.length(); i++) {
                JSONObject json1 = (JSONObject) json.get(i);
                JingHuaData data = new JingHuaData();
                data.setId(json1.getString("id"));
                data.setContent(json1.getString("content"));
                data.setCategroy(json1.getString("categroy"));
                maps.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

    /**
     * 获取老师数据
     */
    public static List<TeacherIcronData> getTeacherData(String jsonString,String dataArray) {
        // The array key is chosen by the caller through dataArray, so one payload holding several
        // teacher arrays can be parsed one key at a time; an unknown key throws and yields null.
        List<TeacherIcronData> maps = null;
        if (jsonString == null) {
            return maps;
        }
        try {
            maps = new ArrayList<TeacherIcronData>();
            maps.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray json = j.getJSONArray(dataArray);
            for (int i = 0; i < json.length(); i++) {
                JSONObject json1 = (JSONObject) json.get(i);
                TeacherIcronData data = new TeacherIcronData();
                data.setId(json1.getString("id"));
                // correct_count is read as an int, unlike the other fields, so a value that cannot
                // be read as a number fails the whole parse.
                data.setCorrect_count(json1.getInt("correct_count"));
                data.setHigh_opinion(json1.getString("high_opinion"));
                data.setProfile(json1.getString("profile"));
                data.setTeacher_avatar(json1.getString("teacher_avatar"));
                data.setTeacher_name(json1.getString("teacher_name"));
                maps.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return maps;
    }

}
