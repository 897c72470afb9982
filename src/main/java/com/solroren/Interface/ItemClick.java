package com.solroren.Interface;

import android.widget.ImageView;

/** A tapped photo in a chat: its row, its URL and the view to animate from. */
public interface ItemClick {
    void onItemClick(int position, String url, ImageView imageView);
}
