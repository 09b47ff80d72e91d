package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable with no fields. None of the listed columns are stored.
 */
public class TPiGaiData implements Serializable{
	/*
	 * id | student_answer | title |question_id | add_time | homework_status |
	 * teacher_status | student_avatar | student_score | content |
	 * answer_length | mark_length | student_name | student_role
	 */
}
