/*
 * Turns date-time strings, mostly in the yyyy-MM-dd HH:mm:ss pattern, into short or relative
 * labels, and also converts them to seconds, other formats or day counts. getChatTime buckets by
 * calendar days using Joda-Time. CountTime and CountTime_noYear bucket by elapsed seconds and fall
 * back to the input or a month-day form once the gap reaches a week. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.norroren.android.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Lint's SimpleDateFormat warning is suppressed; every formatter here uses the default locale and
 * time zone.
 */
@SuppressLint("SimpleDateFormat") public class TimeUtil {

  public static String getTime(long millis) {
    // Two-digit year; getChatTime uses this form for times more than 31 days away.
    SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
    return formatter.format(new Date(millis));
  }

  public static String getHourAndMin(long millis) {
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
    return formatter.format(new Date(millis));
  }

    public static String getChatTime(String time) {

        // An empty or null time is replaced by Utils.getCurrentTime in the same pattern the parse
        // below expects.
        if (TextUtils.isEmpty(time)) time = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (Exception e) {
            // An unparsable time is shown as it came.
            return time;
        }
        long timesamp = date.getTime();
        String result = "";
        DateTime today = new DateTime(System.currentTimeMillis());
        DateTime otherDay = new DateTime(timesamp);
        // Counts calendar-date changes between the two days, so twenty hours across midnight
        // counts as 1.
        Period p = new Period(otherDay.toLocalDate(), today.toLocalDate(), PeriodType.days());
        int temp = p.getDays();
        // Zero, one and two days back get the today, yesterday and day-before-yesterday labels,
        // followed by HH:mm.
        switch (temp) {
            case 0:
                result = "今天 " + getHourAndMin(timesamp);
                break;
            case 1:
                result = "昨天 " + getHourAndMin(timesamp);
                break;
            case 2:
                result = "前天 " + getHourAndMin(timesamp);
                break;

            default:
                if (temp >= 3 && temp < 7) {
                    result = temp + "天前" + getHourAndMin(timesamp);
                } else if (temp >= 7 && temp <= 31) {
                    // Integer division by 7: 10 days gives 1周前 and 31 days gives 4周前.
                    result = temp / 7 + "周前 " + getHourAndMin(timesamp);
                } else {
                    // Gaps over 31 days, and negative gaps from future times, fall back to the
                    // full yy-MM-dd HH:mm form.
                    result = getTime(timesamp);
                }
                break;
        }
        return result;
    }

