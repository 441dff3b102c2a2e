/*
 * Shows the upcoming buses at one stop, whose code arrives as the "stopCode" extra, and lets the
 * user mark the stop as a favourite. onCreate sets up the title, pull-to-refresh and a FastAdapter
 * list, then fetch asks StcpService for the schedule with this activity as the callback. onSuccess
 * rebuilds the list and records the stop in history when results exist. onFailure chooses an error
 * message by exact exception class. isFavourite is read once at start and kept in step with the
 * favourites service by toggleFavorite and the add dialog, and setPreferedIcon mirrors it in the
 * star icon of mMenu.
 */
package com.dalvedex.portobus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.exception.NoBusesSoonException;
import com.dalvedex.portobus.exception.NoNetworkConnectionException;
import com.dalvedex.portobus.exception.WrongStopCodeException;
import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.StopSchedule;
import com.dalvedex.portobus.service.StcpService;
import com.dalvedex.portobus.ui.StopScheduleItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class StopScheduleActivity extends AppCompatActivity implements RemoteDataHandler<List<StopSchedule>> {
	/**
	 * Kept for the dialog callback, where it supplies the context for the toast and its text.
	 */
	private Activity mThis;
	private RecyclerView recyclerView;
	private ItemAdapter itemAdapter;
	private String mStopCode;
	private ActionBar mActionBar;
	private Menu mMenu;
	private TextView tvActionBarTitle;
	private Toolbar mToolbar;
	private SwipeRefreshLayout srlSearchResults;
	/**
	 * Local copy of the favourite state; it changes only together with a favourites-service call,
	 * so the star icon matches what is stored.
	 */
	private boolean isFavourite;
	private StcpService stcpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		mThis = this;

		Intent prevIntent = getIntent();
		mStopCode = prevIntent.getStringExtra("stopCode");

		// Read before the menu exists; setPreferedIcon applies it once onCreateOptionsMenu
		// supplies mMenu.
		isFavourite = ServiceLocator.getFavouritesService().isFavourite(this, mStopCode);

		mToolbar = findViewById(R.id.searchResultsToolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);

		// setup action bar
		mActionBar = getSupportActionBar();
		mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		setTypeFace();
		tvActionBarTitle.setText(mStopCode);

		// Setup pull to refresh
		srlSearchResults = findViewById(R.id.srlSearchResults);
		// Pull-to-refresh reruns the same request through fetch.
		srlSearchResults.setOnRefreshListener(swipeHandler);

		recyclerView = findViewById(R.id.rvLineSchedules);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
		itemAdapter = new ItemAdapter();
		FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
		recyclerView.setAdapter(fastAdapter);

		AdView adView = findViewById(R.id.adScheduleView);
		ServiceLocator.getAdService().show(adView);

		stcpService = ServiceLocator.getStcpService();
		fetch();
	}

	private void fetch() {
		stcpService.getStopSchedule(this, mStopCode, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_results_top_app_bar, menu);
		// setPreferedIcon uses mMenu, so it can only run after this assignment.
		mMenu = menu;

		setPreferedIcon();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() == R.id.favorite) {
			toggleFavorite();
		}
		// The favourite item is handled above but still falls through, so this method returns
		// whatever the superclass returns.
		return super.onOptionsItemSelected(item);
	}

	private void toggleFavorite() {
		// Removal happens at once; adding goes through the dialog and takes effect only when the
		// user confirms a non-blank name.
		if (isFavourite) {
			ServiceLocator.getFavouritesService().removeFavourite(this, mStopCode);
			isFavourite = false;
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
				.onPositive((dialog, which) -> {
					// Blank is checked after trimming, so "   " counts as empty: a toast is shown
					// and the state is left unchanged. The stored name is the untrimmed text.
					if (dialog.getInputEditText().getText().toString().trim().length() == 0) {
						Toast.makeText(mThis, mThis.getText(R.string.emptyFavoriteErrorMessage), Toast.LENGTH_LONG).show();
					} else {
						// Inside the lambda, this still refers to the activity, so the favourites
						// service gets the activity as its context.
						ServiceLocator.getFavouritesService().addFavourite(this, mStopCode, dialog.getInputEditText().getText().toString());
						isFavourite = true;
						setPreferedIcon();
					}
				})
				.input(R.string.addFavoriteHint, R.string.empty, (dialog, input) -> {
				}).show();
	}

	private void showErrorMessage(int messageId) {
		// Wrapped in runOnUiThread, so it can be called from any thread.
		runOnUiThread(() -> {
			((TextView) findViewById(R.id.tvSearchResultsErrorMessage2)).setText(messageId);
			findViewById(R.id.llSearchResultsErrorContainer).setVisibility(View.VISIBLE);
		});
	}

	private void hideErrorMessage() {
		runOnUiThread(() -> findViewById(R.id.llSearchResultsErrorContainer).setVisibility(View.GONE));
	}

	private void setPreferedIcon() {
		if (isFavourite) {
			mMenu.findItem(R.id.favorite).setIcon(R.drawable.ic_star_full);
		} else {
			mMenu.findItem(R.id.favorite).setIcon(R.drawable.ic_star);
		}
	}

	private void setTypeFace() {
		View cl = LayoutInflater.from(this).inflate(R.layout.actionbar_title_custom_layout, null);
		tvActionBarTitle = cl.findViewById(R.id.tvActionBarTitle);
		tvActionBarTitle.setTextColor(Color.WHITE);
		mToolbar.addView(cl);
	}

	private final SwipeRefreshLayout.OnRefreshListener swipeHandler =
			this::fetch;

	@Override
	public void onSuccess(List<StopSchedule> data) {
		((CircularProgressIndicator) findViewById(R.id.loadingSearchResults)).hide();
		// stop showing pull to refresh animation
		srlSearchResults.setRefreshing(false);

		hideErrorMessage();
		// Clearing and then adding replaces the rows on each successful reply.
		itemAdapter.clear();
		List<IItem> list = new ArrayList<>();
		for (StopSchedule stopSchedule : data) {
			list.add(new StopScheduleItem(stopSchedule));
		}
		itemAdapter.add(list);
		// Only a non-empty reply is saved to history; the NoBusesSoonException branch below also
		// saves the stop.
		if (!data.isEmpty()) {
			ServiceLocator.getHistoryService().addToHistory(this, mStopCode);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		runOnUiThread(() -> ((CircularProgressIndicator) findViewById(R.id.loadingSearchResults)).hide());
		// stop showing pull to refresh animation
		srlSearchResults.setRefreshing(false);
		// Compares exact classes, so a subclass of any of these exceptions falls through to the
		// generic connection message. A missing connection is shown with the service-down text.
		if (NoNetworkConnectionException.class.equals(throwable.getClass())) {
			showErrorMessage(R.string.msgServiceDown);
			return;
		}
		if (WrongStopCodeException.class.equals(throwable.getClass())) {
			showErrorMessage(R.string.noResultsForSearch);
			return;
		}
		if (NoBusesSoonException.class.equals(throwable.getClass())) {
			((TextView) findViewById(R.id.tvSearchResultsErrorMessage)).setText("Oops");
			showErrorMessage(R.string.noResultSoon);
			// A valid stop with no buses due is still recorded in history.
			ServiceLocator.getHistoryService().addToHistory(this, mStopCode);
			return;

		}
		// Fallback for any throwable not matched above.
		showErrorMessage(R.string.msgConnectionProblem);
	}
}
