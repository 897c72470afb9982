package com.solroren.Model;

/**
 * One chat message. It is stored through its getters, so the keys in the database are sender,
 * senderemail, message, timestamp, chatid and downloadUrl (chatroomid is left null when stored).
 */
public class ChatModel {
    private String sender, senderemail, message, chatid, downloadUrl, chatroomid;
    private long timestamp;

    public ChatModel(String sender, String senderemail, String message, long timestamp, String chatid, String downloadUrl) {
        this.sender = sender;
        this.senderemail = senderemail;
        this.message = message;
        this.timestamp = timestamp;
        this.chatid = chatid;
        this.downloadUrl = downloadUrl;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderemail() {
        return senderemail;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChatid() {
        return chatid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChatroomid() {
        return chatroomid;
    }

    public void setChatroomid(String chatroomid) {
        this.chatroomid = chatroomid;
    }
}
