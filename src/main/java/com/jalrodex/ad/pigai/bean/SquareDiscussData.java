package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable with no fields. None of the listed columns are stored.
 */
public class SquareDiscussData implements Serializable{
	/*
	 * id | topic_id | is_vip | student_id | add_time | avatar_url | nickname |
	 * content
	 */
}
