/*
 * Offers day, week and month choices for a hotel's revenue report, plus a link to a chart screen.
 * onCreate reads the selected hotel and its system type from the Controller passed in the Intent.
 * onClick works out a date range ending yesterday and picks a report file from the system type
 * with getReportPath. It then builds a query URL with those values and the user's credentials,
 * opens it in LoadAppFromURLActivity and finishes this screen. Non-ASCII URL values are escaped
 * with string2Unicode.
 */
package org.server.surface.v2;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.fr.android.activity.LoadAppFromURLActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.model.Controller;
import org.server.surface.FatherActivity;
import org.server.surface2.R;

/**
 * 
 * 日维度，周维度，月纬度
 */

public class DateTypeActivity extends FatherActivity implements View.OnClickListener
{
	private static String DEFAULT_REPORTPATH_PMS ="apptotal%2FAppFineReport_TotalData_PMS.frm";
	private static String DEFAULT_REPORTPATH_FB ="apptotal%2FAppFineReport_TotalData_FB.frm";
	private static String DEFAULT_REPORTPATH_SPA ="apptotal%2FAppFineReport_TotalData_SPA.frm";
	private static String DEFAULT_REPORTPATH_HS ="apptotal%2FAppFineReport_TotalData_HS.frm";
	
	private static String DEFAULT_REPORTPATH_PMS_FB ="apptotal%2FAppFineReport_TotalData_PMS_FB.frm";
	private static String DEFAULT_REPORTPATH_PMS_SPA ="apptotal%2FAppFineReport_TotalData_PMS_SPA.frm";
	private static String DEFAULT_REPORTPATH_PMS_HS ="apptotal%2FAppFineReport_TotalData_PMS_HS.frm";
	private static String DEFAULT_REPORTPATH_FB_SPA ="apptotal%2FAppFineReport_TotalData_FB_SPA.frm";
	private static String DEFAULT_REPORTPATH_FB_HS ="apptotal%2FAppFineReport_TotalData_FB_HS.frm";
	private static String DEFAULT_REPORTPATH_SPA_HS ="apptotal%2FAppFineReport_TotalData_SPA_HS.frm";
	
	private static String DEFAULT_REPORTPATH_PMS_FB_SPA ="apptotal%2FAppFineReport_TotalData_PMS_FB_SPA.frm";
	private static String DEFAULT_REPORTPATH_PMS_FB_HS ="apptotal%2FAppFineReport_TotalData_PMS_FB_HS.frm";
	private static String DEFAULT_REPORTPATH_PMS_SPA_HS ="apptotal%2FAppFineReport_TotalData_PMS_SPA_HS.frm";
	private static String DEFAULT_REPORTPATH_FB_SPA_HS ="apptotal%2FAppFineReport_TotalData_FB_SPA_HS.frm";
	
	private static String DEFAULT_REPORTPATH = "AppFineReport_TotalData.frm";
	

	private LinearLayout day;
	private LinearLayout chart;
	private LinearLayout week;
	private LinearLayout month;
	HotelInfo hotel;
	/**
	 * Read from ConfigServer once, when the activity instance is constructed; each report file
	 * name is appended directly after it.
	 */
	String urlBeg1 = ConfigServer.finereportServerUrl;
	String frName = "AppFinereport";
	 String systems= "&systemType=";
	 String systemType;
	 String urlEnd= "&version=2.0&building=";
	 String url=null;
	 String date;
	 String date2;
	 private String hotelid;
	
