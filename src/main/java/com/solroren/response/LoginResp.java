package com.solroren.response;

/** The backend's answer to login; data is absent when the email or password is wrong. */
public class LoginResp {
    public String message;
    public Data data;

    public static class Data {
        public String userid, email, pic, country, company_name, category, type;
        public int type_id;
    }
}
