/*
 * Turns times into display strings. getTimeCount turns a millisecond count into a minutes:seconds
 * clock. The other methods parse "yyyy-MM-dd HH:mm:ss" timestamps and return a date, a short
 * date-time, a label relative to today, or an elapsed-time label. Each one parses with its own new
 * SimpleDateFormat in the default time zone. If parsing throws, it prints the stack trace and
 * returns the input string unchanged.
 */
package com.jalrodex.ad.pigai.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/**
	 * Expects milliseconds. For example, 125000 gives fen 2 and miao 5, hence "02:05". Minutes are
	 * not capped, so 6,000,000 gives "100:00", and leftover milliseconds below a second are
	 * dropped.
	 */
	public static String getTimeCount(int time) {
		int fen = time / 60000;
		int miao = (time - 60000 * fen) / 1000;
		String m = "";
		String s = "";
		if (fen < 10) {
			m = "0" + fen;
		} else {
			m = fen + "";
		}
		if (miao < 10) {
			s = "0" + miao;
		} else {
			s = miao + "";
		}
		return m + ":" + s;
	}

	public static String getTimeYMD(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(date).getTime();// 毫秒
			SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
			date = f.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	public static String getTime1(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(date).getTime();// 毫秒
			SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
			date = f.format(millionSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	public static String getTime(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(date).getTime();// 毫秒
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			Date endDate = cal.getTime();
			// l runs from the timestamp to 23:59:59 today, so the branches group by calendar day
			// rather than by elapsed time. A timestamp at 10:00 today gives about 14 hours, which
			// is over 12, so it takes the morning-labelled 24-hour branch. 15:00 today gives about
			// 9 hours and takes the afternoon branch on a 12-hour clock, "03:00". A future
			// timestamp makes l negative and also lands in the last branch.
			long l = cal.getTimeInMillis() - millionSeconds;
			String endTime = format.format(endDate);
			if (l > 2 * 24 * 60 * 60 * 1000l) {
				SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
				date = f.format(millionSeconds);
			} else if (l > 24 * 60 * 60 * 1000l) {
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				date = "昨天 " + f.format(millionSeconds);
			} else if (l > 12 * 60 * 60 * 1000l) {
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				date = "上午 " + f.format(millionSeconds);
			} else {
				SimpleDateFormat f = new SimpleDateFormat("hh:mm");
				date = "下午 " + f.format(millionSeconds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	public static String getTimeAll(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds = format.parse(date).getTime();// 毫秒
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			Date endDate = cal.getTime();
			// Measured from now, so these units are elapsed time. A future timestamp gives a
			// negative l and falls through to the last branch.
			long l = System.currentTimeMillis() - millionSeconds;
			// The 1000l literal makes each product a long; as an int, 365*24*3600*1000 would
			// overflow. Months count as 30 days and years as 365. For example, 90 minutes gives l
			// = 5,400,000, which passes the hour test and yields 1 hour.
			if (l >= 365 * 24 * 3600 * 1000l) {
				int years = (int) (l /(365 * 24 * 3600 * 1000l));
				date = years +"年前";
			} else if (l >= 30 * 24 * 3600 * 1000l) {
				int months = (int) (l / (30 * 24 * 3600 * 1000l));
				date = months + "月前";
			} else if (l >= 7 * 24 * 3600 * 1000l) {
				int weeks = (int) (l /(7 * 24 * 3600 * 1000l));
				date = weeks + "周前";
			} else if (l >= 24 * 3600 * 1000l) {
				int days = (int) (l /(24 * 3600 * 1000l));
				date = days + "天前";
			} else if (l >= 3600 * 1000l) {
				int hours = (int) (l /(3600 * 1000l));
				date = hours + "小时前";
			} else if (l >= 60 * 1000l) {
				int minutes = (int) (l /(60 * 1000l));
				date = minutes + "分钟前";
			} else if (l >= 5 * 1000l) {
				int seconds = (int) (l / ( 1000l));
				date = seconds + "秒前";
			} else {
				date =  "刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
