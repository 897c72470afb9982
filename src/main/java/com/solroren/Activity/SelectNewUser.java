package com.solroren.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solroren.Fragments.FavouriteFragment;
import com.solroren.R;

/** Picks a member to chat with: the member list of the Favourite page. */
public class SelectNewUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_new_user);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new FavouriteFragment()).commit();
        }
    }
}
