package com.jalrodex.ad.pigai.bean;

/**
 * 选老师用的老师头像数据，键与 FamousTeacherData1 相同，只是 correct_count 以 int 读入。
 */
public class TeacherIcronData extends FamousTeacherData1 {
	public void setCorrect_count(int correct_count) {
		setCorrect_count(String.valueOf(correct_count));
	}
}
