/*
 * Start screen listing the bus lines returned by StcpService. When the tutorial preference is set,
 * it opens TutorialActivity and closes itself instead. onCreate wires the views through init, sets
 * up a FastAdapter over itemAdapter and calls fetch; results return through onSuccess or
 * onFailure. populate fills the adapter items and the parallel data list in the same order, so a
 * row click reads the line code at the clicked index and opens LineFullDetailsActivity.
 * Pull-to-refresh also calls fetch, which contacts the service only while data is empty.
 */
package com.dalvedex.portobus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.exception.ServiceDownException;
import com.dalvedex.portobus.listeners.RemoteDataHandler;
import com.dalvedex.portobus.model.LineDetails;
import com.dalvedex.portobus.service.StcpService;
import com.dalvedex.portobus.ui.LineDetailsItem;
import com.dalvedex.portobus.ui.utils.PreferencesManager;
import com.dalvedex.portobus.util.StringUtils;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinesActivity extends AppCompatActivity implements RemoteDataHandler<List<LineDetails>> {
	// region private UI variables
	private RecyclerView recyclerView;
	/**
	 * Holds the display items, in the same order as data.
	 */
	private ItemAdapter itemAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Toolbar mToolbar;
	private CircularProgressIndicator loadingIndicator;
	// endregion
	private final List<LineDetails> data = new ArrayList<>();
	private StcpService stcpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize app: the tutorial shows upon app start until it is turned off
		if (PreferencesManager.getShowTutorial(this)) {
			startActivity(new Intent(this, TutorialActivity.class));
			// Closed, so Back from the tutorial does not land on an empty list.
			finish();
			return;
		}
		setContentView(R.layout.activity_available_lines);

		// Assigns mToolbar and recyclerView, which the lines below use, so it must come first.
		init();

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setIcon(R.mipmap.app_logo);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		itemAdapter = new ItemAdapter();
		FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
		fastAdapter.withSelectable(true);
		// set the item click listener
		fastAdapter.withOnClickListener((v, adapter, item, position) -> {
			Intent intent = new Intent(LinesActivity.this, LineFullDetailsActivity.class);
			// The click position indexes data, which lines up with the rows because populate adds
			// items and records in the same order.
			intent.putExtra("lineCode", data.get(position).getCode());
			startActivity(intent);
			return true;
		});
		recyclerView.setAdapter(fastAdapter);

		AdView adView = findViewById(R.id.adLinesView);
		ServiceLocator.getAdService().show(adView);

		stcpService = ServiceLocator.getStcpService();
		fetch();
	}

	@Override
	public void onSuccess(List<LineDetails> lines) {
		hideLoadingIndicator();
		populate(lines);
	}

	@Override
	public void onFailure(Throwable throwable) {
		// ServiceDownException maps to msgServiceDown, and any other throwable maps to
		// msgConnectionProblem.
		int errorMessageRid = throwable instanceof ServiceDownException ? R.string.msgServiceDown :
				R.string.msgConnectionProblem;
		// Only the indicators are cleared here; rows from an earlier successful load stay on
		// screen beneath the error panel.
		hideLoadingIndicator();

		// show error
		findViewById(R.id.llAvailableLinesErrorContainer).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvAvailableLinesErrorMessage2)).setText(errorMessageRid);
	}

	private void populate(List<LineDetails> lines) {
		// Clearing first makes a repeated success replace the rows rather than append to them.
		itemAdapter.clear();
		List<IItem> list = new ArrayList<>();
		for (LineDetails lineDetails : lines) {
			// Each item gets the line code and the description passed through
			// StringUtils.formatRoute.
			list.add(
					new LineDetailsItem(lineDetails.getCode(), StringUtils.formatRoute(lineDetails.getDescription())
					));
		}
		itemAdapter.add(list);
		data.clear();
		data.addAll(lines);
	}

	private void fetch() {
		loadingIndicator.setVisibility(View.VISIBLE);
		// Once lines are loaded, a refresh only stops the spinner; a request is sent only while
		// data is empty, that is, on the first load, after a failure or after an empty reply.
		if (data.isEmpty()) {
			stcpService.getLines(this);
		} else {
			hideLoadingIndicator();
		}
	}

	/**
	 * Initialize activity objects
	 */
	private void init() {
		mToolbar = findViewById(R.id.toolbar);
		recyclerView = findViewById(R.id.lvLinesDetails);

		// Setup onClick listener to open FIND STOP activity
		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(v -> {
			Intent intent = new Intent(LinesActivity.this, SearchActivity.class);
			startActivity(intent);
		});

		// Assign the onSwipeRefreshListener to the SwipeRefreshLayout
		swipeRefreshLayout = findViewById(R.id.srlAvailableLines);
		// Pull-to-refresh goes through the same fetch, so it does not reload the lines after they
		// have loaded once.
		swipeRefreshLayout.setOnRefreshListener(this::fetch);

		loadingIndicator = findViewById(R.id.loadingAvailableLines);
	}

	/**
	 * Called on both success and failure, so neither the swipe animation nor the progress
	 * indicator keeps running.
	 */
	private void hideLoadingIndicator() {
		// Hide swipe to refresh icon animation
		swipeRefreshLayout.setRefreshing(false);
		// Hide loading indicator
		loadingIndicator.setVisibility(View.GONE);
	}
}
