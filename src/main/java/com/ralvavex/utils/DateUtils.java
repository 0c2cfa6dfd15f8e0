/*
 * Date helpers built on SimpleDateFormat and Calendar, using the device's default locale and time
 * zone. Timestamps in seconds become date-time or date strings. Other methods compute the days
 * left in the year, an age from a yyyy-MM-dd birthday, a day count from a date to today, a
 * countdown clock string and a zodiac sign name. birthdayToAge relies on stringToInt, which hands
 * back the parsed year, month and day through the static fields below rather than a return value,
 * so the two must run in that order.
 */
package com.ralvavex.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    /**
     * These static fields are overwritten on each birthdayToAge call and hold the values of the
     * most recent call.
     */
    private static String birthday;
    private static String ageStr;
    private static int age;
    private static int year;
    private static int month;
    private static int day;

    /**
     * timeStamp is in seconds; e.g. 90 becomes 90000 ms. The hour is in 24-hour form.
     */
    public static  String  stampToDate(Long timeStamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeStamp * 1000L));
    }


    public static String toDate(Long timeStamp) {

        // Uses the same seconds-to-milliseconds scaling as stampToDate but keeps only the calendar
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp * 1000L));
    }

    /**
     * 一年中还剩的天数
     * @return
     */
    public static  String   getDayOfYear(){
        Calendar calendar = Calendar.getInstance();
        int dayofYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        int today = 0;
        // Every fourth year is taken as a leap year, so the total is 366 or 365 and the result is
        // the days still to come after today; e.g. day 32 (1 February) of a 365-day year gives
        // "333".
        if (year % 4 == 0) {
            today = 366;
        } else {
            today = 365;
        }
        return String.valueOf(today - dayofYear);
    }


    /**
     * 通过生日计算距离现在日期的年龄
     *
     * @param birthDate String 生日
     * @return String 　年龄
     */
    public static String birthdayToAge (String birthDate) {
        birthday = birthDate;

        // Sets year, month and day; a string that does not parse leaves them at the values from
        // the previous call.
        stringToInt(birthday, "yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH)+1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        int yearMinus = yearNow - year;
        int monthMinus = monthNow - month;
        int dayMinus = dayOfMonthNow - day;

        age = yearMinus;	//  先大致赋值
        // Worked example: born 2000-06-15, today 2024-06-10 gives yearMinus 24, monthMinus 0 and
        // dayMinus -5, so age drops to 23; a birth year equal to or after the current year returns
        // "0".
        if (yearMinus <= 0) {	//  选了未来的年份
            age = 0;
            ageStr = String.valueOf(age);
            return ageStr;
        }else{
            //  选了过去的
            if (monthMinus < 0) {    //  选了未来的月份
                age--;
            } else if (monthMinus == 0) {    //  选了同月份
                if (dayMinus < 0) {    //	选了未来的日期
                    age--;
                }
            }
        }
        ageStr = String.valueOf(age);
        return ageStr;
    }

    private static Date stringToDate(String dateStr, String formatStr) {
        DateFormat dd = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            date = dd.parse(dateStr);
        } catch (Exception e) {
        }
        return date;
    }

    private static void stringToInt(String dateStr, String formatStr) {
        try{

            Calendar c = Calendar.getInstance();
            Date date = stringToDate(dateStr, formatStr);
            c.setTime(date);

            if(date !=null){

                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH)+1;
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        }catch (Exception e){
            KLLog.d("Exception：" + e);
        }

    }

    /**
     * Returns whole days from the given yyyy-MM-dd date to today, with both ends set to midnight;
     * e.g. "2024-01-01" on 2024-01-03 gives 2, a future date gives a negative count and an
     * unparseable string gives 0.
     */
    public static int getGapCount(String time) {
        int count = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date startDate = sdf.parse(time);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);

            // One day is 86,400,000 ms; rounding keeps a 23- or 25-hour day across a
            // daylight-saving change a whole day.
            count = (int) Math.round((endCalendar.getTime().getTime() - startCalendar
                    .getTime().getTime())
                    / (1000 * 3600 * 24d));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return count;
    }
    /**
     * 处理时间
     *
     * @return
     */
    public static String dealTime (){

        // Builds HH:MM:SS from this arithmetic around hour 18. E.g. 15:20:10 gives 02:39:49 and
        // 20:00:00 gives 21:59:59.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Each field counts down, and the result added to the current time lands on 17:59:59:
        // today if the time is before 18:00, tomorrow from 18:00 on.
        int minuteRest = 59 - minute;
        int secondRest = 59 - second;

        int hourRest;
        if (hour >= 18) {
            hourRest = 23 - (hour - 18);
        } else {
            hourRest = 17 - hour;
        }

        String hourStr = timeStrFormat(String.valueOf(hourRest));
        String minStr = timeStrFormat(String.valueOf(minuteRest));
        String secondStr = timeStrFormat(String.valueOf(secondRest));

        StringBuffer timeString = new StringBuffer()
                .append(hourStr)
                .append(":")
                .append(minStr)
                .append(":")
                .append(secondStr);

        return timeString.toString();
    }

    /**
     * 时间格式化
     *
     * @param timeStr
     * @return
     */
    private static String timeStrFormat(String timeStr) {
        // Inputs here run from 0 to 59, so one leading zero is enough to give two digits.
        if (timeStr.length() == 1) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }


    /**
     * 获得星座
     * @param birthMonth
     * @param birthDay
     * @return
     */
    public static String getAstro(int birthMonth, int birthDay) {
        String star = "您输入的生日格式不正确或者不是真实生日！";
        // Only the month range and a day from 1 to 31 are checked, whatever the month; anything
        // else returns the default message held in star.
        if (birthMonth > 0 && birthMonth < 13 && birthDay > 0 && birthDay < 32) {
            // Each branch covers the tail of one month and the head of the next, so 21 March falls
            // in the first branch and 20 January in the branch pairing December with January.
            if ((birthMonth == 3 && birthDay > 20) || (birthMonth == 4 && birthDay < 21)) star =  "白羊座!";
            else if ((birthMonth == 4 && birthDay > 20) || (birthMonth == 5 && birthDay < 22)) star =  "金牛座!";
            else if ((birthMonth == 5 && birthDay > 21) || (birthMonth == 6 && birthDay < 22)) star =  "双子座!";
            else if ((birthMonth == 6 && birthDay > 21) || (birthMonth == 7 && birthDay < 23)) star =  "巨蟹座!";
            else if ((birthMonth == 7 && birthDay > 22) || (birthMonth == 8 && birthDay < 24)) star =  "狮子座!";
            else if ((birthMonth == 8 && birthDay > 23) || (birthMonth == 9 && birthDay < 24)) star =  "处女座!";
            else if ((birthMonth == 9 && birthDay > 23) || (birthMonth == 10 && birthDay < 24)) star =  "天枰座!";
            else if ((birthMonth == 10 && birthDay > 23) || (birthMonth == 11 && birthDay < 23)) star =  "天蝎座!";
            else if ((birthMonth == 11 && birthDay > 22) || (birthMonth == 12 && birthDay < 22)) star =  "射手座!";
            else if ((birthMonth == 12 && birthDay > 21) || (birthMonth == 1 && birthDay < 21)) star =  "摩羯座!";
            else if ((birthMonth == 1 && birthDay > 20) || (birthMonth == 2 && birthDay < 19)) star =  "水瓶座!";
            else if ((birthMonth == 2 && birthDay > 18) || (birthMonth == 3 && birthDay < 21)) star =  "双鱼座!";
        }
        return star;
    }
}
