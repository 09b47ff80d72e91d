/*
 * Serializable pair of two string bounds, localMin and localMax, with no check that one is below
 * the other.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class UpDownData implements Serializable {
	private String localMin;
	private String localMax;

	/**
	 * Prints both bounds, e.g. UpDownData [localMin=1, localMax=5]; unset bounds show as null.
	 */
	@Override
	public String toString() {
		return "UpDownData [localMin=" + localMin + ", localMax=" + localMax
				+ "]";
	}

	public String getLocalMin() {
		return localMin;
	}

	public void setLocalMin(String localMin) {
		this.localMin = localMin;
	}

	public String getLocalMax() {
		return localMax;
	}

	public void setLocalMax(String localMax) {
		this.localMax = localMax;
	}

}
