/*
 * Holds one homework entry's subject, image path and date. Subject and image path start as empty
 * strings, so HomeWorkAdapter can compare the path without a null check, while date starts as
 * null.
 */
package com.raldavia.edu_App;

public class HomeWorkData {

    private String imgPath = "";
    private String subject = "";
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setImgPath(String img) {
        imgPath = img;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
