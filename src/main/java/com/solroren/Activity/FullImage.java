/*
 * Shows one chat image full screen. onCreate reads two string extras from the starting intent. It
 * gives the ImageView the passed transition name, so a shared-element animation can pair it with
 * the tapped view, and has Picasso load the URL into it.
 */
package com.solroren.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.solroren.R;
import com.squareup.picasso.Picasso;

/** A chat photo, full screen; it shares its transition name with the tapped thumbnail. */
public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView image = findViewById(R.id.image);
        ViewCompat.setTransitionName(image, getIntent().getStringExtra(MainActivity.EXTRA_IMAGE_TRANSITION_NAME));
        Picasso.get().load(getIntent().getStringExtra(MainActivity.EXTRA_IMAGE_URL)).into(image);
    }
}
