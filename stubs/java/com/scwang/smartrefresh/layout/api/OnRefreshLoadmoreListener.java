// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface OnRefreshLoadmoreListener extends com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {
}
