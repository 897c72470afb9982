package com.solroren.Model;

/** One conversation in the My Chat list: the member (or group) it is with, and its last message. */
public class ChatListModel extends NameListModel {
    private String selected, lastmsg, chatid;
    private long time;
    private int block, count;

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
