/*
 * Manages a cruise's crew in two three-column grids, one for skippers (member type 0) and one for
 * crew (member type 1). Members are added one at a time through a dialog, removed after a
 * confirmation, or imported as a whole list from stored orders or saved trips. A click handler
 * first creates pendingCrewMember, then the add dialog and the photo callback fill it in, and
 * onCrewMemberSaved places it in the matching grid. The host must be a CruiseActivity. It receives
 * this fragment in onAttach and later calls onResult, which hands both lists to a BookingSession.
 * Saving or moving on is blocked until there is a skipper.
 */
package com.Syvinix.Translate.cashbox;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.activities.CruiseActivity;
import com.Syvinix.Translate.adapters.CrewListAdapter;
import com.Syvinix.Translate.adapters.SpinnerItemAdapter;
import com.Syvinix.Translate.callbacks.ProgressListener;
import com.Syvinix.Translate.callbacks.ResultListener;
import com.Syvinix.Translate.callbacks.ToggleListener;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Itinerary;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.data.util.ImageUtils;
import com.Syvinix.Translate.data.util.ImportSource;
import com.Syvinix.Translate.listeners.ItemActionListener;
import com.Syvinix.Translate.listeners.TextListener;
import com.Syvinix.Translate.logbook.LogbookDatabase;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.permissions.PermissionCheckStore;
import com.Syvinix.Translate.utils.BookingSession;
import com.Syvinix.Translate.utils.CashBoxDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrewFragment extends Fragment implements
		View.OnClickListener, TextListener, ResultListener, ItemActionListener, ToggleListener {
	
	/**
	 * Replaced on every click in onClick, stamped with the cruise id, a timestamp and a member
	 * type, then named by the add dialog, given an image path by onTextChanged, and cleared by
	 * onCrewMemberSaved.
	 */
	private Place pendingCrewMember;
	/**
	 * Set only when the host is a BnCruiseDetailsActivity, which is also the only host for which
	 * onPrepareOptionsMenu shows action_next.
	 */
	private ProgressListener navigator;
	/**
	 * onTextChanged and onCrewMemberSaved read addCrewDialog, so they need the add dialog to be
	 * open. Each dialog field is set back to null when its dialog closes.
	 */
	private AlertDialog addCrewDialog, importCrewDialog;
	/**
	 * Two instances of the same adapter class; crewAdapter takes member type 1 and skipperAdapter
	 * takes every other type, in both adding and deleting.
	 */
	private CrewListAdapter crewAdapter, skipperAdapter;
	private Button importCrewButton;
	
	/**
	 * Both flags are changed together so the button looks disabled and also ignores taps.
	 */
	private void disableImportButton(){
		
		importCrewButton.setClickable(false);
		importCrewButton.setEnabled(false);
		
	}
	
	private void enableImportButton(){
		
		importCrewButton.setClickable(true);
		importCrewButton.setEnabled(true);
		
	}
	
	/**
	 * Builds import choices from stored orders. Participants with member type 0 go to the skipper
	 * list and all others to the crew list.
	 */
	private List<Itinerary> loadLogbookCrew(){
		
		CashBoxDbHelper cashbox = CashBoxDbHelper.getInstance(getContext(), null, null);
		List<Order> cruiseList = cashbox.getCashBoxes();
		List<Itinerary> crewList = new ArrayList<>();
		
		for (int i = 0; i < cruiseList.size(); i++) {
			
			Order cruise = cruiseList.get(i);
			Itinerary item = new Itinerary();
			item.setId(cruise.getOrderId());
			item.setName(cruise.getName());
			// places collects non-skippers and becomes the selected places; place keeps at most
			// one skipper and becomes the places. The import Save handler relies on this split:
			// selected places go to crew and places go to skippers.
			List<Place> places = new ArrayList<>();
			List<Place> place = new ArrayList<>();
			List<Waypoint> itemPlaces = cashbox.getParticipants(String.valueOf(cruise.getOrderId()));
			
			for(int j = 0; j < itemPlaces.size(); j++){

				Place p = new Place(itemPlaces.get(j));
				
				// only the first skipper is taken over
				if(p.getMemberType() == 0){
					
					if(place.size() == 0){
						
						place.add(p);
						
					}
					
				} else {
					
					places.add(p);
					
				}

			}
			
			item.setSelectedPlaces(places);
			item.setPlaces(place);
			crewList.add(item);
			
		}

		return crewList;
		
	}
	
	/**
	 * Builds the same Itinerary shape from saved trips. Group entries become the crew and trip
	 * entries become the skippers, as in onCreateView, and no limit on skippers is applied here.
	 */
	private List<Itinerary> loadSavedCrew(){

		List<Trip> cruiseList = TripManager.getInstance(getContext()).getAll();
		List<Itinerary> crewList = new ArrayList<>();
		
		for (int i = 0; i < cruiseList.size(); i++) {
			
			Trip cruise = cruiseList.get(i);
			Itinerary item = new Itinerary();
			item.setId(cruise.getId());
			item.setName(cruise.getName());
			item.setSelectedPlaces(HistoryManager.getInstance(getContext()).getEntriesByGroup(cruise.getId()));
			item.setPlaces(HistoryManager.getInstance(getContext()).getEntriesByTrip(cruise.getId()));
			crewList.add(item);
			
		}
		
		return crewList;
		
	}
	
	/**
	 * Import is allowed only while both grids are empty, so an import never mixes with existing
	 * members. This runs when the view is created, after each add and after each delete.
	 */
	private void updateImportButton(){
		
		if(skipperAdapter.getItemCount() > 0 || crewAdapter.getItemCount() > 0){
			
			disableImportButton();
			
		} else {
			
			enableImportButton();
			
		}
		
	}
	
	private void showImportDialog(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_import_crew, null);
		dialog.setView(dialogView);
		final List<String> options = Arrays.asList(getResources().getStringArray(R.array.import_crew_options));
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, options);
		final SpinnerItemAdapter crewListAdapter = new SpinnerItemAdapter();
		spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		Spinner spinnerOptions = (Spinner)dialogView.findViewById(R.id.spinnerImportOptions);
		spinnerOptions.setAdapter(spinnerAdapter);
		Spinner spinnerCrew = (Spinner)dialogView.findViewById(R.id.spinnerCrew);
		spinnerCrew.setAdapter(crewListAdapter);
		// The crew spinner gets its items only from this listener. Option position 1 loads saved
		// trips, and any other position loads stored orders.
		spinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				((TextView)dialogView.findViewById(R.id.txtTitle)).setText(spinnerAdapter.getItem(position));
				
				if(position == 1){
					
					crewListAdapter.setItems(loadSavedCrew());
					
				} else {
					
					crewListAdapter.setItems(loadLogbookCrew());
					
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
				
			}
			
		});
		importCrewDialog = dialog.create();
		// Not cancelable, so only the Cancel and Save buttons close it, and each one also clears
		// the field.
		importCrewDialog.setCancelable(false);
		dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				importCrewDialog.dismiss();
				importCrewDialog = null;
				
			}
			
		});
		dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no choices loaded there is nothing to select, so Save does nothing.
				if(crewListAdapter.getCount() == 0){
					
					return;
					
				}
				
				int position = ((Spinner)dialogView.findViewById(R.id.spinnerCrew)).getSelectedItemPosition();
				Itinerary crew = crewListAdapter.getItem(position);
				
				if(crew != null){
					
					// setCrewMembers fills each grid with the chosen itinerary's lists, selected
					// places as crew and places as skippers.
					crewAdapter.setCrewMembers(crew.getSelectedPlaces());
					skipperAdapter.setCrewMembers(crew.getPlaces());
					importCrewDialog.dismiss();
					importCrewDialog = null;
					
				}
				
			}
		});
		importCrewDialog.show();
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.menu_next, menu);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
		// fragment.
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_logbook_crew, container,false);
		importCrewButton = (Button)view.findViewById(R.id.buttonImportCrew);
		view.findViewById(R.id.containerAddCrewMember).setOnClickListener(this);
		view.findViewById(R.id.containerAddSkipper).setOnClickListener(this);
		view.findViewById(R.id.buttonImportCrew).setOnClickListener(this);
		((RecyclerView)view.findViewById(R.id.recyclerViewCrew)).setLayoutManager(new GridLayoutManager(getContext(), 3));
		((RecyclerView)view.findViewById(R.id.recyclerViewSkipper)).setLayoutManager(new GridLayoutManager(getContext(), 3));
		crewAdapter = new CrewListAdapter(getContext(), this);
		skipperAdapter = new CrewListAdapter(getContext(), this);
		((RecyclerView)view.findViewById(R.id.recyclerViewCrew)).setAdapter(crewAdapter);
		((RecyclerView)view.findViewById(R.id.recyclerViewSkipper)).setAdapter(skipperAdapter);
		Bundle arguments = getArguments();

		// When the arguments carry a "cruise" Trip, both grids are preloaded from history: trip
		// entries as skippers and group entries as crew.
		if (arguments != null) {

			Trip cruise = arguments.getParcelable("cruise");

			if (cruise != null) {

				ArrayList<Place> skippers = HistoryManager.getInstance(getContext()).getEntriesByTrip(cruise.getId());
				ArrayList<Place> crew = HistoryManager.getInstance(getContext()).getEntriesByGroup(cruise.getId());
				skipperAdapter.setCrewMembers(skippers);
				crewAdapter.setCrewMembers(crew);

			}

		}
		
		// Runs after preloading, so the import button is already disabled when a stored cruise
		// brings members.
		updateImportButton();
		
		return view;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		case R.id.action_next:
			// Moves the host to step 2. navigator is non-null here because this item is visible
			// only in a BnCruiseDetailsActivity.
			navigator.onProgress(2);
			return true;
		case R.id.action_save:

			// onToggle(true) shows a toast and returns false when no skipper exists, so the cruise
			// is reported ready only with a skipper.
			if(onToggle(true)){

				((CruiseActivity)getActivity()).onCruiseReady();

			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		// Next is shown only in a BnCruiseDetailsActivity with location enabled; every other case
		// shows Save instead.
		if(getActivity() instanceof BnCruiseDetailsActivity && ((CruiseActivity)getActivity()).isLocationEnabled()){

			menu.findItem(R.id.action_next).setVisible(true);
			menu.findItem(R.id.action_save).setVisible(false);

		} else {

			menu.findItem(R.id.action_next).setVisible(false);
			menu.findItem(R.id.action_save).setVisible(true);

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// 321 is the same request code the photo button in the add dialog uses, so a grant
		// continues straight to picking a photo.
		switch(requestCode){
		// storage permission requested for picking a photo
		case 321:
			
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

				ImportSource.selectPhoto(getActivity());

			}
			
			break;
		}
		
	}
	
	/**
	 * Routes the pending member by member type: 1 goes to crew and any other value to skippers.
	 * Both pendingCrewMember and addCrewDialog must be set, and both are cleared here.
	 */
	public void onCrewMemberSaved(){
		
		if(pendingCrewMember.getMemberType() == 1){
			
			crewAdapter.addItem(pendingCrewMember);
			
		} else {
			
			skipperAdapter.addItem(pendingCrewMember);
			
		}
		
		pendingCrewMember = null;
		addCrewDialog.dismiss();
		addCrewDialog = null;
		
	}

	/**
	 * Asks before deleting. position indexes the adapter picked by the member type.
	 */
	@Override
	public void onItemAction(final Place place, final int position) {
		
		// This confirmation dialog keeps the default cancel behaviour, unlike the add and import
		// dialogs. place and position are captured when the action fires and are used only if the
		// user confirms.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirmation, null);
		dialog.setView(dialogView);
		final AlertDialog alertDialog = dialog.create();
		((TextView)dialogView.findViewById(R.id.text)).setText(getString(R.string.confirm_crew_member_deletion));
		dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(place.getMemberType() == 1){
					
					crewAdapter.removeItem(position);
					
				} else {
					
					skipperAdapter.removeItem(position);
					
				}
				
				// A removal may empty both grids, which turns the import button back on.
				updateImportButton();
				alertDialog.dismiss();
				
			}
			
		});
		dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertDialog.dismiss();
				
			}
			
		});
		alertDialog.show();
		
	}

	/**
	 * Returns true as soon as one skipper exists. showError only controls the toast, so passing
	 * false gives a silent check; with zero skippers and true, the toast appears and false is
	 * returned.
	 */
	@Override
	public boolean onToggle(boolean showError) {
		
		if(skipperAdapter.getItemCount() > 0){
			
			return true;
			
		}
		
		if(showError){
			
			showToast(R.string.at_least_one_skipper_required);
			
		}

		return false;
		
	}
	
	public void showToast(int message){
		
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onResult(BookingSession session) {
		
		// The manager saves nothing for empty lists, so the cruise's crew is removed first.
		LogbookDatabase.getInstance(getContext()).deleteCrewForCruise(((CruiseActivity)getActivity()).getCruiseId());
		// Skippers are passed as the first list and crew as the second.
		session.saveBookings(skipperAdapter.getCrewMembers(), crewAdapter.getCrewMembers());
		
	}
	
	/**
	 * pendingCrewMember must already exist, because Save and onTextChanged write to it; onClick
	 * creates it before it calls this method.
	 */
	public void showAddCrewDialog(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_crew_member, null);
		dialog.setView(dialogView);
		addCrewDialog = dialog.create();
		addCrewDialog.setCancelable(false);
		dialogView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				addCrewDialog.dismiss();
				addCrewDialog = null;
				
			}
			
		});
		dialogView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String firstName = ((TextView)dialogView.findViewById(R.id.inputFirstName)).getText().toString();
				String lastName = ((TextView)dialogView.findViewById(R.id.inputLastName)).getText().toString();
				
				// Only the first name is required; the last name may be empty and is stored as the
				// description.
				if(firstName.isEmpty()){
					
					Toast.makeText(getContext(), getString(R.string.crew_member_missing_name), Toast.LENGTH_SHORT).show();
					
				} else {
					
					// onCrewMemberSaved dismisses the dialog right after this, and
					// updateImportButton then accounts for the new member.
					dialogView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					pendingCrewMember.setName(firstName);
					pendingCrewMember.setDescription(lastName);
					onCrewMemberSaved();
					updateImportButton();
					
				}
				
			}
			
		});
		dialogView.findViewById(R.id.buttonSelectPhoto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When storage permission is missing, the code asks for it directly if a rationale
				// should be shown. Otherwise markPermissionChecked decides between calling
				// showPhotoPermissionInfo and making the request. Any grant comes back through
				// onRequestPermissionsResult with code 321.
				if (androidx.core.content.ContextCompat.checkSelfPermission(
						getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					// Permission is not granted
					if (shouldShowRequestPermissionRationale(
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

						requestPermissions(
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								321);

					} else {

						if (PermissionCheckStore.markPermissionChecked(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							ImportSource.showPhotoPermissionInfo(getActivity());
						} else {
							requestPermissions(
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									321);
						}

					}
				} else {
					// Permission has already been granted
					ImportSource.selectPhoto(getActivity());
				}
				
			}
			
		});
		dialogView.findViewById(R.id.buttonTakePhoto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ImportSource.takePhoto(getActivity());
				
			}
			
		});
		// The keyboard is requested only after the dialog is showing, with focus aimed at the
		// first name field.
		addCrewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				
				((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialogView.findViewById(R.id.inputFirstName), InputMethodManager.SHOW_IMPLICIT);
				
			}
			
		});
		addCrewDialog.show();
		
	}

	/**
	 * The string is used as an image path: it is decoded to a bitmap scaled against 300 by 300
	 * bounds, shown in place of the photo buttons, and kept on the pending member. addCrewDialog
	 * and pendingCrewMember must both be set.
	 */
	@Override
	public void onTextChanged(String address) {
		
		ImageView imageView = (ImageView) addCrewDialog.findViewById(R.id.imageCrewMember);
		imageView.setImageBitmap(ImageUtils.decodeScaledBitmap(address, 300, 300));
		addCrewDialog.findViewById(R.id.buttonContainer).setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		pendingCrewMember.setAddress(address);
		
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		pendingCrewMember = new Place();
		pendingCrewMember.setId(((CruiseActivity)getActivity()).getCruiseId());
		// Milliseconds are turned into whole seconds; for example 12345 ms becomes 12.
		pendingCrewMember.setTimestamp(System.currentTimeMillis() / 1000);

		switch(id){
		case R.id.containerAddCrewMember:

			pendingCrewMember.setMemberType(1);
			showAddCrewDialog();
			break;
		case R.id.containerAddSkipper:

			// Only one skipper is allowed. A second attempt shows a toast and opens no dialog.
			if(skipperAdapter.getItemCount() < 1){
			
				pendingCrewMember.setMemberType(0);
				showAddCrewDialog();
				
			} else {
				
				showToast(R.string.maximal_skipper_count_reached);
				
			}
			
			break;
		case R.id.buttonImportCrew:
			
			pendingCrewMember.setMemberType(1);
			showImportDialog();
			break;
		}

	}

	/**
	 * The cast requires a CruiseActivity host. Registering this fragment lets the host call
	 * onResult, and navigator is set only for BnCruiseDetailsActivity.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		((CruiseActivity)activity).setListener(this);
		
		if(activity instanceof BnCruiseDetailsActivity){
			
			navigator=((BnCruiseDetailsActivity)activity);
			
		}
		
	}

}
