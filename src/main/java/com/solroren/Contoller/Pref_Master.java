/*
 * Persists the signed-in user's profile fields and login flag in the app's default
 * SharedPreferences. Each value lives under the fixed key held in its str_ field, and the plain
 * field beside that key is the default a getter returns when the key is absent. Setters write
 * through apply(), so a later getter on the same preferences sees the new value at once while the
 * disk write finishes in the background. clear_pref wipes the file, after which every getter falls
 * back to its default.
 */
package com.solroren.Contoller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref_Master {
    Context context;
    SharedPreferences pref;
    /**
     * Every setter reassigns this to a fresh editor, so it only ever holds the most recent one and
     * nothing reads it between calls.
     */
    SharedPreferences.Editor editor;

    private String str_user_id = "uid";
    /**
     * getUID returns "0" before any setUID or after clear_pref, and ChatFragment and
     * FavouriteFragment build database paths and comparisons from that value.
     */
    private String user_id = "0";

    private String str_email = "emailid";
    private String email = "";

    private String str_pic = "pic";
    private String pic = "";

    private String str_login = "login";
    /**
     * The login flag is kept as a string; ChatFragment writes "0" on logout, which matches the
     * default when nothing was ever stored.
     */
    private String login = "0";

    private String str_country = "country";
    private String country = "";

    private String str_company_name = "company_name";
    private String company_name = "";

    private String str_category = "category";
    private String category = "";

    private String str_type = "type";
    private String type = "";

    private String str_image = "image";
    private String image = "";

    private String str_type_id = "type_id";
    /**
     * The type_id entry is saved with putInt and read with getInt, so it holds an int rather than
     * a string.
     */
    private int type_id = 0;


    public Pref_Master(Context mcontext){
        context = mcontext;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getUID() {
        return pref.getString(str_user_id, user_id);
    }

    public void setUID(String uid) {
        editor = pref.edit();
        editor.putString(str_user_id, uid);
        editor.apply();
    }

    public String getEmail() {
        return pref.getString(str_email, email);
    }

    public void setEmail(String email) {
        editor = pref.edit();
        editor.putString(str_email, email);
        editor.apply();
    }

    public String getPic() {
        return pref.getString(str_pic, pic);
    }

    public void setPic(String pic) {
        editor = pref.edit();
        editor.putString(str_pic, pic);
        editor.apply();
    }

    public String getLogin() {
        return pref.getString(str_login, login);
    }

    public void setLogin(String login) {
        editor = pref.edit();
        editor.putString(str_login, login);
        editor.apply();
    }

    public String getCountry() {
        return pref.getString(str_country, country);
    }

    public void setCountry(String country) {
        editor = pref.edit();
        editor.putString(str_country, country);
        editor.apply();
    }

    public String getCompany_name() {
        return pref.getString(str_company_name, company_name);
    }

    public void setCompany_name(String company_name) {
        editor = pref.edit();
        editor.putString(str_company_name, company_name);
        editor.apply();
    }

    public String getCategory() {
        return pref.getString(str_category, category);
    }

    public void setCategory(String category) {
        editor = pref.edit();
        editor.putString(str_category, category);
        editor.apply();
    }

    public String getType() {
        return pref.getString(str_type, type);
    }

    public void setType(String type) {
        editor = pref.edit();
        editor.putString(str_type, type);
        editor.apply();
    }


    public int getType_id() {
        return pref.getInt(str_type_id, type_id);
    }

    public void setType_id(int type_id) {
        editor = pref.edit();
        editor.putInt(str_type_id, type_id);
        editor.apply();
    }

    /**
     * Removes every entry in the default preferences file, not only the keys declared here, and
     * applies asynchronously like the setters.
     */
    public void clear_pref() {
        pref.edit().clear().apply();
    }
}
