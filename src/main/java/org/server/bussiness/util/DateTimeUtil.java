/*
 * Converts between Date and text using SimpleDateFormat patterns, shifts a date by a named unit,
 * and measures the gap between two dates. The string helpers all pass through
 * DateTimeToString(Date,String) or StringToDateTime(String,String). Failing input therefore gives
 * an empty string on output and null on parsing. A new formatter is built on every call, so no
 * formatter state is shared between callers.
 */
package org.server.bussiness.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtil {
	/**
	 * Milliseconds in 24 hours (24*60*60*1000), which daysBetween uses to turn a millisecond gap
	 * into whole days.
	 */
	public final static long CONST_ONEDAYMS=86400000;

	
	/**
	 * 将日期按指定格式转换为字符串
	 * @param dt 日期
	 * @param strFmt 格式
	 */
	public static String DateTimeToString(Date dt,String strFmt){
		String s = ""; 
		// A null date or an empty pattern gives an empty string, not null. A null pattern passes
		// the == check and then throws NullPointerException at equals.
		if (dt == null || strFmt == "" || strFmt.equals("")) return s;
		SimpleDateFormat smpDateFormat = new SimpleDateFormat(strFmt);
		s = smpDateFormat.format(dt);		
		return s; 
	}
	
	public static String DateTimeToString(Date dt){
		return DateTimeToString(dt, "yyyy-MM-dd HH:mm:ss");
	}	
	
	public static String DateToString(Date dt){
		return DateTimeToString(dt,"yyyy-MM-dd");
	}
	
	public static String TimeToString(Date dt){
		return DateTimeToString(dt,"HH:mm:ss");
	}
	
	/**
	 * 将字符串按指定格式转换为日期, 解析失败返回null
	 * @param strDateTime
	 * @param strFmt
	 */
	public static Date StringToDateTime(String strDateTime, String strFmt){		
		Date date = null;
		try { 
			SimpleDateFormat smpDateFormat = new SimpleDateFormat(strFmt);
			// DateFormat.parse reads from the start of the text and ignores trailing characters.
			// ParseException is swallowed, so the caller only sees null.
			date = smpDateFormat.parse(strDateTime);	
		} catch (ParseException e){  
		}
		return date;
	}
	
	public static Date StringToDateTime(String strDateTime){
		return StringToDateTime(strDateTime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static Date StringToDate(String strDateTime){
		return StringToDateTime(strDateTime, "yyyy-MM-dd");
	}
		
	public static Date StringToTime(String strDateTime){
		return StringToDateTime(strDateTime, "HH:mm:ss");
	}
	
	
	/**
	 * 将长度为XX秒的长度按照 时:分:秒 的方式来显示
	 * @param nTimeLength
	 */
	public static String formatTimeLength(int nTimeLength){
		int nHour = 0;
		int nMinute = 0;
		int nSecond = 0;	
		// Worked example: 3725 gives 3725/3600 = 1 hour, (3725%3600)/60 = 2 minutes and 3725%60 =
		// 5 seconds, printed as "01:02:05". Hours above 99 print all their digits.
		nHour = nTimeLength/3600;
		nMinute = (nTimeLength%3600)/60;
		nSecond = nTimeLength%60;		
		
		return (nHour > 9?"":"0") + nHour + ":" + 
	              (nMinute > 9?"":"0") + nMinute + ":" +
	              (nSecond > 9?"":"0") + nSecond;	
	}
	
	public static String formatTimeLength(String strTimeLength){
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		return formatTimeLength(Integer.parseInt(strTimeLength));
	}
	
	public static Date addDate(String strDate,String type,int n){
		
		// The text must match yyyy-MM-dd HH:mm:ss. Otherwise null is passed on to the Date
		// overload.
		return addDate(StringToDateTime(strDate),type,n);
	}
	
	/**
	 * 将日期加上指定时长 
	 * @param dt
	 * @param type  类型为 year month day hour minute second
	 * @param n
	 */
	public static Date addDate(Date dt,String type,int n)
	{
		// -1 stands for a null or unrecognised type, in which case dt is returned unchanged.
		// Calendar field constants are non-negative, so nType>=0 means a unit matched.
		int nType=-1;
		if(type!=null){
			if (type.equalsIgnoreCase("year")) {
				nType=Calendar.YEAR;
			}else if(type.equalsIgnoreCase("month")){
				nType=Calendar.MONTH;
			}else if(type.equalsIgnoreCase("day")){
				nType=Calendar.DATE;
			}else if(type.equalsIgnoreCase("hour")){
				nType=Calendar.HOUR;
			}else if(type.equalsIgnoreCase("minute")){
				nType=Calendar.MINUTE;
			}else if(type.equalsIgnoreCase("second")){
				nType=Calendar.SECOND;
			}
		}
		if (nType>=0) {
			GregorianCalendar cal  = new GregorianCalendar();
			cal.setTime(dt);
			// Calendar.add carries into larger fields and clamps the day. For example, adding one
			// month to January 31 gives the last day of February.
			cal.add(nType, n);
			dt=cal.getTime();
		}
		return dt;
	}
	
	/**
	 * 从日期中获取 年份
	 * @param dt
	 */
	public static String getYear(Date dt){
		// The first four characters of the yyyy-MM-dd HH:mm:ss text are the year. A null date
		// yields an empty string, so substring throws StringIndexOutOfBoundsException.
		return DateTimeToString(dt).substring(0, 4);
	}
	
	/**
	 * 从日期中获取 月份
	 * @param dt
	 */
	public static String getMonth(Date dt){
		// Characters 5 and 6 of yyyy-MM-dd HH:mm:ss are the two month digits.
		return DateTimeToString(dt).substring(5, 7);
	}
	
	/**
	 * 从日期中获取 天
	 * @param dt
	 */
	public static String getDay(Date dt){
		// Characters 8 and 9 are the two day-of-month digits.
		return DateTimeToString(dt).substring(8, 10);
	}
	
	
	/**
	 * 获取当前日期字符串,格式为yyyy-MM-dd
	 */
	public static String getCurrDate(){
		return DateToString(new Date()); 
	}
	
	/**
	 * 获取当前日期时间串,格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrDateTime(){
		return DateTimeToString(new Date());  //yyyy-MM-dd HH:mm:ss 24小时格式
	}
	
	/**
	 * 获取当前时间串,格式为HH:mm:ss
	 */
	public static String getCurrTime(){
		return TimeToString(new Date());
	}
	/**
	 *获取两个日期之间的相差的分钟数 end-start 
	 * @param start
	 * @param end
	 */
	public static int getMinuteBetween2Date(Date start,Date end){
		long l1 = start.getTime();
	    long l2 = end.getTime();
	    
	    // Long division truncates toward zero, so 90 seconds gives 1 and -90 seconds gives -1. The
	    // result is then narrowed to int.
	    long result=(l2 - l1)/(1000 * 60);
	    return (int)result;
	}
	
	/**
	 *   计算两个日期之间相差的天数  
	  */  
	public static int daysBetween(Date start,Date end ){  
	   Calendar cal = Calendar.getInstance();  
	   cal.setTime(start);  
	   long time1 = cal.getTimeInMillis();               
	   cal.setTime(end);  
	   long time2 = cal.getTimeInMillis();       
	   // Worked example: a 36-hour gap gives 129600000/86400000 = 1 day.
	   long between_days=(time2-time1)/CONST_ONEDAYMS;  
	      
	  // Integer.parseInt throws NumberFormatException if the day count is outside the int range,
	  // rather than wrapping the way a cast would.
	  return Integer.parseInt(String.valueOf(between_days));           
	}  
	
	/**
	 * 比较两日期的先后  Date1>Date2  返回true
	 * @param d1
	 * @param d2
	 */
	public static boolean compareDate(Date d1,Date d2){
		Calendar c1 = Calendar.getInstance(); 
		Calendar c2 = Calendar.getInstance(); 
		c1.setTime(d1);
		c2.setTime(d2);
		// Compares the millisecond instants, so equal dates return false.
		int  result=c1.compareTo(c2);
		return (result>0)?true:false;
	}
}
