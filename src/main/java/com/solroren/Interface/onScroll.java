package com.solroren.Interface;

/** Called when the home pager moves to the Online or Favourite page. */
public interface onScroll {
    void onScroll();
}
