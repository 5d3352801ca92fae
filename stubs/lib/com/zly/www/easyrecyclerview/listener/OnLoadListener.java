// Stand-in for easyrecyclerview's com.zly.www.easyrecyclerview.listener.OnLoadListener (the library is not served by any registry).
package com.zly.www.easyrecyclerview.listener;

/** Called when the user scrolls to the end of the list, to load the next page. */
public interface OnLoadListener {
    void onLoadListener();
}