  /**
   * @param cTime 时间字符串 yyyy-MM-dd HH:mm:ss
   * @return
   */
  public static String CountTime(String cTime) {

    if (cTime == null || "".equals(cTime)) {
      return "";
    } else {
      Date commentTime = null;
      Date currentTime = null;
      SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      try {
        commentTime = dfs.parse(cTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        currentTime = cal.getTime();
      } catch (ParseException e) {
        e.printStackTrace();
        // An unparsable time is returned unchanged.
        return cTime;
      }

      // Elapsed whole seconds from the parsed time to now.
      long between = (currentTime.getTime() - commentTime.getTime()) / 1000;
      // Year and month use fixed 360-day and 30-day lengths, not the calendar.
      long year = between / (24 * 3600 * 30 * 12);
      long month = between / (24 * 3600 * 30);
      long week = between / (24 * 3600 * 7);
      long days = between / (24 * 3600);
      long hours = (between % (24 * 3600)) / 3600;
      long minutes = (between % 3600) / 60;
      long seconds = (between % 60) / 60;

      StringBuffer sb = new StringBuffer();
      // Once the gap reaches seven days, week is nonzero and cTime is returned unchanged. For
      // example, 11100 seconds gives days 0 and hours 3, so the result is 3小时前.
      if (year == 0 && month == 0 && week == 0) {
        if (days != 0) {
          sb.append(days + "天");
          cTime = sb.toString() + "前";
        } else {
          if (hours != 0) {
            sb.append(hours + "小时");
            cTime = sb.toString() + "前";
          } else {
            if (minutes != 0) {
              sb.append(minutes + "分钟");
              cTime = sb.toString() + "前";
            } else {
              if (seconds != 0) {
                sb.append(seconds + "秒");
                cTime = sb.toString() + "前";
              } else {
                cTime = "1分钟内";
              }
            }
          }
        }
      }
    }
    return cTime;
  }


  public static String CountTime_noYear(String time) {
    String result = "";
    if (time == null || "".equals(time)) {
      return result;
    } else {
      Date commentTime = null;
      Date currentTime = null;
      SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      SimpleDateFormat dfsY = new SimpleDateFormat("MM-dd HH:mm:ss");
      try {
        commentTime = dfs.parse(time);
        // Preset to the month-day form, which stays the result once the gap reaches seven days.
        result = dfsY.format(commentTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        currentTime = cal.getTime();

        long between = (currentTime.getTime() - commentTime.getTime()) / 1000;
        long year = between / (24 * 3600 * 30 * 12);
        long month = between / (24 * 3600 * 30);
        long week = between / (24 * 3600 * 7);
        long days = between / (24 * 3600);
        long hours = (between % (24 * 3600)) / 3600;
        long minutes = (between % 3600) / 60;
        long seconds = (between % 60) / 60;
        StringBuffer sb = new StringBuffer();
        if (year == 0 && month == 0 && week == 0) {
          if (days != 0) {
            sb.append(days + "天");
            result = sb.toString() + "前";
          } else {
            if (hours != 0) {
              sb.append(hours + "小时");
              result = sb.toString() + "前";
            } else {
              if (minutes != 0) {
                sb.append(minutes + "分钟");
                result = sb.toString() + "前";
              } else {
                if (seconds != 0) {
                  sb.append(seconds + "秒");
                  result = sb.toString() + "前";
                } else {
                  result = "1分钟内";
                }
              }
            }
          }
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * 将指定的日期转换成Unix时间戳
   * @param String date 需要转换的日期 yyyy-MM-dd HH:mm:ss
   * @return long 时间戳
   */
  public static long StringToLong(String date) {
    long ts = 0;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date dt2 = null;
      dt2 = sdf.parse(date);
      // Divides by 1000, so the result is in seconds; a parse failure leaves 0.
      ts =dt2.getTime()/1000;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return ts;
  }

  /**
   * 将字符串的时间转换成另一种格式的时间
   * @param String s_date 时间字符串
   * @param String iFormat 被转换时间的格式
   * @param String oFormat 被转换成时间的格式
   * @return String 转换后的时间
   */
  public static String getStringToStr(String s_date,String iFormat,String oFormat) {
    String _date = "";

    SimpleDateFormat df = new SimpleDateFormat(iFormat);
    try {
      Date date = df.parse(s_date);
      SimpleDateFormat _df = new SimpleDateFormat(oFormat);
      _date = _df.format(date);
    } catch (ParseException e) {
      // On a parse failure the empty string is returned.
      e.printStackTrace();
    }
    return _date;
  }

  /**
   * 两个时间相差距离多少天
   * @param smdate 时间字符串1
   * @param bdate  时间字符串2
   * @return            相差天数
   */
  public static int daysBetween(String smdate, String bdate,String format) {
    int between_days = 0;
    // Any exception, including a parse failure, leaves the result at 0, the same as two times on
    // one day.
    try{
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      Calendar cal = Calendar.getInstance();
      cal.setTime(sdf.parse(smdate));
      long time1 = cal.getTimeInMillis();
      cal.setTime(sdf.parse(bdate));
      long time2 = cal.getTimeInMillis();
      // Truncates toward zero: 36 hours gives 1 day, and a bdate earlier than smdate gives a
      // negative count.
      long days = (time2 - time1) / (1000 * 3600 * 24);
      between_days = Integer.parseInt(String.valueOf(days));
    }catch(Exception e) {
    }

    return between_days;
  }
}
