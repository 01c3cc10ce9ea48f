/*
 * Turns a count of remaining seconds into a countdown string. The public formatRemainingTime
 * splits the seconds into days, hours, minutes and seconds, then hands them to a private overload
 * chosen by how many fields the format needs. The three format constants are built by hand with
 * zero padding, and any other format string goes to String.format with day, hour, minute and
 * second. With a null format, the longest pattern whose leading field is nonzero is picked.
 */
package com.elsanor.ihair.util;

/**
 * 时间转换
 * 
 */
public class CountDownUtil {
	
	/**
	 * 30:13:45:02 //30 天 13 时 45 分 02 秒
	 */
	public static final String FAST_FORMAT_DHHMMSS = "%1$02d:%2$02d:%3$02d:%4$02d";
	
	/**
	 * 30:13:45
	 */
	public static final String FAST_FORMAT_HMMSS = "%1$02d:%2$02d:%3$02d";
	
	/**
	 * 30:13
	 */
	public static final String FAST_FORMAT_MMSS = "%1$02d:%2$02d";
	
	private static final char TIME_PADDING = '0';
	private static final char TIME_SEPARATOR = ':';
	
	private static final String TIME_DAY="天";
	private static final String TIME_SECOND="秒";
	private static final String TIME_MINUTE="分";
	private static final String TIME_HOUR="时";
	
	/**
	 * 
	 * @param format 
	 * @param secondsRemaining 剩余秒数
	 * @return 格式化时间字符串
	 */
	public static String formatRemainingTime(String format, long secondsRemaining) {
		long day=0,hour = 0, minute = 0, second = 0;
		// Example: 93784 seconds gives 1 day, leaving 7384; then 2 hours, leaving 184; then 3
		// minutes, leaving 4 seconds.
		if (secondsRemaining >= 86400L) {
			day = secondsRemaining / 86400L;
			secondsRemaining -= 86400L * day;
		}
		
		if (secondsRemaining >= 3600L) {
			hour = secondsRemaining / 3600L;
			secondsRemaining -= 3600L * hour;
		}
		
		if (secondsRemaining >= 60L) {
			minute = secondsRemaining / 60L;
			secondsRemaining -= 60L * minute;
		}
		second = secondsRemaining;
		
		if(format!=null){
			// The hours format folds days into hours, so 1 day 2 hours shows 26 hours; the minutes
			// format drops days and hours, so 3700 seconds shows as 01:40.
			if (FAST_FORMAT_HMMSS.equals(format)) {
				return formatRemainingTime(format, day * 24L + hour, minute, second);
			} else if (FAST_FORMAT_MMSS.equals(format)) {
				return formatRemainingTime(format, minute, second);
			}
			// Any other format string receives all four fields in day, hour, minute, second order.
			return formatRemainingTime(format,day,hour,minute,second);
		}else{
			if(day > 0){
				return formatRemainingTime(FAST_FORMAT_DHHMMSS,day,hour,minute,second);
			}else if (hour > 0) {
				return formatRemainingTime(FAST_FORMAT_HMMSS,hour,minute,second);
			}else{
				return formatRemainingTime(FAST_FORMAT_MMSS,minute,second);
			}
		}
		
	}
	
	
	private static String formatRemainingTime(String format,long day,long hour,long minute,long second){
		String remainingTime;
		if (FAST_FORMAT_DHHMMSS.equals(format)) {
			StringBuffer remainingTimeBuffer = new StringBuffer();
			if (remainingTimeBuffer == null) {
				remainingTimeBuffer = new StringBuffer(8);
			} else {
				remainingTimeBuffer.setLength(0);
			}
			
			// Days are written unpadded and followed by the day character, then hh:mm:ss, so 1 day
			// 2 h 3 min 4 s gives 1天02:03:04.
			remainingTimeBuffer.append(day);
			remainingTimeBuffer.append(TIME_DAY);
			
			// Each field is padded by hand: below 10 a '0' is written, otherwise the tens digit,
			// then always the ones digit.
			if(hour < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(hour / 10));
			}
			remainingTimeBuffer.append(toDigitChar(hour % 10));
			remainingTimeBuffer.append(TIME_SEPARATOR);
			
			if(minute < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(minute / 10));
			}
			remainingTimeBuffer.append(toDigitChar(minute % 10));
			remainingTimeBuffer.append(TIME_SEPARATOR);
			
			if(second < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(second / 10));
			}
			remainingTimeBuffer.append(toDigitChar(second % 10));
			
			remainingTime=remainingTimeBuffer.toString();
		}else {
			remainingTime = String.format(format, day, hour,minute,second);
		}
		return remainingTime;
	}
	
	private static String formatRemainingTime(String format,long hour,long minute,long second){
		String remainingTime;
		if (FAST_FORMAT_HMMSS.equals(format)) {
			StringBuffer remainingTimeBuffer = new StringBuffer();
			if (remainingTimeBuffer == null) {
				remainingTimeBuffer = new StringBuffer(8);
			} else {
				remainingTimeBuffer.setLength(0);
			}
			
			// Hours are appended as a plain number with no padding, so 3600 seconds gives 1:00:00
			// and 26 hours gives 26:00:00.
			remainingTimeBuffer.append(hour);
			
			remainingTimeBuffer.append(TIME_SEPARATOR);
			
			if(minute < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(minute / 10));
			}
			remainingTimeBuffer.append(toDigitChar(minute % 10));
			remainingTimeBuffer.append(TIME_SEPARATOR);
			
			if(second < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(second / 10));
			}
			remainingTimeBuffer.append(toDigitChar(second % 10));
			
			remainingTime=remainingTimeBuffer.toString();
			
		}else {
			remainingTime = String.format(format, hour, minute,second);
		}
		return remainingTime;
	}
	
	private static String formatRemainingTime(String format,long minute,long second){
		String remainingTime;
		if (FAST_FORMAT_MMSS.equals(format)) {
			StringBuffer remainingTimeBuffer = new StringBuffer();
			if (remainingTimeBuffer == null) {
				remainingTimeBuffer = new StringBuffer(8);
			} else {
				remainingTimeBuffer.setLength(0);
			}
			
			if(minute < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(minute / 10));
			}
			remainingTimeBuffer.append(toDigitChar(minute % 10));
			remainingTimeBuffer.append(TIME_SEPARATOR);
			
			if(second < 10){
				remainingTimeBuffer.append('0');
			}else{
				remainingTimeBuffer.append(toDigitChar(second / 10));
			}
			remainingTimeBuffer.append(toDigitChar(second % 10));
			remainingTime = remainingTimeBuffer.toString();
		} else {
			remainingTime = String.format(format, minute,second);
		}
		return remainingTime;
	}

	
	/**
	 * Adds the value to the '0' character, so 0 to 9 map onto the digit characters; callers pass
	 * only single digits.
	 */
	private static char toDigitChar(long l) {
		return (char) (TIME_PADDING + l);
	}

}
