package com.jalrodex.ad.pigai.bean;

/**
 * 老师布置给学生的一份作业：PiGaiData 的字段已全部包含。
 */
public class StudentsHomeWorksData extends PiGaiData {
}
