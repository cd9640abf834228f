/*
 * Date helpers for the order screens. Every date is a "yyyy-MM-dd" string; a longer server date
 * is read by its first ten characters.
 */
package org.server.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private static final String DAY = "yyyy-MM-dd";

	/** 字符串转日期 */
	public static Date fomatDate(String date) {
		try {
			return new SimpleDateFormat(DAY).parse(date.substring(0, 10));
		} catch (ParseException e) {
			return null;
		}
	}

	/** 按指定格式输出日期 */
	public static String formatDateWithRegx(String date, String pattern) {
		return new SimpleDateFormat(pattern).format(fomatDate(date));
	}

	/** 今天 */
	public static String getDate() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	public static String getDay() {
		return getDate();
	}

	/** 两个日期相隔的天数, 首尾两天都算 */
	public static int getDaySub(String beginDate, String endDate) {
		long ms = fomatDate(endDate).getTime() - fomatDate(beginDate).getTime();
		return (int) Math.round(ms / 86400000d) + 1;
	}

	/** a 晚于 b 时为 true */
	public static boolean compareDate(String a, String b) {
		return fomatDate(a).after(fomatDate(b));
	}

	/** 加减天数 */
	public static String getAfterDayDate(String date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(fomatDate(date));
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(DAY).format(c.getTime());
	}

	/** "yyyy-MM" 月的第一天 */
	public static String getFirstDayOfMonth(String month) {
		return month.substring(0, 7) + "-01";
	}

	/** 手机号码 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
