/*
 * Stop lookup screen. A typed code, or a tapped favourite or recent search, is upper-cased and
 * passed as the "stopCode" extra to StopScheduleActivity. onCreate builds the toolbar and custom
 * title, wires the search button and the keyboard search action, then fills one container with a
 * favourites section followed by a history section, both read from ServiceLocator services.
 * Favourite and history rows store their stop code in the view tag, which the shared click
 * listener reads back. The sections are built once in onCreate; onResume does not rebuild them.
 */
package com.dalvedex.portobus;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.dalvedex.portobus.di.ServiceLocator;
import com.dalvedex.portobus.model.FavouriteBus;

import java.util.List;

public class SearchActivity extends AppCompatActivity {
	private Toolbar mToolbar;
	/**
	 * Source of the typed stop code for the button and the keyboard search action.
	 */
	private EditText etStopCode;
	/**
	 * Assigned by SetTypeface; it is null before that call.
	 */
	private TextView tvActionBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		Button btnSearchButton = findViewById(R.id.btnSearch);
		etStopCode = findViewById(R.id.etStopCode);

		// Disable keyboard auto popup
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mToolbar = findViewById(R.id.searchToolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);

		// setup action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		etStopCode.setOnEditorActionListener((v, actionId, event) -> {
			// If the action is a keyboard search event:
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// The code is upper-cased before it is sent, so typed "abc1" is searched as
				// "ABC1".
				showResults(etStopCode.getText().toString().toUpperCase());
				return true;
			}

			return false;
		});
		btnSearchButton.setOnClickListener(v -> showResults(etStopCode.getText().toString().toUpperCase()));
		// This field is initialized when the activity object is constructed, so it already exists
		// by the time onCreate runs.
		etStopCode.setOnEditorActionListener(OnKeyboardSearchClickListener);

		// Creates tvActionBarTitle, so it must run before the title text is set on the next line.
		SetTypeface();
		tvActionBarTitle.setText(R.string.searchToolbarTitle);
		// Adds views without clearing the container; it is called only here, once per activity
		// instance.
		populateData();
		AdView adView = findViewById(R.id.searchAds);
		ServiceLocator.getAdService().show(adView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showResults(String stopCode) {
		Intent intent = new Intent(SearchActivity.this, StopScheduleActivity.class);
		intent.putExtra("stopCode", stopCode);
		startActivity(intent);
	}

	private void SetTypeface() {
		View cl = LayoutInflater.from(this).inflate(R.layout.actionbar_title_custom_layout, null);
		tvActionBarTitle = cl.findViewById(R.id.tvActionBarTitle);
		mToolbar.addView(cl);
	}

	private void populateData() {
		LinearLayout llHistoryContainer = findViewById(R.id.llHistoryContainer);

		// Favorites
		// Setup Favorites Header
		TextView tvFavorites = (TextView) getLayoutInflater().inflate(R.layout.hedear_favorites, null);
		llHistoryContainer.addView(tvFavorites);
		final List<FavouriteBus> favourites = ServiceLocator.getFavouritesService().getFavourites(this);

		// An empty favourites list shows a single placeholder row instead of items.
		if (favourites.isEmpty()) {
			TextView tvZeroFavorites = (TextView) getLayoutInflater().inflate(R.layout.list_item_simple, null);
			tvZeroFavorites.setText(R.string.msgZeroFavorites);
			llHistoryContainer.addView(tvZeroFavorites);
		} else {
			for (FavouriteBus favouriteBus : favourites) {
				// Setup item favorite
				if (favouriteBus != null) {
					// The visible text is "description - code", for example "Home - ABC1", but
					// only the code goes into the tag, so a click searches by the code alone.
					String favoriteDescription = favouriteBus.getUserDescription() + " - " + favouriteBus.getStopCode();
					TextView favoritesText = (TextView) getLayoutInflater().inflate(R.layout.list_item_favorites, null);
					favoritesText.setText(favoriteDescription);
					favoritesText.setTag(favouriteBus.getStopCode());

					favoritesText.setOnClickListener(onItemClickListener);

					llHistoryContainer.addView(favoritesText);
				}

			}
		}

		// History
		final List<String> recentSearches = ServiceLocator.getHistoryService().getSearchHistory(this);
		// Setup Recent Header
		TextView tvRecent = (TextView) getLayoutInflater().inflate(R.layout.header_history, null);
		llHistoryContainer.addView(tvRecent);

		// An empty history shows a single placeholder row.
		if (recentSearches.size() == 0) {
			TextView tvZeroRecentSearches = (TextView) getLayoutInflater().inflate(R.layout.list_item_simple, null);
			tvZeroRecentSearches.setText(R.string.msgNoHistory);
			llHistoryContainer.addView(tvZeroRecentSearches);
		} else {
			for (int i = 0; i < recentSearches.size(); i++) {
				// Setup item
				TextView recentSearchText = (TextView) getLayoutInflater().inflate(R.layout.list_item_recent_searches, null);

				// Each history entry serves as both the visible text and the tag that the click
				// listener searches with.
				recentSearchText.setText(recentSearches.get(i));
				recentSearchText.setTag(recentSearches.get(i));
				llHistoryContainer.addView(recentSearchText);

				recentSearchText.setOnClickListener(onItemClickListener);
			}
		}
	}

	/**
	 * Handle Enter keyboard clicks
	 */
	private final TextView.OnEditorActionListener OnKeyboardSearchClickListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				showResults(etStopCode.getText().toString().toUpperCase());
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Handle favourites/recent search item clicks
	 */
	private final View.OnClickListener onItemClickListener = view -> showResults(view.getTag().toString().toUpperCase());
}
