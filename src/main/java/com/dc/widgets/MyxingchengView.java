/*
 * Callbacks a list view implements for messages, Dc_MyXcModel list data, load-more toggling and
 * refresh completion.
 */
package com.dc.widgets;

import com.dc.mode.Dc_MyXcModel;

import java.util.ArrayList;

public interface MyxingchengView {

    void showToast(String msg);

    void setList(ArrayList<Dc_MyXcModel> iList);

    void setLoadMoreEnabled(boolean isPull);

    void overRefresh();
}
