package com.solroren.Interface;

import android.content.Context;

/** Called by a list adapter just before it opens a conversation. */
public interface onMethodClick {
    void onNameClick(Context context);
}
