/*
 * Holds one record of string values for a student's answer, the teacher's mark on it and the
 * homework it belongs to, plus a single boolean flag. Every field is private and reached only
 * through a getter and setter pair that stores and returns the value unchanged, with no checks. A
 * new instance starts with every string null and the flag false until setters fill them.
 */
package com.jalrodex.ad.pigai.teacheractivity.entity;

public class DTEntity {
    private String student_name;
    private String student_answer;
    private String add_time;
    /**
     * Lengths and scores are held as text, not numbers. A caller that sorts or sums them must
     * parse them and handle null or non-numeric values itself.
     */
    private String answer_length;
    /**
     * Times are stored as given; no format is enforced or parsed here.
     */
    private String mark_time;
    private String teacher_name;
    private String teacher_avatar;
    private String content;
    private String homework_type;
    private String thumbnails;
    private String audio;
    private String article;
    /**
     * id is a field of its own, separate from student_id and teacher_id, and the class keeps no
     * link between them.
     */
    private String id;
    private String title;
    private String large_image;
    //是否听过
    private boolean audioFlag;
    private String teacher_mark;
    private String student_id;
    private String teacher_score;
    private String student_role;
    private String student_score;
    private String mark_length;
    private String student_avatar;
    /**
     * Strings are immutable, so returning the stored reference lets no caller change the record
     * except through a setter.
     */
    public String getStudent_name() {
        return student_name;
    }
    /**
     * Every setter overwrites the previous value outright and accepts null or empty strings.
     */
    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }
    public String getStudent_avatar() {
        return student_avatar;
    }

    public void setStudent_avatar(String student_avatar) {
        this.student_avatar = student_avatar;
    }

    public String getAdd_time() {
        return add_time;
    }
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
    public String getTeacher_name() {
        return teacher_name;
    }
    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
    public String getMark_time() {
        return mark_time;
    }
    public void setMark_time(String mark_time) {
        this.mark_time = mark_time;
    }
    public String getTeacher_avatar() {
        return teacher_avatar;
    }
    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }
    public boolean isAudioFlag() {
        return audioFlag;
    }
    /**
     * Nothing in the class resets the flag, so it keeps its last value until set again.
     */
    public void setAudioFlag(boolean audioFlag) {
        this.audioFlag = audioFlag;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getStudent_answer() {
        return student_answer;
    }
    public void setStudent_answer(String student_answer) {
        this.student_answer = student_answer;
    }
    public String getAnswer_length() {
        return answer_length;
    }
    public void setAnswer_length(String answer_length) {
        this.answer_length = answer_length;
    }
    public String getTeacher_mark() {
        return teacher_mark;
    }
    public void setTeacher_mark(String teacher_mark) {
        this.teacher_mark = teacher_mark;
    }
    public String getMark_length() {
        return mark_length;
    }
    public void setMark_length(String mark_length) {
        this.mark_length = mark_length;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTeacher_score() {
        return teacher_score;
    }
    public void setTeacher_score(String teacher_score) {
        this.teacher_score = teacher_score;
    }
    public String getStudent_id() {
        return student_id;
    }
    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
    public String getStudent_role() {
        return student_role;
    }
    public void setStudent_role(String student_role) {
        this.student_role = student_role;
    }
    public String getStudent_score() {
        return student_score;
    }
    public void setStudent_score(String student_score) {
        this.student_score = student_score;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getHomework_type() {
        return homework_type;
    }
    public void setHomework_type(String homework_type) {
        this.homework_type = homework_type;
    }
    public String getAudio() {
        return audio;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }
    public String getArticle() {
        return article;
    }
    public void setArticle(String article) {
        this.article = article;
    }
    /**
     * Declared among the methods, but its position has no effect; like the other strings it starts
     * null.
     */
    private String teacher_id;
    public String getTeacher_id() {
        return teacher_id;
    }
    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
    public String getThumbnails() {
        return thumbnails;
    }
    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }
    public String getLarge_image() {
        return large_image;
    }
    public void setLarge_image(String large_image) {
        this.large_image = large_image;
    }

}
