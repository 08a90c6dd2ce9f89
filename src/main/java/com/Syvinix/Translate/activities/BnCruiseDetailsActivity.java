package com.Syvinix.Translate.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.CruisePagerAdapter;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.callbacks.ProgressListener;
import com.Syvinix.Translate.callbacks.ToggleListener;

import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

/** Shows the cruise details as pages with a page indicator. */
public class BnCruiseDetailsActivity extends CruiseActivity implements ProgressListener
{
	private CruisePagerAdapter pagerAdapter;
	private ViewPager          viewPager;
	private CircleIndicator		pageIndicator;
	private boolean            pageSwitched = false;

	/**
	 * Deletes the cruise from TripManager by id, then closes. It is used when the mode is 0 and
	 * the user confirms cancelling.
	 */
	private void saveAndFinish()
	{
		TripManager.getInstance(this).delete(getCruise().getId());
		this.finish();
	}

	/** Asks before cancelling a new cruise, otherwise resets the tracker and closes. */
	private void handleBackPress()
	{
		if(tracker.getBookingId() == 0)
		{
			showCancelDialog(getString(R.string.create_cruise_cancel));
		}
		else
		{
			discardAndFinish();
		}
	}

	private void discardAndFinish()
	{
		// Reset the tracker and close
		tracker.reset();
		this.finish();
	}

	private void showCancelDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The mode is checked again when the button is clicked, not when the dialog was
				// built.
				if(tracker.getBookingId() == 0)
				{
					saveAndFinish();
				}
				else
				{
					discardAndFinish();
				}
			}
		});
		builder.setNegativeButton(R.string.no, null);
		builder.create().show();
	}

	/** Passes the tracker to the result pages and closes. */
	@Override
	public void onCruiseReady()
	{
		pagerAdapter.getFirstFragment().onResult(tracker);
		pagerAdapter.getSecondFragment().onResult(tracker);

		// The track page receives the result only when tracking is enabled.
		if(tracker.hasValidDetails())
		{
			pagerAdapter.getThirdFragment().onResult(tracker);
		}
		this.finish();
	}

	/** Handle back press when the user press back. */
	@Override
	public void onBackPressed()
	{
		handleBackPress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_logbook_cruise_details);
		Toolbar toolbar = findViewById(R.id.toolbar_logbook_details);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(R.string.crew_import_toern);

		viewPager = findViewById(R.id.viewPager);
		// Set up the adapter that fills the view pages
		pagerAdapter = new CruisePagerAdapter(getSupportFragmentManager(), getCruise(), tracker.getBookingId());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);

		pageIndicator = findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		// The indicator observes the adapter, so setFullMode page count changes update the dots.
		pagerAdapter.registerDataSetObserver(pageIndicator.getDataSetObserver());

		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels)
			{
				// Past 40% of a swipe, a ToggleListener page is asked whether it may be left.
				// pageSwitched makes the first call of a drag pass true and later calls pass
				// false.
				if(positionOffset > 0.4 && pagerAdapter.getItem(position) instanceof ToggleListener)
				{
					// Paging stays disabled; within this listener it is re-enabled only after a
					// refused switch.
					viewPager.setEnabled(false);
					if(!((ToggleListener) pagerAdapter.getItem(position)).onToggle(!pageSwitched))
					{
						// The page refused the switch: go back to it
						viewPager.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								viewPager.setCurrentItem(position, true);
								viewPager.setEnabled(true);
							}
						}, 200);
					}
					pageSwitched = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// State 0 is the idle scroll state, which resets pageSwitched so the next swipe
				// asks again.
				if(state == 0)
				{
					pageSwitched = false;
				}
			}

			@Override
			public void onPageSelected(int state) {}
		});

		if(getIntent().getExtras() != null)
		{
			// Jump to the page requested by the caller
			int page = getIntent().getExtras().getInt("preselectedPage");

			viewPager.setCurrentItem(page);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create_cruise, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle the event that a menu option is selected
		int id = item.getItemId();

		// Handle the logic for going back
		if(id == android.R.id.home)
		{
			handleBackPress();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Allow other fragment to tell whether tracking is enabled or not */
	public void refreshPages(boolean trackingEnabled)
	{
		super.setTrackingEnabled(trackingEnabled);
		pagerAdapter.setFullMode(trackingEnabled);
		pageIndicator.invalidate();
	}

	/** Moves to the page reported by one of the pages. */
	@Override
	public void onProgress(int position)
	{
		viewPager.setCurrentItem(position);
	}
}
