// Stand-in for easyrecyclerview's com.zly.www.easyrecyclerview.listener.OnRefreshListener (the library is not served by any registry).
package com.zly.www.easyrecyclerview.listener;

/** Called when the user pulls the list down to refresh it. */
public interface OnRefreshListener {
    void onRefreshListener();
}
