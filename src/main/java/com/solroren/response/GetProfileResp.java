package com.solroren.response;

/** The backend's answer to get_profile; data is absent for an unknown member. */
public class GetProfileResp {
    public String message;
    public Data data;

    public static class Data {
        public String membership, image, company_name, type, country, category;
    }
}
