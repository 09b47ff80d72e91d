package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable with no fields. None of the listed columns are stored.
 */
public class SquareData implements Serializable{
	/*
	 * id | article | add_time | student_id | author |student_avatar |
	 * student_score | student_role | title | type | latest_time | change_time |
	 * change_name | like_count | isLike | co_count
	 */
}
