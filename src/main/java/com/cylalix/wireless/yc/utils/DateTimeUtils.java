/*
 * Formats and parses dates with SimpleDateFormat patterns chosen by small format numbers, and
 * turns millisecond or second counts into date strings or readable durations. Each method builds
 * its own formatter on every call, so no formatter is shared, and all of them use the device's
 * default time zone and locale.
 */
package com.cylalix.wireless.yc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间格式处理类
 */
public class DateTimeUtils {
	/**
	 * <p>
	 * 功能描述：〈取得当前的日期和时间〉 <br>
	 * 
	 */
	public static Date getDateTimeNow(){
		return new Date();
		
	} 
	/**
	 * <p>
	 * 功能描述：〈把日期时类型转换为指定格式的字符〉 <br>
	 * 
	 * @param dt 日期
	 * @param format 格式编号  1：yyyyMMddHHmmss格式(如:20111017080424)
	 * 						2：HH:mm:ss格式(如 08:04:24)
	 *                      3:yyyy-MM-dd HH:mm:ss:SSS格式(如: 2011-10-17 08:04:24:315)
	 *                      4:yyyy-MM-dd HH:mm:ss格式(如:2011-10-17 08:04:24)
	 *                      5:yyyy-MM-dd格式(如:2011-10-17)
	 */
	public static String Datetime2String(Date dt,int format){
		
		// A null date gives an empty string; any format number outside 1 to 5 falls back to the
		// format 1 pattern.
		String strDatetime="";
		if(dt!=null){
			switch(format){
				case 1:
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					strDatetime = formatter.format(dt); 
					break;
				case 2:
					formatter = new SimpleDateFormat("HH:mm:ss");
					strDatetime = formatter.format(dt); 
				    break;
				case 3:
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
					strDatetime = formatter.format(dt); 
				    break;
				case 4:
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					strDatetime = formatter.format(dt); 
				    break;
				case 5:
					formatter = new SimpleDateFormat("yyyy-MM-dd");
					strDatetime = formatter.format(dt); 
				    break;
				default :
					formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					strDatetime = formatter.format(dt); 
					break;
			}
		}
		return strDatetime;
	}
	
	
	/**
	 * 
	 * <p>
	 * 功能描述：〈字符串转换为时间格式,这个是自定义格式字符串,对格式为yyyymmddhhmmss数据做了处理〉 <br>
	 * 
	 * @param strDatetime:例如输入的格式为：2009-05-04 14:51:23或20111017080424
	 * @return
	 */
	public static Date ConverToDate(String strDatetime,int format) {
		// An empty string gives the current time. Input that fails to parse is logged and also
		// gives the current time, since tempDate starts as now. Any format other than 1 uses
		// yyyy-MM-dd HH:mm:ss.
		if("".equals(strDatetime))
			return new Date();
		Date tempDate = new Date();
		switch(format){
		case 1:
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				tempDate = sdf.parse(strDatetime);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				tempDate = sdf.parse(strDatetime);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
		return tempDate;
	}

	/**
	 * 
	 * <p>
	 * 功能描述：〈计算两时之间的差的秒数〉 <br>
	 * 
	 * @param min:最小的时间
	 * @param max:最大的时间
	 * @param scale:保留的小数位数
	 * @return
	 */
	public static double difDatetime(Date min,Date max, int scale)
	{
		// Math.abs makes the argument order irrelevant; the millisecond gap is passed to
		// MathUtils.div with divisor 1000 and the given scale.
		return MathUtils.div(Math.abs(max.getTime() - min.getTime()), 1000,scale);
	}
	public static String getCurrentDate(){
		// Same pattern as Datetime2String format 4.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new java.util.Date());
	}
	
	/**
	 * 取得系统当前long类型的时间
	 * @return
	 */
	public static long getLongDate(){
		java.util.Date today=new java.util.Date();
		return today.getTime() ; 
	}
	/**
	 * 处理时间
	 * @param time 毫秒
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getMsgDate(long time){
		String s = "";
		if(time!=0){
			// Integer division followed by multiplying back drops the sub-second part; a time of 0
			// is treated as unset and gives "".
			long lSysTime1 = time / 1000;
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date dt = new Date(lSysTime1 * 1000);// 如果不乘以1000则得到的结果是1970年1月15日 
	    	s = sdf.format(dt);	
		}
		return s; 
	}
	
	/**
	 * 处理时间
	 * @param data 秒数
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getDataStr(int data){
		java.util.Calendar c = java.util.Calendar.getInstance();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The base is parsed and later formatted in the same default zone, so 60 seconds
			// prints 08:01:00 on the epoch day; only in a UTC+8 zone does that base equal epoch
			// zero.
			c.setTime(sdf.parse("1970-01-01 08:00:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		c.add(Calendar.SECOND, data);

		return sdf.format(c.getTime());
	}
	
    /**
     * 时间转化为友好时分秒的，被转换的时间单位ms
     * @param mss
     * @return
     */
    public static String formatDuring(long mss) {
        // Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving 1天1小时1分1秒. Zero
        // units are dropped only from the front, so 3605000 ms gives 1小时0分5秒, and any sub-second
        // remainder is discarded.
        long days = mss / (1000 * 60 * 60 * 24);  
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);  
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);  
        long seconds = (mss % (1000 * 60)) / 1000;  
        return  days==0? (hours == 0?(minutes == 0?""+seconds+"秒":""+minutes+"分"+seconds+"秒"):""+hours + "小时"  
               + minutes + "分"+seconds+"秒"):""+days + "天"   
               + hours + "小时" + minutes + "分"+seconds+"秒";
    }
}
