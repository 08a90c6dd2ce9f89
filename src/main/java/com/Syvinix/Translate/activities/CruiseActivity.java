package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.data.util.ImportSource;
import com.Syvinix.Translate.util.AppUtils;
import com.Syvinix.Translate.listeners.TextListener;
import com.Syvinix.Translate.utils.BookingSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for screens that edit one Trip. The trip comes from the intent or is created new, and a
 * BookingSession is bound to it in onCreate.
 */
public abstract class CruiseActivity extends GpsLocationActivity
{

    protected BookingSession tracker;
    private Trip cruise;
    private int actionType;
    private TextListener listener;

    /**
     * Create a new cruise.
     *
     */
    public void createNewCruise()
    {

        // A blank trip is stored through TripManager, and the manager's current trip is then
        // adopted, not the local object.
        final Trip trip = new Trip();
        final Location location = new Location("");
        trip.setLabel("");
        trip.setNote("");
        trip.setSummary("");
        trip.setName("");
        trip.setLocation(location);
        trip.setCreatedAt(System.currentTimeMillis());
        TripManager.getInstance(this).update(trip);
        setCruise(TripManager.getInstance(this).getCurrent());
    }
    public Trip getCruise(){
        return cruise;
    }

    /**
     * Returns the trip id, or 0 when there is no trip.
     */
    public long getCruiseId()
    {
        return (getCruise() != null) ? getCruise().getId()  : 0;
    }

    private void notifyListener(String msg)
    {
        if (null != this.listener)
        {
            this.listener.onTextChanged(msg);
        }
    }

    /**
     * @return true if location is enabled
     */
    public boolean isLocationEnabled()
    {
        // Requires tracker, which exists only after onCreate.
        return tracker.hasValidDetails();
    }


    public void setCruise(Trip cruise){
        this.cruise = cruise;
    }
    public abstract void onCruiseReady();

    public void setTrackingEnabled(final boolean listening)
    {
        tracker.setFlag(listening);

    }

    public void setListener(TextListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 31 reports a file import source; request 32 reports the path of a picked content
        // URI.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK)
        {
            notifyListener(ImportSource.FILE);
        }
        else if (requestCode == 32 && resultCode == Activity.RESULT_OK && data != null)
        {
            Uri selectedImageUri = data.getData();
            InputStream inputStream;

            try
            {
                // The stream is only opened and closed to confirm the URI can be read. If opening
                // fails, the exception is printed and the listener is not notified.
                inputStream = getContentResolver().openInputStream(data.getData());

                inputStream.close();
                notifyListener(AppUtils.getPathFromUri(selectedImageUri, this));

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Other requests, failed results and a null result for 32 go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Bundle dataBundle = getIntent().getExtras();
        // The extras must be present. A missing "actionType" reads as 0.
        actionType = dataBundle.getInt("actionType");
        cruise = dataBundle.getParcelable("cruise");
        // Without a passed trip, a new one is created and stored before the tracker is built.
        if (cruise == null)
        {
            createNewCruise();
        }
        // The tracker is built only after the trip is resolved, since it is handed the trip next.
        tracker = new BookingSession(this, actionType);
        tracker.setDetails(new Trip(cruise));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
