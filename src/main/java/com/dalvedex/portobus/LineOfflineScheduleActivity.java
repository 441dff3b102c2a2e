package com.dalvedex.portobus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.offline.OfflineSchedule;

/**
 * Takes the line code and direction from the launching intent.
 */
public class LineOfflineScheduleActivity extends AppCompatActivity implements RemoteDataHandler<OfflineSchedule> {

    private String lineCode;
    private String lineDirection = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        lineCode = intent.getStringExtra("lineCode");
        // getStringExtra returns null when the extra is absent, so the "0" default does not
        // survive onCreate.
        lineDirection = intent.getStringExtra("lineDirection");
    }

    @Override
    public void onSuccess(OfflineSchedule offlineSchedule) {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
