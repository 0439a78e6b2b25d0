package com.rensatec.mar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

	/**
	 * Returns whole days from date2 to date1, truncated toward zero. Both are read as UTC, so a
	 * daylight-saving change doesn't shorten a day. It is negative when date1 is earlier, and
	 * unparseable input throws ParseException.
	 */
	public static long daysDiff(String dateFormat, String date1, String date2) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parseToday = sdf.parse(date1);
		Date parseFileDate = sdf.parse(date2);
		long diffInMillies = parseToday.getTime() - parseFileDate.getTime();
		return TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}
}
