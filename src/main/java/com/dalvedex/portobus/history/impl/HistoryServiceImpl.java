/*
 * Keeps recent search ids as a JSON array string in a private SharedPreferences file, newest
 * first. addToHistory reads the list through getSearchHistory, prepends the id, trims the list and
 * writes all of it back.
 */
package com.dalvedex.portobus.history.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalvedex.portobus.history.HistoryService;

import java.util.ArrayList;
import java.util.List;

public class HistoryServiceImpl implements HistoryService {
    /**
     * Used both as the preferences file name and as the entry key inside it.
     */
    private static final String HISTORY_SEARCH_KEY = "com.dalvedex.portobus.HISTORY_PREFERENCE_FILE_KEY";
    private static final int HISTORY_SIZE = 5;

    private final Gson gson;

    public HistoryServiceImpl(Gson gson) {
        this.gson = gson;
    }

    @Override
    public List<String> getSearchHistory(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(HISTORY_SEARCH_KEY, Context.MODE_PRIVATE);
        // A missing entry gives an empty string, which maps to a new mutable list.
        String items = sharedPref.getString(HISTORY_SEARCH_KEY, "");
        if (items.isEmpty()) {
            return new ArrayList<>();
        } else {
            // With raw List.class, Gson builds an ArrayList, so addToHistory can insert at index
            // 0.
            return gson.fromJson(items, List.class);
        }
    }

    @Override
    public void addToHistory(Activity activity, String itemId) {
        // Null or empty ids are ignored. The same id can be stored more than once, because nothing
        // removes duplicates.
        if (itemId != null && !itemId.isEmpty()) {
            List<String> itemIds = getSearchHistory(activity);
            itemIds.add(0, itemId);
            // With HISTORY_SIZE 5, four stored ids plus one new make 5, and subList(0, 4) keeps
            // the newest four, so at most four are saved.
            if (itemIds.size() >= HISTORY_SIZE) {
                itemIds = new ArrayList<>(itemIds.subList(0, HISTORY_SIZE - 1));
            }

            String json = new Gson().toJson(itemIds);
            SharedPreferences sharedPreferences = activity.getSharedPreferences(HISTORY_SEARCH_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(HISTORY_SEARCH_KEY, json);
            editor.apply();
        }

    }
}
