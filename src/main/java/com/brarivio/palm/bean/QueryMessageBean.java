/*
 * Groups one message query result: an unread count kept as text, plus the full and unread message
 * lists. Unlike the other beans here, it is not Serializable.
 */
package com.brarivio.palm.bean;

import java.util.ArrayList;

public class QueryMessageBean {

    /**
     * Starts empty, not null, while both lists start null until set.
     */
    private String unReadNum = "";

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    private ArrayList<MessageBean> allMsgs;

    private ArrayList<MessageBean> unReadMsgs;

    public ArrayList<MessageBean> getAllMsgs() {
        return allMsgs;
    }

    public void setAllMsgs(ArrayList<MessageBean> allMsgs) {
        this.allMsgs = allMsgs;
    }

    public ArrayList<MessageBean> getUnReadMsgs() {
        return unReadMsgs;
    }

    public void setUnReadMsgs(ArrayList<MessageBean> unReadMsgs) {
        this.unReadMsgs = unReadMsgs;
    }
}
