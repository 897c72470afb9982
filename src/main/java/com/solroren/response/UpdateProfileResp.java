package com.solroren.response;

/** The backend's answer to check_app_version. */
public class UpdateProfileResp {
    public String message;
    public Data data;

    public static class Data {
        public String version;
    }
}
