/*
 * Maps each homework category to the code string getValue returns, e.g. COMPOSITION gives "6".
 */
package com.jalrodex.ad.pigai;

/**
 * 作业类型
 * 
 */
public enum HomeWorkType {
	TPO_TASK1_2("1"),
	TPO_TASK3_4("2"),
	TPO_TASK5_6("3"),
	JINGHUA("4"),
	JIJING("5"),
	COMPOSITION("6");
	private final String value;
	HomeWorkType(String value) {
		this.value = value;
	}
	public String getValue() {
		return this.value;
	}
	
	
}
