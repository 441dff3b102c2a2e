package com.dalvedex.portobus.ui.utils;

import android.app.Activity;

import com.dalvedex.portobus.di.ServiceLocator;

/**
 * The older screens' entry to the recent searches, kept by the HistoryService.
 */
public class HistoryManager {

    public static void UpdateSearchRequests(Activity activity, String stopCode) {
        ServiceLocator.getHistoryService().addToHistory(activity, stopCode);
    }
}
