/*
 * Contract for reading and adding to a list of searched item ids.
 */
package com.dalvedex.portobus.history;

import android.app.Activity;

import java.util.List;

public interface HistoryService {

    List<String> getSearchHistory(Activity activity);

    void addToHistory(Activity activity, String itemId);
}
