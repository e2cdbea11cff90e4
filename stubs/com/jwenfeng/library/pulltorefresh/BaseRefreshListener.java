// Stand-in for the PullToRefresh library's listener interface (com.jwenfeng.library.pulltorefresh),
// which is not served here. Written from the app's callers: the list screens implement refresh() and
// loadMore() and are called by the stand-in PullToRefreshLayout.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {

    /** A pull down at the top of the list: reload from the first page. */
    void refresh();

    /** A pull up at the bottom of the list: fetch the next page. */
    void loadMore();
}
