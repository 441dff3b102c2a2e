/*
 * Loads and shows the bus schedule for one stop code taken from the intent, parsing the raw
 * response text into StopSchedule rows. The activity is its own Retrofit callback. Both callbacks
 * stop the spinners and empty the list, then pick an error message from the response text or the
 * failure type, or fill the list through DataUtils. A toolbar star toggles the stop as a favorite
 * in PreferencesManager, asking for a name in a dialog when adding. Successful and no-buses-soon
 * lookups are recorded through HistoryManager, and swipe refresh is throttled once a non-empty
 * schedule has loaded.
 */
package com.dalvedex.portobus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvedex.portobus.dal.DataUtils;
import com.dalvedex.portobus.dal.StopUtils;
import com.dalvedex.portobus.model.BusPreference;
import com.dalvedex.portobus.model.StopSchedule;
import com.dalvedex.portobus.ui.ScheduleRecyclerAdapter;
import com.dalvedex.portobus.ui.utils.AdsManager;
import com.dalvedex.portobus.ui.utils.CustomFontsEnum;
import com.dalvedex.portobus.ui.utils.CustomFontsLoader;
import com.dalvedex.portobus.ui.utils.HistoryManager;
import com.dalvedex.portobus.ui.utils.PreferencesManager;
import com.squareup.okhttp.ResponseBody;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class SearchResultsActivity extends AppCompatActivity implements retrofit.Callback<ResponseBody> {
    /**
     * Both markers are matched with contains on the whole response text, so any response holding
     * them takes that error branch, whatever else it holds.
     */
    private static final String WRONG_CODE_KEY = "utilize o codigo SMSBUS indicado na placa";
    private static final String NO_BUSES_SOON = "60 minutos";
    private List<StopSchedule> scheduleList = new ArrayList<>();
    private RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;
    private Toolbar mToolbar;
    private SwipeRefreshLayout srlSearchResults;
    private ScheduleRecyclerAdapter mAdapter;
    private Activity mThis;
    private TextView tvActionBarTitle;
    private ActionBar mActionBar;
    private String mStopCode;
    private String mFavoriteName;
    private Menu mMenu;
    private String addFavoriteHint;
    /**
     * Null until a non-empty schedule has loaded. Swipe refresh always reloads while it is null.
     */
    private Long lastUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        mThis = this;

        mStopCode = getIntent().getStringExtra("stopCode");
        // Only used to pre-fill the favorite-name dialog and may be null when the extra is absent.
        mFavoriteName = getIntent().getStringExtra("lineName");
        addFavoriteHint = getResources().getString(R.string.addFavoriteHint);

        mToolbar = findViewById(R.id.searchResultsToolbar);
        // Blanked so the custom title view added in setTypeFace is the only title shown.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // setTypeFace assigns tvActionBarTitle and adds it to mToolbar, so it must run after the
        // toolbar is found and before the title text is set.
        setTypeFace();

        tvActionBarTitle.setText(mStopCode);

        srlSearchResults = findViewById(R.id.srlSearchResults);
        srlSearchResults.setOnRefreshListener(swipeHandler);

        recyclerView = findViewById(R.id.rvLineSchedules);
        mAdapter = new ScheduleRecyclerAdapter(this, scheduleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        AdsManager.ShowBannerAds(findViewById(R.id.adScheduleView));

        // Obtained once per activity and shown only when confirming a new favorite, and only if it
        // has loaded by then.
        mInterstitialAd = AdsManager.GetInterstitialAd(mThis);

        SendSearchRequest();
    }

    private void SendSearchRequest() {
        StopUtils.GetStopSchedule(this, mStopCode, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_results_toolbar_menu, menu);
        // Stored because setPreferedIcon dereferences mMenu; nothing may update the icon before
        // this callback has run.
        mMenu = menu;

        setPreferedIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_favorite) {
            ToggleFavorite();
        }

        return super.onOptionsItemSelected(item);
    }

    private void ToggleFavorite() {
        // Removing a favorite happens at once with no confirmation, while adding goes through the
        // naming dialog.
        if (PreferencesManager.isPreference(this, mStopCode)) {
            PreferencesManager.removePreference(this, mStopCode);
            setPreferedIcon();
        } else {
            ShowDialog();
        }
    }

    private void ShowDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.addFavoriteDialogTitle)
                .positiveText(R.string.addFavoriteDialogOk)
                .negativeText(R.string.addFavoriteDialogCancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The ad is shown before the name is validated, so it also appears when an
                        // empty name is rejected.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        // Trimming serves only the emptiness check; the description stored below
                        // is read again untrimmed, so "  Home " keeps its spaces.
                        String input = dialog.getInputEditText().getText().toString().trim();
                        if (input.length() == 0) {
                            Toast.makeText(mThis, mThis.getText(R.string.emptyFavoriteErrorMessage), Toast.LENGTH_LONG).show();
                            return;
                        }
                        BusPreference bus = new BusPreference();
                        bus.setStopCode(mStopCode);
                        bus.setUserDescription(dialog.getInputEditText().getText().toString());
                        PreferencesManager.addPreference(SearchResultsActivity.this, bus);
                        setPreferedIcon();
                    }
                }).input(addFavoriteHint, mFavoriteName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Keeps the typed text in mFavoriteName, which pre-fills the input the
                        // next time the dialog opens.
                        mFavoriteName = input.toString();
                    }
                }).show();
    }

    @Override
    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
        findViewById(R.id.loadingSearchResults).setVisibility(View.GONE);
        srlSearchResults.setRefreshing(false);

        // Clearing first means every outcome below starts from an empty list.
        scheduleList.clear();
        mAdapter.notifyDataSetChanged();

        if (response == null || !response.isSuccess() || response.body() == null) {
            showErrorMessage(R.string.msgServiceDown);
            return;
        }

        String responseString;
        try {
            // The body stream can be read only once; an IOException here falls to the catch and
            // shows the no-results message.
            responseString = response.body().string();
            if (responseString.contains(WRONG_CODE_KEY)) {
                showErrorMessage(R.string.noResultsForSearch);
                return;
            }

            if (responseString.contains(NO_BUSES_SOON)) {
                ((TextView)findViewById(R.id.tvSearchResultsErrorMessage)).setText("Oops");
                showErrorMessage(R.string.noResultSoon);
                // Unlike the wrong-code case, a stop with no buses soon is still recorded in
                // history as a valid search.
                HistoryManager.UpdateSearchRequests(this, mStopCode);
                return;
            }

            hideErrorMessage();

            // Any exception from parsing or prettifying is also caught below and reported as no
            // results.
            ArrayList<StopSchedule> stopSchedule = DataUtils.ParseStopScheduleDetailsResponse(responseString);
            stopSchedule = DataUtils.StopSchedulePrettify(stopSchedule);
            scheduleList.addAll(stopSchedule);

            // An empty parse leaves lastUpdate unchanged and records no history, so the refresh
            // throttle is not started by an empty result.
            if (stopSchedule.size() != 0) {
                lastUpdate = System.currentTimeMillis();
                HistoryManager.UpdateSearchRequests(this, mStopCode);
            }
        }
        catch (Exception e) {
            showErrorMessage(R.string.noResultsForSearch);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        findViewById(R.id.loadingSearchResults).setVisibility(View.GONE);
        srlSearchResults.setRefreshing(false);

        scheduleList.clear();
        mAdapter.notifyDataSetChanged();

        // The exact class is compared, so only a plain SocketTimeoutException counts as the
        // service being down; every other throwable, subclasses included, is reported as a
        // connection problem.
        if (t.getClass().equals(SocketTimeoutException.class)) {
            showErrorMessage(R.string.msgServiceDown);
        } else {
            showErrorMessage(R.string.msgConnectionProblem);
        }
    }

    private void showErrorMessage(int text) {
        ((TextView)findViewById(R.id.tvSearchResultsErrorMessage2)).setText(text);
        findViewById(R.id.llSearchResultsErrorContainer).setVisibility(View.VISIBLE);
    }

    private void hideErrorMessage() {
        findViewById(R.id.llSearchResultsErrorContainer).setVisibility(View.GONE);
    }

    private SwipeRefreshLayout.OnRefreshListener swipeHandler = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reload unless a schedule loaded less than 20 seconds ago
            if (lastUpdate != null && System.currentTimeMillis() - lastUpdate < 20000) {
                // Example: loaded at time t and swiped at t + 15000 ms, the difference 15000 is
                // under 20000, so the spinner just stops; a swipe at t + 25000 ms reloads.
                findViewById(R.id.loadingSearchResults).setVisibility(View.GONE);
                srlSearchResults.setRefreshing(false);
                return;
            }
            SendSearchRequest();
        }
    };

    /**
     * Reads the saved state every time rather than caching it, so the star always matches
     * PreferencesManager after adding or removing.
     */
    private void setPreferedIcon() {
        if (PreferencesManager.isPreference(this, mStopCode)) {
            mMenu.findItem(R.id.action_add_favorite).setIcon(R.drawable.ic_star_full);
        } else {
            mMenu.findItem(R.id.action_add_favorite).setIcon(R.drawable.ic_star);
        }
    }

    private void setTypeFace() {
        // Inflated with no parent and then attached to the toolbar, so the title view lives inside
        // the toolbar beside the up arrow.
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_title_custom_layout, null);
        tvActionBarTitle = customView.findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsEnum.Regular));
        tvActionBarTitle.setTextColor(Color.WHITE);
        mToolbar.addView(customView);

        ((TextView)findViewById(R.id.tvSearchResultsErrorMessage)).setTypeface(CustomFontsLoader.getTypeface(mThis, CustomFontsEnum.ExtraBold));
        ((TextView)findViewById(R.id.tvSearchResultsErrorMessage2)).setTypeface(CustomFontsLoader.getTypeface(mThis, CustomFontsEnum.Regular));
    }
}
