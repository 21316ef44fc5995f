/*
 * Holds one month of attendance as strings (month name, dates and day count), with the last two
 * starting at "0" so that a row with only a month shows zeros.
 */
package com.raldavia.edu_App;

public class AttendanceData {

    private String month;
    private String dates="0";
    private String totalDays="0";

    public void setMonth(String month) {
        this.month = month;
    }
    public String getMonth() {
        return month;
    }
    public void setDates(String date) {
        this.dates = date;
    }
    public String getDates() {
        return dates;
    }
    public void setDays(String days) {
        this.totalDays = days;
    }
    public String getDays() {
        return totalDays;
    }
}
