package com.Syvinix.Translate.cashbox;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.callbacks.LocationTracker;
import com.Syvinix.Translate.callbacks.LocationUpdateListener;
import com.Syvinix.Translate.callbacks.ProgressListener;
import com.Syvinix.Translate.callbacks.ResultListener;
import com.Syvinix.Translate.callbacks.ToggleListener;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.utils.BookingSession;
import com.Syvinix.Translate.utils.LocationFinder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to enter the cruise name, boat name, starting point, endpoint, date and location of a cruise.
 */
public class CruiseSettingsFragment extends Fragment implements OnClickListener, OnCheckedChangeListener, ResultListener, ToggleListener, LocationUpdateListener, OnDateSetListener {
	private Trip trip;
	private EditText inputCruiseName;
	private EditText inputBoatName;
	private EditText inputStartingPoint;
	private EditText inputEndpoint;
	private EditText fieldDate;
	/**
	 * This stays 0 until showCruise loads a cruise or the user picks a date; onResult saves it as
	 * it is.
	 */
	private long dateInMillis = 0;
	private boolean isActive;	// True, if the cruise is active, false, if the cruise has been archived
	private LocationTracker locationFinder;
	/**
	 * This says which coordinate the manual dialog's pickers currently edit. It starts as true,
	 * matching the longitude values the dialog shows first.
	 */
	private boolean longitudeChosen = true;
	private int longitudeDegrees, longitudeMinutes, longitudeSeconds, longitudeWest;
	private int latitudeDegrees, latitudeMinutes, latitudeSeconds, latitudeNorth;
	private DatePickerDialog datePicker;
	private ProgressListener navigator;
	private View v;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.menu_next, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// set menu visible
		setHasOptionsMenu(true);
		// inflate the layout
		v = inflater.inflate(R.layout.fragment_logbook_cruise_settings, container, false);
		// get input elements
		inputCruiseName = (EditText) v.findViewById(R.id.inputCruiseName);
		inputBoatName = (EditText) v.findViewById(R.id.inputBoatName);
		inputStartingPoint = (EditText) v.findViewById(R.id.inputStartingPoint);
		inputEndpoint = (EditText) v.findViewById(R.id.inputEndpoint);
		Button buttonRetrieveGpsCoords = (Button) v.findViewById(R.id.buttonRetrieveGpsCoords);
		Button buttonRetrieveGpsCoordsManual = (Button) v.findViewById(R.id.buttonRetrieveGpsCoordsManual);
		Button buttonActivateCruise = (Button) v.findViewById(R.id.buttonActivateCruise);
		Button buttonArchiveCruise = (Button) v.findViewById(R.id.buttonArchiveCruise);
		Button buttonDeleteCruise = (Button) v.findViewById(R.id.buttonDeleteCruise);
		fieldDate = (EditText) v.findViewById(R.id.inputDate);
		// set listener for buttons
		buttonRetrieveGpsCoords.setOnClickListener(this);
		buttonRetrieveGpsCoordsManual.setOnClickListener(this);
		buttonActivateCruise.setOnClickListener(this);
		buttonArchiveCruise.setOnClickListener(this);
		buttonDeleteCruise.setOnClickListener(this);
		fieldDate.setOnClickListener(this);
		// show cruise values, if available
		if(getArguments() != null){
			trip = getArguments().getParcelable("cruise");
			setupButtons(getArguments().getInt("actionType"), trip.getFlagged());
			showCruise(trip);
		}
		setupDatePicker();
		return v;
	}

	@Override
	public void onDetach(){
		super.onDetach();		
		Log.d(CruiseSettingsFragment.class.getName(), "onDetach");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_next:
			// The next page is reached only when validation passes and a navigator is attached.
			// The item counts as handled either way.
			if(onToggle(true) && navigator != null){
				navigator.onProgress(1);			
			}
			return true;
		default: 
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Checks if input is valid.
	 * @param reportError If true, a hint will be displayed if input is missing.
	 * @return true, if the user has input the required information (name, boat, starting point, endpoint). False otherwise.
	 */
	@Override
	public boolean onToggle(boolean reportError) {
		return validateInputs(reportError);
	}
	
	/**
	 * Stores inputs as members of the given book.
	 * @param book The book for which the inputs are stored.
	 */
	@Override
	public void onResult(BookingSession book) {
		String name = inputCruiseName.getText().toString();
		String boat = inputBoatName.getText().toString();
		String startingPort = inputStartingPoint.getText().toString();
		String endPort = inputEndpoint.getText().toString();
		String date = fieldDate.getText().toString();
		long createdAt = new Date().getTime();
		// Only dateInMillis is saved; the text of the date field is not parsed.
		// BookingSession deactivates a flagged trip, so the archived state is passed as the flag.
		book.saveBooking(name, boat, startingPort, endPort, dateInMillis , true, readCoordinates(), trip.getUpdatedAt(), !isActive);
	}	

	@Override
	public void onLocationChanged(Location location) {
		// Show latest location.
		String longitude = LocationFinder.formatCoordinate(location.getLongitude(), true);
		String latitude = LocationFinder.formatCoordinate(location.getLatitude(), false);
		TextView boxLongitude = (TextView) v.findViewById(R.id.inputNauticLongitude);
		TextView boxLatitude = (TextView) v.findViewById(R.id.inputNauticLatitude);
		
				
		boxLongitude.setText(longitude);
		boxLatitude.setText(latitude);
		DecimalFormat form = new DecimalFormat("#.######");
		((TextView) v.findViewById(R.id.inputDecimalLongitude)).setText(form.format(location.getLongitude()) + "\u00B0");
		((TextView) v.findViewById(R.id.inputDecimalLatitude)).setText(form.format(location.getLatitude()) + "\u00B0");
		// The listener is removed after the first fix, so each request fills the fields only once.
		locationFinder.removeListener(this);
	}

	/**
	 * Shows the details of the given cruise
	 * @param cruise The cruise to show.
	 */
	private void showCruise(Trip cruise){
		if(cruise != null){
			((EditText) v.findViewById(R.id.inputCruiseName)).setText(cruise.getName());
			((EditText) v.findViewById(R.id.inputBoatName)).setText(cruise.getLabel());
			((EditText) v.findViewById(R.id.inputStartingPoint)).setText(cruise.getNote());
			((EditText) v.findViewById(R.id.inputEndpoint)).setText(cruise.getSummary());
			// show the date
			Date date = new Date(cruise.getCreatedAt());
			dateInMillis = date.getTime();
			String dateString;
			SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			dateString = df.format(date);
			((EditText) v.findViewById(R.id.inputDate)).setText(dateString);
			// show the location if not 0,0
			if(cruise.getLocation() != null && cruise.getLocation().getLatitude() != 0 && cruise.getLocation().getLongitude() != 0){
				((TextView) v.findViewById(R.id.inputNauticLatitude)).setText(formatCoordinate(cruise.getLocation().getLatitude(), true));
				((TextView) v.findViewById(R.id.inputNauticLongitude)).setText(formatCoordinate(cruise.getLocation().getLongitude(), false));
	
				DecimalFormat form = new DecimalFormat("#.######");
				((TextView) v.findViewById(R.id.inputDecimalLatitude)).setText(form.format(cruise.getLocation().getLatitude()) + "\u00B0");
				((TextView) v.findViewById(R.id.inputDecimalLongitude)).setText(form.format(cruise.getLocation().getLongitude()) + "\u00B0");
			}			
		}		
	}	
	
	/**
	 * Checks to see whether all fields are complete.
	 * @param showToast If true, error messages will pop up, otherwise not.
	 * @return true, if all fields are complete, false otherwise.
	 */
	private boolean validateInputs(boolean showToast){
		String error = "";
		
		String nametxt = inputCruiseName.getText().toString();
		String boattxt = inputBoatName.getText().toString();
		String startingPointTxt = inputStartingPoint.getText().toString();
		String endpointTxt = inputEndpoint.getText().toString();

		// Only the first message has no leading newline. When the name is present, the error text
		// starts with "\n", which trim() removes before the toast.
		if(nametxt.isEmpty()){
			error += getString(R.string.CRUISENAME_EMPTY);
		}
		if(boattxt.isEmpty()){
			error += "\n" + getString(R.string.BOATNAME_EMPTY);
		}	
		if(startingPointTxt.isEmpty()){
			error += "\n" + getString(R.string.enter_starting_point);
		}
		if(endpointTxt.isEmpty()){
			error += "\n" + getString(R.string.enter_endpoint);
		}
			
		if(!error.isEmpty()){
			if (showToast && isVisible()){
				Toast.makeText(getContext(), error.trim(), Toast.LENGTH_LONG).show();
			}
			return false;			
		}
		else {
			return true;
		}
	}
	
	/**
	 * Formats the given coordinates into the form xx°yy'zzz" s, where s is either N (north), S (south), W (west) or E (east).
	 * @param d - The coordinate in its "raw" representation.
	 * @param isLatitude - A flag indicating whether the given coordinate is a latitude or a longitude.
	 * @return A string representation of the coordinate.
	 */
	private String formatCoordinate(double d, boolean isLatitude){
		StringBuilder sb = new StringBuilder();
		
		// Format to enumerated version (deg, min, sec)
		String s = Location.convert(Math.abs(d), Location.FORMAT_SECONDS);
		String[] sparts = s.split(":");

		// Add to StringBuilder
		sb.append(sparts[0]);
		sb.append('\u00B0');
		sb.append(sparts[1]);
		sb.append('\'');
		sb.append(sparts[2]);
		sb.append('\"');
		sb.append(' ');
		// Add hemisphere suffix
		if(isLatitude){
			sb.append(d >= 0 ? 'N' : 'S');
		}
		else{
			sb.append(d >= 0 ? 'E' : 'W');
		}
		
		return sb.toString();
	}
	
	/**
	 * Converts the given coordinates back to their raw format. 
	 * @param coordinates - The coordinates as a String in the format: ##°##'##.#"C, where C is a compass direction.
	 * @return The coordinate as a double value.
	 */
	private double parseCoordinate(String coordinates){
		double globalPut;
		
		// Split string
		String[] split = coordinates.split("°");
		
		String degree = split[0];
		split = split[1].split("'");
		String minute = split[0];
		split = split[1].split("\"");
		String second = split[0];

		// Worked example: "12°30'36\" W" gives 12 + 30/60 + 36/3600 = 12.51, which the W check
		// below turns into -12.51.
		globalPut = Integer.parseInt(degree) + Double.parseDouble(minute) / 60.0 + Double.parseDouble(second.replace(',', '.')) / 3600.0;
		
		// Only W and S negate the value. A string with neither suffix stays positive, and E and N
		// need no check.
		if(coordinates.contains("W")){
			globalPut = -globalPut;
		}
		
		if(coordinates.contains("S")){
			globalPut = -globalPut;
		}
		return globalPut;
	}
	
	/**
	 * Method to parse given string inputs and construct a location object from them
	 * @return A location object with the parsed coordinates if both inputs are set, otherwise one at 0,0.
	 */
	private Location readCoordinates(){
		// Get inputs
		String longitude = ((TextView) v.findViewById(R.id.inputNauticLongitude)).getText().toString();
		String latitude = ((TextView) v.findViewById(R.id.inputNauticLatitude)).getText().toString();
		// When either text field is empty, neither coordinate is set, so the result keeps the
		// default 0,0. It is never null.
		Location l = new Location("");

		if(!latitude.isEmpty() && !longitude.isEmpty()){
			// Parse back
			l.setLatitude(parseCoordinate(latitude));
			l.setLongitude(parseCoordinate(longitude));
		}
		return l;
	}	
	
	private void setupButtons(int actionType, boolean isActive){
		// isActive comes from trip.getFlagged() and decides whether Activate or Archive is
		// offered.
		this.isActive = isActive;
		// Action type 0 hides the bottom buttons
		if(actionType == 0){
			v.findViewById(R.id.bottomButtonContainer).setVisibility(View.GONE);
		}
		else{
			v.findViewById(R.id.buttonDeleteCruise).setOnClickListener(this);
			if(isActive){				
				v.findViewById(R.id.buttonActivateCruise).setVisibility(View.GONE);
				v.findViewById(R.id.buttonArchiveCruise).setVisibility(View.VISIBLE);
			}
			else{
				v.findViewById(R.id.buttonActivateCruise).setVisibility(View.VISIBLE);
				v.findViewById(R.id.buttonArchiveCruise).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Defines the current date as base for the datePicker.
	 */
	private void setupDatePicker(){
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The picker opens on today's date, not on the date shown in the field.
		datePicker = new DatePickerDialog(getContext(), this, year, month, day);
		datePicker.setTitle("");
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.inputDate:
			datePicker.show();
			break;
		case R.id.buttonActivateCruise:
			isActive = true;
			// Activating stores 0 as updatedAt and archiving stores the current time; onResult
			// passes this value on together with isActive.
			this.trip.setUpdatedAt(0);
			getView().findViewById(R.id.buttonActivateCruise).setVisibility(View.GONE);
			getView().findViewById(R.id.buttonArchiveCruise).setVisibility(View.VISIBLE);
			break;
		case R.id.buttonArchiveCruise:
			isActive = false;
			this.trip.setUpdatedAt(new Date().getTime());
			getView().findViewById(R.id.buttonActivateCruise).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.buttonArchiveCruise).setVisibility(View.GONE);
			break;
		case R.id.buttonDeleteCruise:
			// The cruise is deleted straight away, with no confirmation, and the hosting screen is
			// closed.
			TripManager.getInstance(getContext()).delete(trip.getId());
			getActivity().finish();			
			break;
		case R.id.buttonRetrieveGpsCoordsManual:
			showManualCoordinatesDialog();
			break;
		case R.id.buttonRetrieveGpsCoords:
			// If either coordinate field already has text, the user must confirm before the
			// location finder overwrites it.
			if(!((TextView) v.findViewById(R.id.inputNauticLatitude)).getText().toString().isEmpty() || !((TextView) v.findViewById(R.id.inputNauticLongitude)).getText().toString().isEmpty()){
				AlertDialog.Builder builder__ = new AlertDialog.Builder(getContext());
				LayoutInflater inflater__ = LayoutInflater.from(getContext());
				View dialogView = inflater__.inflate( R.layout.dialog_confirmation, null);
				builder__.setView(dialogView);
                final AlertDialog confirmDialog = builder__.create();

				((TextView)dialogView.findViewById(R.id.text)).setText(getString(R.string.confirm_override_location));

                dialogView.findViewById(R.id.buttonSave).setOnClickListener(new OnClickListener() {  
					public void onClick(View d) {
						// Start automatic location finder.
						startLocationUpdates();
						confirmDialog.dismiss();
					}
				});

                dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View cancelView) {
						confirmDialog.dismiss();
					}
				});

                confirmDialog.show();
			}
			else{
				// Start automatic location finder.
				startLocationUpdates();
			}
			break;
		default: break;
		}
	}	

	/**
	 * Registers this fragment for location updates and starts the location tracker.
	 */
	private void startLocationUpdates(){
		// Start automatic location finders.
		locationFinder.addListener(this);
		// The tracker's stop() is the call that requests the updates.
		locationFinder.stop();
	}
	
	/**
	 * Shows the manual coordinate dialog.
	 * Populates 4 NumberPickers, whose selection corresponds to the members of this class.
	 */
	@SuppressWarnings("deprecation")
	private void showManualCoordinatesDialog(){
		final Dialog dialog = new Dialog(getContext());
		dialog.setContentView(R.layout.numberpicker_dialog);

		// Get Views
		final NumberPicker degreeView = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		final NumberPicker minuteView = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
		final NumberPicker secondsView = (NumberPicker) dialog.findViewById(R.id.numberPicker3);
		final NumberPicker directionView = (NumberPicker) dialog.findViewById(R.id.numberPicker4);

		// Register onChange-Listeners
		degreeView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Picker changes are written to the members at once, so Cancel only leaves the
				// text fields unchanged; the picked values are shown again the next time the
				// dialog opens.
				if(longitudeChosen){
					longitudeDegrees = newVal;
				}
				else{
					latitudeDegrees = newVal;
				}
			}			
		});
		minuteView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if(longitudeChosen){
					longitudeMinutes = newVal;
				}
				else{
					latitudeMinutes = newVal;
				}				
			}			
		});
		secondsView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if(longitudeChosen){
					longitudeSeconds = newVal;
				}
				else{
					latitudeSeconds = newVal;
				}				
			}			
		});
		directionView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if(longitudeChosen){
					// Boolean is inverted
					// 0 == East/false (true, if the chosen hemisphere is the western one)
					longitudeWest = newVal;
				}
				else{
					// Inverted 
					// 0 == North/false (true, if the chosen hemisphere is the southern one)
					latitudeNorth = newVal;
				}				
			}			
		});
		// Set starting values
		degreeView.setMinValue(0);
		minuteView.setMinValue(0);
		secondsView.setMinValue(0);
		directionView.setMinValue(0);
		// The longitude degree range is 0 to 180; the latitude button reduces it to 90.
		degreeView.setMaxValue(180);
		minuteView.setMaxValue(59);
		secondsView.setMaxValue(59);
		directionView.setMaxValue(1);
		// Customize displayed values for Degree
		List<String> displayedValues = new ArrayList<String>();
		// There is one label per value from 0 to max inclusive, so each array matches its picker
		// range.
		for(int i =0; i < degreeView.getMaxValue()+1; i++){
			displayedValues.add(i + "" + (char)0x00BA);
		}
		degreeView.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
		// Customize displayed values for minutes
		displayedValues = new ArrayList<String>();
		for(int i =0; i < minuteView.getMaxValue() + 1; i++){
			displayedValues.add(i + "'");
		}
		minuteView.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
		displayedValues = new ArrayList<String>();
		for(int i =0; i < secondsView.getMaxValue()+1; i++){
			displayedValues.add(i + "''");
		}
		secondsView.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));		
		directionView.setDisplayedValues(new String[] {"E","W"});
		// Show values from vars
		degreeView.setValue(longitudeDegrees);
		minuteView.setValue(longitudeMinutes);
		secondsView.setValue(longitudeSeconds);
		directionView.setValue(longitudeWest);

		// Handle button default values and actions
		final Button longitudeButton = (Button) dialog.findViewById(R.id.buttonLongitude);
		final Button latitudeButton = (Button) dialog.findViewById(R.id.buttonLatitude);	
		
		longitudeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				longitudeChosen = true;
				// Set colors
				longitudeButton.setTextColor(getResources().getColor(R.color.default_line_indicator_selected_color));
				latitudeButton.setTextColor(getResources().getColor(R.color.default_line_indicator_unselected_color));
				// Show longitude values
				degreeView.setMaxValue(180);
				directionView.setDisplayedValues(new String[] {"E","W"});
				degreeView.setValue(longitudeDegrees);
				minuteView.setValue(longitudeMinutes);
				secondsView.setValue(longitudeSeconds);
				directionView.setValue(longitudeWest);
			}
		});
		latitudeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				longitudeChosen = false;
				// Set colors
				latitudeButton.setTextColor(getResources().getColor(R.color.default_line_indicator_selected_color));
				longitudeButton.setTextColor(getResources().getColor(R.color.default_line_indicator_unselected_color));
				// Show latitude values
				degreeView.setMaxValue(90);
				directionView.setDisplayedValues(new String[] {"N","S"});
				degreeView.setValue(latitudeDegrees);
				minuteView.setValue(latitudeMinutes);
				secondsView.setValue(latitudeSeconds);
				directionView.setValue(latitudeNorth);
			}
		});
		
		// Add OK and cancel listeners
		Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null){
					dialog.dismiss();
				}				
			}
		});
		
		Button done = (Button) dialog.findViewById(R.id.doneButton);
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String longitude = "";
				String latitude = "";
				// This builds text like "12° 30' 36\" W". The spaces do not break parsing, because
				// Double.parseDouble ignores the surrounding blanks in minutes and seconds.
				longitude += longitudeDegrees + "\u00B0 ";
				longitude += longitudeMinutes+ "\' ";
				longitude += longitudeSeconds + "\" ";				
				if(longitudeWest == 0){
					longitude += "E";
				}
				else{
					longitude += "W";
				}
				latitude += latitudeDegrees + "\u00B0 ";
				latitude += latitudeMinutes+ "\' ";
				latitude += latitudeSeconds + "\" ";				
				if(latitudeNorth == 0){
					latitude += "N";
				}
				else{
					latitude += "S";
				}
				((TextView) v.findViewById(R.id.inputNauticLongitude)).setText(longitude);
				((TextView) v.findViewById(R.id.inputNauticLatitude)).setText(latitude);
				// The text just written is parsed back, so the decimal fields always match the
				// text fields.
				Location l = readCoordinates();
				
				if(l != null){
					DecimalFormat form = new DecimalFormat("#.######");
					((TextView) v.findViewById(R.id.inputDecimalLongitude)).setText(form.format(l.getLongitude()) + "\u00B0");
					((TextView) v.findViewById(R.id.inputDecimalLatitude)).setText(form.format(l.getLatitude()) + "\u00B0");
				}
				if(dialog != null)
					dialog.dismiss();					
			}
		});

		dialog.show();		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(getActivity() instanceof BnCruiseDetailsActivity){
			((BnCruiseDetailsActivity) getActivity()).refreshPages(isChecked);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is 0-based, so monthOfYear 2 is shown as "03"; the text follows the
		// same dd.MM.yyyy pattern that showCruise uses.
		String sMonthOfYear = String.format(Locale.getDefault(), "%02d", monthOfYear+1);	// Offset, because this picker is 0 based
		String sDayOfMonth = String.format(Locale.getDefault(), "%02d", dayOfMonth);
		
		String date = sDayOfMonth + "." + sMonthOfYear + "." + year;

		// Get date associated to selection
		Calendar c = new GregorianCalendar();
		// Backup time of day
		c.setTime(new Date());
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		dateInMillis = c.getTimeInMillis();
		fieldDate.setText(date);		
	}

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		if(context instanceof BnCruiseDetailsActivity){
			this.navigator = (BnCruiseDetailsActivity) context;
		}
		// The host context must implement LocationTracker or this cast throws. The navigator, by
		// contrast, is only set when the host is a BnCruiseDetailsActivity.
		this.locationFinder = (LocationTracker) context;
	}
}
