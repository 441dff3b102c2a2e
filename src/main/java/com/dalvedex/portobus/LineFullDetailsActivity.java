/*
 * Shows the ordered stops of one bus line, whose code arrives as the "lineCode" intent extra, and
 * lets the user flip between direction "0" and "1" from the toolbar menu. onCreate builds the
 * toolbar, the custom title view and the ad, then calls fetch, which hides the error panel, shows
 * the loading indicator and asks StcpService for the stops with this activity as the callback. The
 * service answers through onSuccess or onFailure. On success, render refills stopsList, the same
 * list instance the RecyclerView adapter was built on, and sets the title to the first and last
 * stop names.
 */
package com.dalvedex.portobus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.dalvedex.portobus.dal.DataUtils;
import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.LineStopDetails;
import com.dalvedex.portobus.model.LineStopsList;
import com.dalvedex.portobus.service.StcpService;
import com.dalvedex.portobus.ui.LineFullDetailsRecyclerAdapter;
import com.dalvedex.portobus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LineFullDetailsActivity extends AppCompatActivity implements RemoteDataHandler<LineStopsList> {

    /**
     * Read once from the launching intent and sent unchanged with every stop request.
     */
    private String lineCode;
    private LineFullDetailsRecyclerAdapter adapter;
    private Toolbar toolbar;
    /**
     * Direction sent to the service; it starts at "0" and the menu item switches it between "0"
     * and "1".
     */
    private String lineDirection = "0";
    /**
     * The adapter holds this exact instance, so render clears and refills it rather than assigning
     * a new list.
     */
    private List<LineStopDetails> stopsList = new ArrayList<>();
    private TextView tvActionBarTitle;
    private StcpService stcpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_full_stop_details);
        toolbar = findViewById(R.id.toolbarOfflineSchedule);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        AdView adView = findViewById(R.id.adFullDetailsView);
        ServiceLocator.getAdService().show(adView);

        // Creates tvActionBarTitle, which render writes to, so it has to exist before any fetch
        // result is shown.
        setActionBarTypeFace();

        Intent intent = getIntent();
        lineCode = intent.getStringExtra("lineCode");
        stcpService = ServiceLocator.getStcpService();
        // fetch runs before the adapter is created below; its adapter null check skips the redraw
        // on this first call.
        fetch();

        RecyclerView recyclerView = findViewById(R.id.rvLineStops);
        adapter = new LineFullDetailsRecyclerAdapter(this, stopsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    private void fetch() {
        findViewById(R.id.llFullDetailsErrorContainer).setVisibility(View.GONE);
        // Only redraws the current rows; the list is not cleared here, so the previous direction's
        // stops stay visible until render replaces them.
        if (stopsList != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        findViewById(R.id.loadingFullDetails).setVisibility(View.VISIBLE);
        // Asynchronous; the result comes back through onSuccess or onFailure of this activity.
        stcpService.getLineStopsList(this, lineCode, lineDirection);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.line_stops_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miInvertStopDirection) {
            // Switch to the opposite direction of the line and reload
            if (lineDirection.equals("1")) {
                lineDirection = "0";
            } else {
                lineDirection = "1";
            }
            fetch();
            return true;
        }

        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }

    private void render(LineStopsList result) {
        // A null result, null records or an empty list leave the current rows and title unchanged,
        // and no error panel is shown for that case.
        if(result != null && result.getRecords() != null && result.getRecords().size() != 0) {
            // The title is built from the raw records before prettifying: records A, B, C give "A
            // - C", each name passed through StringUtils.formatDestination.
            setActionBarTitle(String.format("%s - %s",
                    StringUtils.formatDestination(result.getRecords().get(0).getName()),
                    StringUtils.formatDestination(result.getRecords().get(result.getRecords().size() - 1).getName())));
            stopsList.clear();
            // The prettified records replace those on the result object before they are copied
            // into the shared stopsList.
            result.setRecords(DataUtils.LineStopDetailsPrettify(result.getRecords()));
            stopsList.addAll(result.getRecords());
            adapter.notifyDataSetChanged();
        }
    }

    private void showErrorMessage() {
        ((TextView) findViewById(R.id.tvFullDetailsErrorMessage2)).setText(R.string.noResultsForSearch);
        findViewById(R.id.llFullDetailsErrorContainer).setVisibility(View.VISIBLE);
    }

    private void setActionBarTypeFace() {
        // Inflated without a parent and then added as a child of the toolbar, which holds the
        // visible title.
        View cl = LayoutInflater.from(this).inflate(R.layout.actionbar_title_custom_layout, null);
        tvActionBarTitle = cl.findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setTextColor(Color.WHITE);
        toolbar.addView(cl);
    }

    private void setActionBarTitle(String newTitle) {
        tvActionBarTitle.setText(newTitle);
    }

    @Override
    public void onSuccess(LineStopsList lineStopsList) {
        // The loader is hidden on both callback paths, so it never keeps spinning after a reply.
        findViewById(R.id.loadingFullDetails).setVisibility(View.GONE);
        render(lineStopsList);
    }

    @Override
    public void onFailure(Throwable throwable) {
        findViewById(R.id.loadingFullDetails).setVisibility(View.GONE);
        showErrorMessage();
    }
}