	/**
	 * The title feature is requested before super.onCreate, because Android only allows that
	 * before a content view is set. The views are looked up only after super.onCreate has run.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		layoutResID = R.layout.datetype;
		super.onCreate(savedInstanceState);
		
		day = (LinearLayout)findViewById(R.id.day);
		chart = (LinearLayout)findViewById(R.id.chart);
		week = (LinearLayout)findViewById(R.id.week);
		month = (LinearLayout)findViewById(R.id.month);
		
		day.setOnClickListener(this);
		chart.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		
		// The Controller extra must be present: both hotel and controller are dereferenced here
		// and again on every click.
		controller = (Controller)this.getIntent().getSerializableExtra("Controller");
		hotel = controller.getSelHotelInfo();
		// 设置系统类型
		systemType = hotel.getSystemtype() ;
		
	}
	public void onClick(View v)
	{
		// Every branch uses yesterday as the end date. If today is a Monday, yesterday is a
		// Sunday, so the week branch covers the whole previous Monday-to-Sunday week. If today is
		// the 1st, the month branch covers the whole previous month.
		Calendar ca = Calendar.getInstance();  
        ca.setTime(new Date());//当前时间
        ca.add(Calendar.DATE, -1);
        Date lastDay = ca.getTime();  
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");  
        // 昨天的日期
        date = sf.format(lastDay) ;
        
        date2 = date;
		
		String field = string2Unicode("全部"); 
		// Recomputed on every click from the hotel's current system type; it does not use the
		// value cached in onCreate.
		this.frName = getReportPath();
		switch (v.getId())
		{
			case R.id.day:
				String day = string2Unicode("天"); 
				 // Single-day range in which beginDate and endDate are both yesterday.
				 this.url = urlBeg1+frName+"&hotelid="+hotel.getHotelId()+"&beginDate="+date+"&endDate="+date2
						 +systems+systemType+"&username="+controller.getUsercode()+"&password="+controller.getPassword()+urlEnd
						 +field+"&dateType=1"+"&days=1"+day+"&opoint="+field+"&rmtype=-1";
				 this.jumpToFrActivity(LoadAppFromURLActivity.class , this.url, "营业数据");
				 // Finishing after the jump removes this chooser from the back stack, so Back from
				 // the report skips it; the same holds in the other branches.
				 this.finish();
				break;
			case R.id.chart:
				controller.setSourceType("new");
				jumpToAnotherActivity(DailyRecapActivity.class);
				this.finish();
				break;
			case R.id.week:
				
				 System.out.println("lastday = "+lastDay);
				 // Overwrites the date field with the Monday of yesterday's week, while date2
				 // still holds yesterday.
				 date =  getDate(lastDay, "2");
				 String week = string2Unicode("周"); 
				 System.out.println("week =============  "+date+" "+week);
				 this.url = urlBeg1+frName+"&hotelid="+hotel.getHotelId()+"&beginDate="+date+"&endDate="+date2
						 +systems+systemType+"&username="+controller.getUsercode()+"&password="+controller.getPassword()+urlEnd
						 +field+"&dateType=2"+"&days=1"+week+"&opoint="+field+"&rmtype=-1";
				 this.jumpToFrActivity(LoadAppFromURLActivity.class , this.url, "营业数据");
				 this.finish();
				break;
			case R.id.month:
				// Overwrites date with the first day of yesterday's month, giving a range from the
				// 1st to yesterday.
				date =  getDate(lastDay, "3");
				 String month = string2Unicode("月"); 
				 this.url =urlBeg1+frName+"&hotelid="+hotel.getHotelId()+"&beginDate="+date+"&endDate="+date2+
						 systems+systemType+"&username="+controller.getUsercode()+"&password="+controller.getPassword()+urlEnd
						 +field+"&dateType=3"+"&days=1"+month+"&opoint="+field+"&rmtype=-1";
				 this.jumpToFrActivity(LoadAppFromURLActivity.class , this.url, "营业数据");
				 this.finish();
				 break;
		}
		
	}
	
	/**
	 * 获取本周或本月的首日
	 * @param bfDay:日期
	 * @param dateType：日期类型：暂定1是日，2是周，3是月
	 * @return 格式为yyyy-MM-dd的日期
	 */
	private String getDate(Date bfDay, String dateType)
	{
    	getWeekOfDate(bfDay);
        Calendar ca = Calendar.getInstance();  
        // 上星期一（结果未使用）
        Calendar calWeek = Calendar.getInstance();
        int dayOfWeek = calWeek.get(Calendar.DAY_OF_WEEK) - 1;
        int offset1 = 1 - dayOfWeek;
        calWeek.add(Calendar.DATE, offset1 - 7);
        calWeek.getTime();
        
        // The day-of-month is set only on this calendar, so bfDay itself is left unchanged.
        ca.setTime(bfDay);
        String newdate = ""; 
        // Only "2" selects the week start. Any other value, including "1", yields the first day of
        // the month.
        if(dateType == "2")
        {
        	newdate = convertWeekByDate(bfDay);
        }
        else 
        {
        	ca.set(Calendar.DATE, 1);
            Date lastDay = ca.getTime();  
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");  
            // 本月第一天
            newdate = sf.format(lastDay).toString() ;
		}
        return newdate ;
	}
    //根据时间获得所在星期的周一日期
    private static String convertWeekByDate(Date time)
    {  
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(time);  
        // With Sunday as the first day of the week, Sunday is 1. Moving it back to Saturday keeps
        // it in the week that started the Monday before. Without this step, a Sunday gives 2-1=+1
        // in the add below and jumps forward to the next Monday.
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        if(1 == dayWeek)
        {  
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }  
        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一  
        int day = cal.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天  
        // Worked example: a Wednesday has DAY_OF_WEEK 4, so it moves by 2-4=-2 to Monday. A Sunday
        // has already become Saturday (7), so it moves by 2-7=-5, again to the Monday of its week.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek()-day);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值  
        String  imptimeBegin = sdf.format(cal.getTime());  
        cal.add(Calendar.DATE, 6);  
        return  imptimeBegin;  
    }    
	public static String string2Unicode(String string)
	{
		// 非ASCII字符及方括号写成 [十六进制码]
		String newString = "";
		for (int i = 0; i < string.length(); i++)
		{
			char c = string.charAt(i);
			// Printable ASCII passes through unchanged. Brackets and every char of 128 or above
			// become "[hex]" with lowercase digits and no padding. For example, "a[" becomes
			// "a[5b]", so a literal bracket never clashes with an escape marker.
			if (c < 128 && c != '[' && c != ']')
			{
				newString += string.charAt(i);
			}
			else
			{
				newString += "[" + Integer.toHexString(c) + "]";
			}
		}
		return newString.toString();
	}

