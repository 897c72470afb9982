/*
 * Logs a member in against the backend, then opens ChatViewPager. onCreate checks the stored login
 * flag first; when it is "1" the form is never inflated and the activity finishes at once.
 * Otherwise the button checks both fields and the network, then starts AsyLogin. AsyLogin posts
 * email and password through Common.getJson on a background thread. On an answer carrying data, it
 * copies the profile into Pref_Master, sets the flag to "1" and opens ChatViewPager. The loginResp
 * and progressDialog fields carry the answer and the spinner between the task's phases.
 */
package com.solroren.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solroren.Contoller.Common;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.Connection;
import com.solroren.Contoller.Pref_Master;
import com.solroren.R;
import com.solroren.response.LoginResp;

import java.util.HashMap;

/**
 * The launcher. A member already logged in goes straight to ChatViewPager; otherwise the email
 * and password are checked by the backend and the member's profile is kept in Pref_Master.
 */
public class LoginActivity extends AppCompatActivity {
    Context context = this;
    Pref_Master pref_master;
    EditText email, password;
    ProgressDialog progressDialog;
    LoginResp loginResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref_master = new Pref_Master(context);
        if (pref_master.getLogin().equals("1")) {
            startActivity(new Intent(context, ChatViewPager.class));
            finish();
            // Without this return, the rest of onCreate would inflate the form and wire its button
            // on an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.loginbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed here but the password is not, so a password of only spaces
                // passes this check while an email of only spaces does not.
                if (email.getText().toString().trim().length() == 0 || password.getText().toString().length() == 0) {
                    Toast.makeText(context, "Please enter email and password", Toast.LENGTH_SHORT).show();
                } else if (Connection.isconnection(context)) {
                    new AsyLogin().execute();
                } else {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class AsyLogin extends AsyncTask<Void, Void, Void> {
        /**
         * Field initialisers run when the task is constructed on the UI thread, so the text is
         * read before doInBackground, which must not touch views.
         */
        String emailid = email.getText().toString().trim(), pass = password.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reset first, so an exception in getJson leaves null, which onPostExecute reports as
            // an unreachable server instead of reusing an earlier answer.
            loginResp = null;
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("email", emailid);
                param.put("password", pass);
                loginResp = (LoginResp) Common.getJson(context, Config.login, param, LoginResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Three outcomes: null means the request or parsing threw; non-null with null data is
            // a rejected login, whose message is shown; otherwise the profile is stored.
            if (loginResp == null) {
                Toast.makeText(context, "Server not reachable", Toast.LENGTH_SHORT).show();
            } else if (loginResp.data == null) {
                Toast.makeText(context, loginResp.message, Toast.LENGTH_SHORT).show();
            } else {
                Log.e("LoginActivity", "logged in as " + loginResp.data.userid);
                pref_master.setUID(loginResp.data.userid);
                pref_master.setEmail(loginResp.data.email);
                pref_master.setPic(loginResp.data.pic);
                pref_master.setCountry(loginResp.data.country);
                pref_master.setCompany_name(loginResp.data.company_name);
                pref_master.setCategory(loginResp.data.category);
                pref_master.setType(loginResp.data.type);
                pref_master.setType_id(loginResp.data.type_id);
                // Setting the flag makes the next launch's onCreate skip the form and go straight
                // to ChatViewPager.
                pref_master.setLogin("1");
                startActivity(new Intent(context, ChatViewPager.class));
                finish();
            }
        }
    }
}
