package com.jalrodex.ad.pigai.bean;

/**
 * 热门题详情中的一份批改，字段是 FamousTeacherActionData 的一部分。
 */
public class HotDetailData extends FamousTeacherActionData {
}