	public static String getWeekOfDate(Date dt)
	{
		
		String[] weekDays =
		{ "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so w falls in 0..6 and indexes weekDays directly.
		// The guard only matters for values below 1.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (w < 0)
		w = 0;
		return weekDays[w];
	}
	
	private String getReportPath()
	{
		String reportPath = "";
		String systemType = hotel.getSystemtype() ;
		System.out.println("===================DateType:::"+systemType);
		// Order matters because contains matches substrings: the four-system case is tested first,
		// then the triples, pairs and single systems. A type containing PMS and FB therefore gets
		// the PMS_FB report, not the PMS one.
		if(systemType.contains("PMS") && systemType.contains("FB")&& systemType.contains("SPA")&& systemType.contains("HS"))
			{  
				reportPath = DEFAULT_REPORTPATH;
				return reportPath;
			}
		else if(systemType.contains("PMS") && systemType.contains("FB")&& systemType.contains("SPA"))
		{
			reportPath = DEFAULT_REPORTPATH_PMS_FB_SPA;
			return reportPath;
		}
		else if(systemType.contains("PMS") && systemType.contains("FB")&& systemType.contains("HS"))
		{
			reportPath = DEFAULT_REPORTPATH_PMS_FB_HS;
			return reportPath;
		}
		else if(systemType.contains("PMS") && systemType.contains("SPA")&& systemType.contains("HS"))
		{
			reportPath = DEFAULT_REPORTPATH_PMS_SPA_HS;
			return reportPath;
		}
		else if(systemType.contains("FB") && systemType.contains("SPA")&& systemType.contains("HS"))
		{
			reportPath = DEFAULT_REPORTPATH_FB_SPA_HS;
			return reportPath;
		}
		else if(systemType.contains("PMS") && systemType.contains("FB"))
			{  
				reportPath = DEFAULT_REPORTPATH_PMS_FB;
				return reportPath;
			}
		else if(systemType.contains("PMS") && systemType.contains("SPA"))
		{    
				reportPath = DEFAULT_REPORTPATH_PMS_SPA;
				return reportPath;
		}
		else if(systemType.contains("PMS") && systemType.contains("HS"))
			{    
				reportPath = DEFAULT_REPORTPATH_PMS_HS;
				return reportPath;
			}
		else if(systemType.contains("FB") && systemType.contains("SPA"))
			{    
			reportPath = DEFAULT_REPORTPATH_FB_SPA;
			return reportPath;
			}
		else if(systemType.contains("FB") && systemType.contains("HS"))
		{    
				reportPath = DEFAULT_REPORTPATH_FB_HS;
				return reportPath;
		}
		else if(systemType.contains("SPA") && systemType.contains("HS"))
		{    
				reportPath = DEFAULT_REPORTPATH_SPA_HS;
				return reportPath;
		}else if(systemType.contains("PMS"))
			{
				reportPath = DEFAULT_REPORTPATH_PMS;
				return reportPath;
			}else if(systemType.contains("FB"))
			{
				reportPath = DEFAULT_REPORTPATH_FB;
				return reportPath;
			}else if(systemType.contains("SPA"))
			{
				reportPath = DEFAULT_REPORTPATH_SPA;
				return reportPath;
			}else if(systemType.contains("HS"))
			{
				reportPath = DEFAULT_REPORTPATH_HS;
				return reportPath;
			}
		else
		{
			// A type that names none of the four systems falls back to the same report as the
			// all-four case.
			reportPath = DEFAULT_REPORTPATH;
		}
		
		return reportPath;

	}
	@Override
	protected void initControl() {
	}
	
}
