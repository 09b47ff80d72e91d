package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

/**
 * Serializable with no fields. The column list above is not mapped to any member.
 */
public class QuestionBankData implements Serializable{
	/*
	 * id | type | title | audio | thumbnails| large_image| article | category_id |
	 * add_time | cate_names
	 */
}
