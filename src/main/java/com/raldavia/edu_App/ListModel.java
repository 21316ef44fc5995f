/*
 * Holds the fields of one row for the noticeboard, behaviour and exam result lists in a single
 * class. Each screen fills and reads only its own group of fields, so the others stay null or 0.
 * For example, CustomAdapter reads the subject name and marks, and CustomAdapterBehaviour reads
 * the behaviour date and text.
 */
package com.raldavia.edu_App;

/** One row of the noticeboard, behaviour or exam result lists. */
public class ListModel {

    /**
     * Noticeboard fields: the date, the notice text and the name of an attached file.
     */
    private String noticeDate;
    private String notice;
    private String noticeFileName;
    /**
     * Behaviour fields, shown by CustomAdapterBehaviour.
     */
    private String behaviourDate;
    private String behaviour;
    /**
     * Exam result fields; the marks are ints and CustomAdapter turns them into text.
     */
    private String subName;
    private int obtainedMarks;
    private int maxMarks;
    private int passMarks;

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNoticeFileName(String noticeFileName) {
        this.noticeFileName = noticeFileName;
    }

    public String getNoticeFileName() {
        return noticeFileName;
    }

    public void setBehaviourDate(String behaviourDate) {
        this.behaviourDate = behaviourDate;
    }

    public String getBehaviourDate() {
        return behaviourDate;
    }

    public void setBehaviour(String behaviour) {
        this.behaviour = behaviour;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubName() {
        return subName;
    }

    public void setObtainedMarks(int obtainedMarks) {
        this.obtainedMarks = obtainedMarks;
    }

    public int getObtainedMarks() {
        return obtainedMarks;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public void setPassMarks(int passMarks) {
        this.passMarks = passMarks;
    }

    public int getPassMarks() {
        return passMarks;
    }
}
