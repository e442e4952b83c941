/*
 * Turns a count of seconds since the epoch, given as a string, into a label in the caller's
 * SimpleDateFormat pattern, prefixed by how that moment relates to the current clock. Non-positive
 * values give "0"; null, empty or unparsable input gives an empty string.
 */
package com.pelvolin.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JPDateUtil {

    public static String secondToHour(String second,String style) {
        String string = "";
        if(second != null && !"".equals(second)){
            try {
                long time = Long.parseLong(second);
                if(time > 0){
                    DateFormat df = new SimpleDateFormat(style);
                    long mss = time * 1000;
                    string = df.format(mss);
                    Calendar currDate = Calendar.getInstance();
                    currDate.setTimeInMillis(mss);
                    Calendar nowDate = Calendar.getInstance();
                    Calendar nextDate = Calendar.getInstance();
                    nextDate.add(Calendar.DATE, 1);
                    // On the same calendar day as now, a time within the current hour is replaced
                    // entirely by "正在", otherwise "今日" is prefixed. Tomorrow gets "明日"; any other
                    // day gets its day of month, e.g. pattern "HH:mm" on the 5th gives "5日09:30".
                    if(currDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) && currDate.get(Calendar.DAY_OF_YEAR) == nowDate.get(Calendar.DAY_OF_YEAR)){
                        if(currDate.get(Calendar.HOUR_OF_DAY) == nowDate.get(Calendar.HOUR_OF_DAY)){
                            string = "正在";
                        }else{
                            string = "今日"+string;
                        }
                    }else if(currDate.get(Calendar.YEAR) == nextDate.get(Calendar.YEAR) && currDate.get(Calendar.DAY_OF_YEAR) == nextDate.get(Calendar.DAY_OF_YEAR)){
                        string = "明日"+string;
                    }else{
                        string = currDate.get(Calendar.DATE) + "日" + string;
                    }
                }else if(time <= 0){
                    string = "0";
                }
            } catch (Exception e) {
                string = "";
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * Adds a leading zero below 10, e.g. 7 becomes "07".
     */
    private static String add(long curValue){
        String returnValue = "";
        if(curValue < 10){
            returnValue = "0" + curValue;
        }else{
            returnValue = curValue + "";
        }
        return returnValue;
    }

}
