package com.raldavia.edu_App;

/** One school session of the session spinners, which show it through toString(). */
public class SessionData {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
