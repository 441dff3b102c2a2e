/*
 * Requests the offline timetable for the line and direction named in the launching intent and
 * shows it as plain text in a single TextView. The request goes to StcpService with this activity
 * as the callback. Both callbacks post their update through runOnUiThread, so they may be invoked
 * from any thread. Success shows the schedule's toString text; failure shows the
 * connection-problem message.
 */
package com.dalvedex.portobus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.offline.OfflineSchedule;

public class LineOfflineScheduleActivity extends AppCompatActivity implements RemoteDataHandler<OfflineSchedule> {

    private String lineCode;
    /**
     * The "0" default is overwritten in onCreate by the intent extra, which is null if the extra
     * is absent.
     */
    private String lineDirection = "0";
    private TextView tvOfflineSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_offline_schedule);
        tvOfflineSchedule = findViewById(R.id.tvOfflineSchedule);
        Intent intent = getIntent();
        lineCode = intent.getStringExtra("lineCode");
        lineDirection = intent.getStringExtra("lineDirection");
        ServiceLocator.getStcpService().getOfflineSchedule(this, lineCode, lineDirection);
    }

    @Override
    public void onSuccess(OfflineSchedule offlineSchedule) {
        runOnUiThread(() -> tvOfflineSchedule.setText(offlineSchedule.toString()));
    }

    @Override
    public void onFailure(Throwable throwable) {
        runOnUiThread(() -> tvOfflineSchedule.setText(R.string.msgConnectionProblem));
    }
}
