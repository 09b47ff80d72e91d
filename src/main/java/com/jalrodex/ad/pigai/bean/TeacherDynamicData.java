package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable with no fields. The key lists and status codes above only document values; nothing
 * is stored.
 */
public class TeacherDynamicData implements Serializable{

	
	/*
	 * id | student_answer | title | question_id | add_time | homework_status |
	 * teacher_status | student_avatar | student_score | content |homework_type| audio|large_image
	
	 * id | student_answer | title | question_id | add_time | homework_status |
	 * teacher_status | student_avatar | student_score | content |
	 * answer_length | mark_length | student_name | student_role
	 */

	/*
	 * id : 批改id student_answer :录音id title:题目 homework_status:作业状态 0：未批改 1：已批改
	 * 2：已点评 3：老师已帮忙！ student_score:分数 teacher_status:讨论状态 0：无讨论 1：有讨论 2：帮忙
	 * add_time：作业完成时间 student_name:学生名称 student_avatar:学生头像 teacher_name:老师名称
	 * teacher_avatar:老师头像
	 */
}
