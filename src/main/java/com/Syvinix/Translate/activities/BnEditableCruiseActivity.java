/*
 * Hosts one fragment in R.id.content. The caller chooses it as a Class under the "fragmentName"
 * extra, all the intent extras become its arguments, and "toolbarTitle" becomes the bar title.
 * After recreation, the fragment that the manager restored is reused rather than a second one
 * being added. A missing class, or one that cannot be instantiated, closes the activity. When
 * onCruiseReady fires, the tracker goes to the fragment if it implements ResultListener, and then
 * the activity finishes.
 */
package com.Syvinix.Translate.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.callbacks.ResultListener;

import java.util.Objects;

public class BnEditableCruiseActivity extends CruiseActivity
{
	private Fragment currentFragment;

	@Override
	public void onCruiseReady()
	{
		if(currentFragment instanceof ResultListener)
		{
			((ResultListener) currentFragment).onResult(tracker);
		}
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logbook_editable_cruise);
		setSupportActionBar(findViewById(R.id.toolbar_logbook_editable_cruise));
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		// The intent must carry extras, and a value that is not a Class fails this cast.
		Class<?> fragmentName = (Class<?>) getIntent().getExtras().get("fragmentName");
		String toolbarTitle = getIntent().getExtras().getString("toolbarTitle", "");
		getSupportActionBar().setTitle(toolbarTitle);
		try
		{
			if(savedInstanceState != null && this.getSupportFragmentManager().findFragmentById(R.id.content) != null)
			{
				// Keep the fragment restored by the fragment manager
				currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
			}
			else if(fragmentName != null)
			{
				// Show the fragment class passed by the caller, with the same extras
				currentFragment = (Fragment) fragmentName.newInstance();
				currentFragment.setArguments(getIntent().getExtras());
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content, currentFragment);
				transaction.commit();
			}
			else
			{
				this.finish();
			}
		}
		catch(InstantiationException e)
		{
			e.printStackTrace();
			this.finish();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle the event that a menu option is selected
		int id = item.getItemId();

		if(id == android.R.id.home)
		{
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
