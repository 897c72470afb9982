package com.solroren.Contoller;

/**
 * Database node names and the backend's URLs. The backend's address is the setting
 * "solroren.backend" (a system property), so a run points it at the machine that serves it.
 */
public class Config {
    public static final String BASE_URL = System.getProperty("solroren.backend", "http://localhost:8080/");

    public static final String chat = "chat";
    public static final String chatting = "chating";

    public static final String login = BASE_URL + "login";
    public static final String get_profile = BASE_URL + "get_profile";
    public static final String check_app_version = BASE_URL + "check_app_version";
}
