/*
 * Shows the list of bus lines fetched by StopUtils.GetLinesList, with the activity acting as its
 * own Retrofit callback. onCreate wires the views and the adapter, then sends a request only if
 * the static list holds nothing, so a list loaded earlier in the same process is reused. Both
 * callbacks hide the spinner and stop the swipe refresh. A usable body is run through Translator
 * into the shared list, while any failure empties the list and shows the service-down message.
 * Tapping a row opens line details for that row's code, the floating button opens search, and
 * swiping reloads.
 */
package com.dalvedex.portobus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvedex.portobus.dal.StopUtils;
import com.dalvedex.portobus.model.LineDetails;
import com.dalvedex.portobus.model.LinesList;
import com.dalvedex.portobus.ui.LinesDetailsRecyclerAdapter;
import com.dalvedex.portobus.ui.utils.AdsManager;
import com.dalvedex.portobus.ui.utils.CustomFontsEnum;
import com.dalvedex.portobus.ui.utils.CustomFontsLoader;
import com.dalvedex.portobus.util.Translator;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class AvailableLinesActivity extends AppCompatActivity implements retrofit.Callback<LinesList> {
    private Toolbar mToolbar;
    /**
     * Static, so it is shared by every instance and outlives the activity. The adapter is built
     * over this same list object, so changes here followed by notifyDataSetChanged are what the
     * RecyclerView shows.
     */
    private static List<LineDetails> linesList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Activity mThis;
    private LinesDetailsRecyclerAdapter mAdapter;
    SwipeRefreshLayout srlAvailableLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_lines);

        // Must run before the toolbar and adapter calls below, because it is what assigns
        // mToolbar, recyclerView and mAdapter.
        InitializeReferencesAndListeners();

        setSupportActionBar(mToolbar);
        // setDisplayOptions with a single flag replaces every other display flag, so only the home
        // area with the logo set below is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setIcon(R.mipmap.app_logo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        SetTypeface();

        // Skips the network call when an earlier instance already filled the static list, for
        // example after a rotation.
        if (linesList == null || linesList.isEmpty()) {
            SendSearchRequest();
        }

        AdsManager.ShowBannerAds(findViewById(R.id.adLinesView));
    }

    @Override
    public void onFailure(Throwable throwable) {
        findViewById(R.id.loadingAvailableLines).setVisibility(View.GONE);
        srlAvailableLines.setRefreshing(false);

        // The shared list is emptied so rows from an earlier success do not sit under the error
        // message.
        linesList.clear();
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.llAvailableLinesErrorContainer).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvAvailableLinesErrorMessage2)).setText(R.string.msgServiceDown);
    }

    @Override
    public void onResponse(Response<LinesList> response, Retrofit retrofit) {
        // A null response, a null body or a non-success status all get the same error screen as a
        // transport failure.
        if (response == null || response.body() == null || !response.isSuccess()) {
            findViewById(R.id.loadingAvailableLines).setVisibility(View.GONE);
            srlAvailableLines.setRefreshing(false);

            linesList.clear();
            mAdapter.notifyDataSetChanged();
            findViewById(R.id.llAvailableLinesErrorContainer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvAvailableLinesErrorMessage2)).setText(R.string.msgServiceDown);
            return;
        }

        findViewById(R.id.loadingAvailableLines).setVisibility(View.GONE);
        srlAvailableLines.setRefreshing(false);
        // Clears any error container left visible by an earlier failed attempt.
        findViewById(R.id.llAvailableLinesErrorContainer).setVisibility(View.GONE);

        PopulateData(response.body().getRecords());
    }

    /**
     * The parameter shadows the static field, so this.linesList is the shared list and bare
     * linesList is the incoming records.
     */
    private void PopulateData(List<LineDetails> linesList) {
        this.linesList.clear();
        // Notifying before the early return means an empty response leaves an empty view rather
        // than stale rows.
        mAdapter.notifyDataSetChanged();

        if (linesList.size() == 0) {
            return;
        }

        // Only the list returned by the translator is stored; the raw records are not kept.
        List<LineDetails> translatedLines = Translator.translate(linesList);

        this.linesList.addAll(translatedLines);
        mAdapter.notifyDataSetChanged();
    }

    private void SendSearchRequest() {
        StopUtils.GetLinesList(this);
    }

    private void SetTypeface() {
        ((TextView)findViewById(R.id.tvAvailableLinesErrorMessage)).setTypeface(CustomFontsLoader.getTypeface(mThis, CustomFontsEnum.ExtraBold));
        ((TextView)findViewById(R.id.tvAvailableLinesErrorMessage2)).setTypeface(CustomFontsLoader.getTypeface(mThis, CustomFontsEnum.Regular));
    }

    private void InitializeReferencesAndListeners() {
        // Kept so the anonymous listeners and SetTypeface can pass the Activity where their own
        // this would be the inner class.
        mThis = this;
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.lvLinesDetails);
        mAdapter = new LinesDetailsRecyclerAdapter(this, linesList);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mThis, SearchActivity.class);
                startActivity(intent);
            }
        });

        srlAvailableLines = findViewById(R.id.srlAvailableLines);
        srlAvailableLines.setOnRefreshListener(swipeHandler);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView,
                    new ClickListener() {
                @Override
                public void onClick(View view, int lineIndex) {
                    Intent intent = new Intent(mThis, LineFullDetailsActivity.class);
                    // lineIndex comes from the row under the tap and indexes the same shared list
                    // the adapter draws, so the row and the code sent as "lineCode" match.
                    intent.putExtra("lineCode", linesList.get(lineIndex).getCode());
                    startActivity(intent);
                }

                @Override
                public void onLongClick(View view, int position) {
                }
        }));
    }

    /**
     * Field initializers run when the object is constructed, before onCreate, so this listener is
     * already set when it is registered on the refresh layout.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeHandler = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            SendSearchRequest();
        }
    };


    /**
     * Turns raw touches into row clicks: every intercepted event goes to the GestureDetector, and
     * a click fires only when the detector reports a handled single tap and a row lies under the
     * touch. Long presses go through onLongPress to onLongClick.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the tap's up event as handled,
                    // which is the signal onInterceptTouchEvent uses to fire onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never claims the gesture, so the RecyclerView still scrolls and flings normally.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
