/*
 * Serializable holder for one recorded comment: its audio path, length, time and a code, each kept
 * as a String.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;

public class MyPingLunData implements Serializable{
	/*
	 * array(4) { ["audio_path"]=> string(71)
	 * ["audio_length"]=> int(60) ["audio_time"]=> int(1411282492) [""]=>
	 * array(0) { } }
	 */
	private String audioPath;
	/**
	 * The sample dump above shows length and time as ints, but here they are held as text, so
	 * callers convert them if they need numbers.
	 */
	private String audioLength;
	private String audioTime;
	private String code;
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
}
