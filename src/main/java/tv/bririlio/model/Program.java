/*
 * Turns one schedule row of [start seconds, end seconds, name] into a programme with millisecond
 * times and pre-formatted start and end clock strings, which Channel uses to track the programme's
 * progress and to build labels.
 */
package tv.bririlio.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Program {

    long timeStart;
    long timeEnd;
    String endTimeString;
    String startTimeString;
    String name;

    public String getEndTimeString() {
        return endTimeString;
    }

    public String getName() {
        return name;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setData(List<Object> cList) {

        // Rows that are null or too short leave the fields at their defaults: 0 for times and null
        // for text.
        if(cList == null || cList.size() < 3){
            return;
        }

        timeStart = ((Number) cList.get(0)).longValue() * 1000L;
        timeEnd = ((Number) cList.get(1)).longValue() * 1000L;
        name = (String) cList.get(2);
        // Formatted in the device's default time zone without a leading zero on the hour, for
        // example "9:05".
        startTimeString = new SimpleDateFormat("H:mm", Locale.US).format(new Date(timeStart));
        endTimeString = new SimpleDateFormat("H:mm", Locale.US).format(new Date(timeEnd));
    }
}
