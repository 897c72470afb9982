package com.solroren.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.solroren.Contoller.Common;
import com.solroren.Contoller.Config;
import com.solroren.Contoller.Connection;
import com.solroren.Contoller.Pref_Master;
import com.solroren.FONTS.Textview;
import com.solroren.R;
import com.solroren.response.GetProfileResp;

import java.util.HashMap;

/**
 * Shows the profile of the user whose id arrives in the "id" intent extra, loaded once in onCreate
 * by AsyProfile. Fields that come back null keep whatever the layout shows.
 */
public class UserProfile extends AppCompatActivity {

    Context context = this;

    Pref_Master pref_master;

    ProgressDialog progressDialog;
    GetProfileResp getProfileResp;

    RelativeLayout supllierlayout;


    ImageView notify_bar;
    ImageView membershipicon;

    Textview viewprofilebtn;

    View view7;

    Textview plans;
    Textview type;
    Textview country;
    ImageView company_logo;
    Textview typetitle;

    String clickname;
    String clickid;

    Textview supllierservice;

    Textview company_name;

    Textview upgradebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        pref_master=new Pref_Master(context);

        notify_bar=findViewById(R.id.notify_bar);

        membershipicon=findViewById(R.id.membershipicon);

        viewprofilebtn=findViewById(R.id.viewprofilebtn);

        upgradebtn=findViewById(R.id.upgradebtn);

        view7=findViewById(R.id.view7);

        plans=findViewById(R.id.plan);
        company_name=findViewById(R.id.company_name);
        company_logo=findViewById(R.id.company_logo);
        type=findViewById(R.id.type);
        country=findViewById(R.id.country);

        typetitle=findViewById(R.id.typetitle);

        supllierservice=findViewById(R.id.supllierservice);

        supllierlayout=findViewById(R.id.supllierlayout);

        notify_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent=getIntent();
        clickname=intent.getStringExtra("name");
        // clickid is sent as "userid" in the profile request. If the extra is missing it is null,
        // and the map carries a null value.
        clickid=intent.getStringExtra("id");

        WindowManager windowManager=(WindowManager)context.getSystemService(WINDOW_SERVICE);
        // The width is in pixels. Screens 480 px wide or narrower get the compact button layout
        // below. The height call's result is discarded.
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();

        // Smaller buttons on narrow screens
        if(width<=480){

            // setMargins takes pixels, so the 20 px inset looks smaller on denser screens.
            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(20,0,0,0);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            viewprofilebtn.setLayoutParams(param);
            viewprofilebtn.setTextSize(13);

            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,20,0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            upgradebtn.setLayoutParams(params);
            upgradebtn.setTextSize(13);

        }


        // The profile is requested only when a connection is reported. Otherwise the screen keeps
        // its layout defaults and nothing retries.
        if (Connection.isconnection(context)) {
            new AsyProfile().execute();
        } else {
            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A profile still loading leaves its dialog up; close it with the screen
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Loads the profile off the main thread, then fills the views in onPostExecute.
     */
    class AsyProfile extends AsyncTask<Void, Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so every path through onPostExecute must dismiss it or
            // the screen stays blocked.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Any failure in the request or the log line is caught here. getProfileResp then keeps
            // its previous value, normally null, which onPostExecute checks.
            try {

                HashMap<String, String> map = new HashMap<>();
                map.put("userid", clickid);

                Log.i("Request parameter", "" + map);
                getProfileResp = (GetProfileResp) Common.getJson(UserProfile.this, Config.get_profile, map, GetProfileResp.class);
                Log.e("UserProfile", "AsyProfile : doInBackground : getProfileResp : " + getProfileResp.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return  null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("UserProfile", "AsyProfile : onPostExecute : start");
            super.onPostExecute(aVoid);



            // Dismiss before returning; an empty or failed response leaves all fields untouched,
            // and a failed request says so.
            if (getProfileResp==null || getProfileResp.data==null) {
                progressDialog.dismiss();
                if (getProfileResp==null)
                    Toast.makeText(context, "Server not reachable", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.e("Response","Enter "+getProfileResp.message);
            progressDialog.dismiss();

            // Membership names are matched exactly and case-sensitively. An unknown name still
            // makes the icon visible and sets the plan text, but loads no badge.
            if(getProfileResp.data.membership!=null) {

                membershipicon.setVisibility(View.VISIBLE);

                if (getProfileResp.data.membership.equals("Default")) {
                    // NO_CACHE and NO_STORE make Picasso neither read nor write its memory cache,
                    // so each badge is decoded again.
                    Picasso.get().load(R.drawable.defualt).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(membershipicon);
                } else if (getProfileResp.data.membership.equals("Bronze")) {
                    Picasso.get().load(R.drawable.bronze).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(membershipicon);
                } else if (getProfileResp.data.membership.equals("Gold")) {
                    Picasso.get().load(R.drawable.gold).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(membershipicon);
                } else if (getProfileResp.data.membership.equals("Platinum")) {
                    Picasso.get().load(R.drawable.platinum).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(membershipicon);
                } else if (getProfileResp.data.membership.equals("Silver")) {
                    Picasso.get().load(R.drawable.silver).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(membershipicon);
                }

                plans.setText(getProfileResp.data.membership);



            }

            // The company name shows whether or not a logo comes with it or loads.
            if(getProfileResp.data.company_name!=null){
                company_name.setText(getProfileResp.data.company_name);
            }

            if(getProfileResp.data.image!=null){

                Picasso.get().load(getProfileResp.data.image).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(company_logo);

            }

            if(getProfileResp.data.type!=null){
                type.setText(getProfileResp.data.type);
                // For example, type "Supplier" gives the title "Supplier Services".
                typetitle.setText(getProfileResp.data.type+" Services");
            }

            if(getProfileResp.data.country!=null){
                country.setText(getProfileResp.data.country);
            }


            if(getProfileResp.data.category!=null){

                // An empty category shows "N-A", while a null category leaves the view as it is.
                if(getProfileResp.data.category.equals("")){

                    supllierservice.setText("N-A");

                }else{

                    supllierservice.setText(getProfileResp.data.category);

                }

            }

        }
    }

}
