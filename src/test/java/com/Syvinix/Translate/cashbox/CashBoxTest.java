/*
 * Drives the cash box screens end to end under Robolectric. Each test seeds boxes through the
 * support class and opens the cash box tab in the main activity. It then clicks through the
 * details, booking, participant, photo, map and template screens and checks both what the views
 * show and what the database stores. The helpers run in a fixed order: openBox seeds one box and
 * shows its details, addBooking opens the booking screen from those details, save fills and
 * submits it and returns to main, and balances reads each participant's figure back. Results
 * between activities are handed back by hand through the shadows, so a test peeks the launching
 * intent before driving the child screen.
 */
package com.Syvinix.Translate.cashbox;

import static com.Syvinix.Translate.TestApp.idle;
import static com.Syvinix.Translate.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.AddExpenseActivity;
import com.Syvinix.Translate.activities.AddNewBookingDraft;
import com.Syvinix.Translate.activities.AddPositionActivity;
import com.Syvinix.Translate.activities.BookingDraftsListingActivity;
import com.Syvinix.Translate.activities.BookingsDetailsActivity;
import com.Syvinix.Translate.activities.EditCashboxActivity;
import com.Syvinix.Translate.activities.ImageGallery;
import com.Syvinix.Translate.activities.NewCashBoxActivity;
import com.Syvinix.Translate.activities.OptionsMenu;
import com.Syvinix.Translate.activities.ParticipantDetailsActivity;
import com.Syvinix.Translate.adapters.BookingsAdapter;
import com.Syvinix.Translate.adapters.ParticipantsAdapter;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Itinerary;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.FilterState;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashBoxTest extends CashBoxTestSupport {

    /** The details of a box seeded with these people, opened from the tab's list. */
    private View openBox(String skipper, String... participants) throws Exception {
        // The box is always named Baltic with an opening amount of 300, so two non-skipper
        // participants each start at 150 and the skipper at 0; the later balance checks build on
        // these figures.
        box("Baltic", "300", skipper, participants);
        openCashBoxTab();
        // Row 0 is the only row because openBox seeds a single box.
        tapBox(0);
        // The details are a fragment inside the main activity, so the returned view belongs to
        // that fragment rather than to a new activity.
        return shownFragment().getView();
    }

    /** The add-expense screen for option 0 (expense) or 1 (paid by a participant), or a deposit. */
    private AddExpenseActivity addBooking(View details, int option) {
        // A negative option takes the deposit path through the add button. Any other value goes
        // through the remove button and picks that item from the dialog it opens.
        if (option < 0) {
            details.findViewById(R.id.add).performClick();
        } else {
            details.findViewById(R.id.remove).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        }
        // The booking screen is started from main, so next takes it from main's queue of started
        // intents.
        return next(main, AddExpenseActivity.class);
    }

    /**
     * Template 0 leaves the template spinner untouched, and a positive index picks that entry.
     * Index 1 yields the "Provisions" row and index 2 "Expense paid by a participant" in the later
     * checks.
     */
    private void save(AddExpenseActivity screen, int template, String amount) {
        if (template > 0) {
            choose(root(screen), R.id.sp_booking_draft, template);
        }
        // Amounts are typed as text, and comma decimals such as "90,4267" must be accepted.
        type(root(screen), R.id.et_booking_value, amount);
        screen.findViewById(R.id.btn_save_cashbox).performClick();
        // The screen finishing shows the input passed its checks; the helper then returns to the
        // main activity so the next lookup acts there.
        assertTrue(screen.isFinishing());
        backToMain();
    }

    private List<String> balances() {
        List<String> people = new ArrayList<>();
        // Reads the participants of box "1", the single box openBox seeds, in database order;
        // getDistance holds the share the tests check.
        for (Waypoint waypoint : db().getParticipants("1")) {
            people.add(waypoint.getLabel() + " " + waypoint.getDistance());
        }
        return people;
    }

    @Test
    public void cashBoxTabListsTheBoxesAndDeletesClosedOnesAfterConfirming() throws Exception {
        // With no boxes, only the add button is shown and the floating button stays hidden.
        openCashBoxTab();
        View overview = shownFragment().getView();
        assertEquals(View.VISIBLE, overview.findViewById(R.id.addButton).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.cashbox_overview_fab).getVisibility());

        box("Baltic", "300", "", "Anna", "Ben");
        // close marks Adria completed before the tab is reopened, so the list shows one closed and
        // one active box.
        close(box("Adria", "100", "", "Cleo"));
        // The tab is opened again so the overview is rebuilt from the database with both new
        // boxes.
        openCashBoxTab();
        overview = shownFragment().getView();
        RecyclerView list = overview.findViewById(R.id.lv_cashbox_overview);
        assertEquals(View.VISIBLE, overview.findViewById(R.id.cashbox_overview_fab).getVisibility());
        assertEquals("Adria|completed", texts(row(list, 0)));
        assertEquals("Baltic|active", texts(row(list, 1)));

        // An open box can't be selected; a closed one starts the selection and shows delete.
        assertFalse(row(list, 1).performLongClick());
        // performLongClick returns whether the click was handled, which is how the test tells a
        // selectable row from one that is not.
        assertTrue(row(list, 0).performLongClick());
        idle();
        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.toolbar_delete).isVisible());
        // Delete goes through the activity's menu, and only the positive button of the
        // confirmation dialog that follows removes the box.
        shadowOf(main).clickMenuItem(R.id.toolbar_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only Baltic remains stored, and the adapter drops to one row without reopening the tab.
        List<Order> boxes = db().getCashBoxes();
        assertEquals(1, boxes.size());
        assertEquals("Baltic", boxes.get(0).getName());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void newCashBoxSavesTheBoxItsParticipantsSkipperAndOpeningBooking() {
        openCashBoxTab();
        shownFragment().getView().findViewById(R.id.addButton).performClick();
        NewCashBoxActivity form = next(main, NewCashBoxActivity.class);
        View root = root(form);
        // The dollar sign checks that special characters reach the summary heading and the
        // database unchanged.
        type(root, R.id.kassenname, "Baltic $");
        // The comma is the decimal separator here; the value must arrive as 12345.67.
        type(root, R.id.einzahlungsbetrag, "12345,67"); // over 10,000, with cents
        // Another currency first, then back to the first one in the list (EUR).
        choose(root, R.id.base_currency, 3);
        choose(root, R.id.base_currency, 0);
        LinearLayout participants = root.findViewById(R.id.participant_container);
        // Row 0 gets Anna and row 2 gets Ben. Row 1 stays empty and row 3 holds a single space;
        // the rows are clicked before typing.
        type(participants.getChildAt(0), R.id.name_teilnehmer, "Anna");
        participants.getChildAt(1).performClick();
        participants.getChildAt(2).performClick();
        type(participants.getChildAt(2), R.id.name_teilnehmer, "Ben");
        participants.getChildAt(3).performClick();
        type(participants.getChildAt(3), R.id.name_teilnehmer, " ");
        LinearLayout skipper = root.findViewById(R.id.skipper_container);
        // The skipper row is filled the same way in its own container.
        skipper.getChildAt(0).performClick();
        type(skipper.getChildAt(0), R.id.name_skipper, "Sam");

        // Confirming only opens a summary dialog; the box is written after the dialog's create
        // button is pressed.
        shadowOf(form).clickMenuItem(R.id.toolbar_check);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Create the cash box \"Baltic $\"?", text(root(summary), R.id.heading));
        summary.findViewById(R.id.Erstellen).performClick();
        idle();
        assertTrue(form.isFinishing());

        List<Order> boxes = db().getCashBoxes();
        assertEquals(1, boxes.size());
        Order box = boxes.get(0);
        assertEquals("Baltic $", box.getName());
        assertEquals(12345.67, box.getTotal(), 0.001);
        // getCount holds the base currency; 1 is the value the euro gives, matching the edit
        // screen's checks.
        assertEquals(1, box.getCount());
        assertTrue(box.isUrgent());
        // Blank rows, empty or only spaces, take no share.
        List<String> people = new ArrayList<>();
        for (Waypoint waypoint : db().getParticipants("" + box.getOrderId())) {
            people.add(waypoint.getLabel() + " " + waypoint.getDistance() + (waypoint.isFlagged() ? " skipper" : ""));
        }
        // Sorted so the check does not depend on storage order. 12345.67 is split between the two
        // named participants, 6172.835 each, and the skipper gets 0.
        people.sort(null);
        assertEquals(Arrays.asList("Anna 6172.835", "Ben 6172.835", "Sam 0.0 skipper"), people);
        // Creating the box also writes exactly one opening booking: a payment of the full amount
        // with status first_booking.
        List<Booking> bookings = db().getBookings("" + box.getOrderId());
        assertEquals(1, bookings.size());
        assertEquals("Opening amount", bookings.get(0).getSubject());
        assertEquals("first_booking", bookings.get(0).getStatus());
        assertEquals(Booking.typePayment, bookings.get(0).getCurrency());
        assertEquals(12345.67, bookings.get(0).getAmount(), 0.001);
    }

    @Test
    public void activeCashBoxShowsParticipantsBookingsAndBalanceInAnyCurrency() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        assertTrue(shownFragment() instanceof CashboxDetailsFragment);
        assertEquals("Baltic", main.getTitle().toString());
        // The total carries the euro sign directly after the figure, while the list and summary
        // values put a space before it.
        assertEquals("300.00€", text(details, R.id.cash_box_total));
        List<String> people = rows(list(details, ParticipantsAdapter.class));
        people.sort(null);
        assertEquals(Arrays.asList("Anna|150.00 €", "Ben|150.00 €", "Sam|(Skipper)|0.00 €"), people);
        assertEquals(Arrays.asList("Opening amount|" + today() + "|300.00 €"), rows(list(details, BookingsAdapter.class)));
        assertEquals("300.00 €", text(details, R.id.deposits_value));
        assertEquals("300.00 €", text(details, R.id.actual_stock_value));

        // Position 3 of the details spinner is pounds, and every figure is converted from euros.
        // For example, 300 × 0.904267 = 271.28 and 150 × 0.904267 = 135.64.
        choose(details, R.id.cash_box_curreny_spinner, 3);
        assertEquals("271.28£", text(details, R.id.cash_box_total));
        assertEquals("271.28 £", text(details, R.id.deposits_value));
        assertTrue(rows(list(details, ParticipantsAdapter.class)).contains("Anna|135.64 £"));

        // Up goes back to the list, not out of the app.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        assertFalse(main.isFinishing());
        assertTrue(shownFragment() instanceof CashBoxOverviewFragment);
    }

    @Test
    public void expensesAndDepositsAreBookedAndShared() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        // Option 0 with template 1 books a 60 expense split between the two non-skippers: 150 − 30
        // = 120 each, and the skipper stays at 0.
        AddExpenseActivity expense = addBooking(details, 0);
        type(root(expense), R.id.et_booking_dsc, "Bread");
        save(expense, 1, "60");
        assertEquals(Arrays.asList("Anna 120.0", "Ben 120.0", "Sam 0.0"), balances());

        // A deposit in pounds is booked in euros and keeps the amount it was paid in.
        AddExpenseActivity deposit = addBooking(shownFragment().getView(), -1);
        // The deposit screen names itself by its running number, so the first deposit is "1.
        // top-up".
        assertEquals("1. top-up", text(root(deposit), R.id.tv_payment_name));
        // In this spinner, position 4 is pounds, one place further than in the details spinner.
        choose(root(deposit), R.id.sp_booking_currency, 4);
        // 90.4267 pounds are stored as 90.4267 / 0.904267 = 100 euros. That adds 50 to each of the
        // two sharers: 120 + 50 = 170.
        save(deposit, 0, "90,4267");
        assertEquals(Arrays.asList("Anna 170.0", "Ben 170.0", "Sam 0.0"), balances());
        assertEquals(2, db().getCashBox("1").getRank());

        List<Booking> bookings = db().getBookings("1");
        // Bookings come back newest first, so index 0 is the deposit. getAmount holds the euro
        // value, getBalance the amount typed, and getPosition the currency position picked.
        assertEquals(100, bookings.get(0).getAmount(), 0.0001);
        assertEquals(90.4267, bookings.get(0).getBalance(), 0.0001);
        assertEquals(4, bookings.get(0).getPosition());
        assertEquals("Bread", bookings.get(1).getNote());
        assertEquals("default_booking_0", bookings.get(1).getStatus());
        String today = today();
        // The list also runs newest first, with expenses prefixed by a minus sign. The stock is
        // 300 − 60 + 100 = 340.
        assertEquals(Arrays.asList("1. top-up|" + today + "|100.00 €", "Provisions|" + today + "|- 60.00 €", "Opening amount|" + today + "|300.00 €"),
                rows(list(shownFragment().getView(), BookingsAdapter.class)));
        assertEquals("- 60.00 €", text(shownFragment().getView(), R.id.expense_value));
        assertEquals("340.00 €", text(shownFragment().getView(), R.id.actual_stock_value));
    }

    @Test
    public void anExpensePaidByAParticipantIsCreditedToThePayer() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        AddExpenseActivity paid = addBooking(details, 1);
        // Option 1 opens the paid-by-participant screen, and participant position 1 is Anna.
        choose(root(paid), R.id.sp_booking_participant_name, 1);
        save(paid, 2, "90");
        // Anna pays 90 and owes her half of it: 150 - 45 + 90.
        assertEquals(Arrays.asList("Anna 195.0", "Ben 105.0", "Sam 0.0"), balances());

        // The skipper pays outside the split: the others share it all and he gets it back.
        paid = addBooking(shownFragment().getView(), 1);
        // Position 3 is the skipper Sam. His 40 is split 20 each to Anna and Ben (195 − 20, 105 −
        // 20) and credited in full to him.
        choose(root(paid), R.id.sp_booking_participant_name, 3);
        save(paid, 2, "40");
        assertEquals(Arrays.asList("Anna 175.0", "Ben 85.0", "Sam 40.0"), balances());

        // Cancelling Anna's payment takes back her credit and gives back the shares.
        ListView bookings = list(shownFragment().getView(), BookingsAdapter.class);
        assertEquals("Expense paid by a participant|" + today() + "|Anna|90.00 €", rows(bookings).get(3));
        // Tapping a booking row starts BookingsDetailsActivity; its close button, once confirmed,
        // cancels that booking.
        bookings.getAdapter().getView(2, null, null).performClick();
        BookingsDetailsActivity booking = next(main, BookingsDetailsActivity.class);
        booking.findViewById(R.id.btn_close_cashbox).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Anna loses her 90 credit and regains her 45 share: 175 − 90 + 45 = 130. Ben regains 45:
        // 85 + 45 = 130.
        assertEquals(Arrays.asList("Anna 130.0", "Ben 130.0", "Sam 40.0"), balances());

        // In another currency each figure, the skipper's too, is that balance converted.
        backToMain();
        ListView people = list(shownFragment().getView(), ParticipantsAdapter.class);
        choose(shownFragment().getView(), R.id.cash_box_curreny_spinner, 3);
        // At 0.904267 pounds per euro, 130 becomes 117.55 and Sam's 40 becomes 36.17.
        assertEquals(Arrays.asList("Anna|117.55 £", "Ben|117.55 £", "Sam|(Skipper)|36.17 £"), rows(people));
        // Row 2 is Sam. His own screen, with its spinner at position 4, must show the same 36.17
        // as the details list did at position 3.
        people.getAdapter().getView(2, null, null).performClick();
        View skipper = root(next(main, ParticipantDetailsActivity.class));
        choose(skipper, R.id.cash_box_curreny_spinner_temp, 4);
        assertEquals("36.17£", text(skipper, R.id.user_total));
    }

    private static String today() {
        // Matches the day.month.year form the booking rows show; each check assumes the booking
        // and the assertion fall on the same day.
        return new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.US).format(new java.util.Date());
    }

    /** The device allows locating and finds itself at this position. */
    private static void locate(Activity screen, double latitude, double longitude) {
        // Both location permissions are granted first, so the screen's location request is allowed
        // to receive the simulated fix.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(here);
        // idle lets the listeners that the simulated fix posted run before the test goes on.
        idle();
    }

    /** A photo file as a camera or the gallery hands it over. */
    private static File photo(File file) throws Exception {
        // The parent folder may not exist yet, as with the temp folder the camera writes into.
        file.getParentFile().mkdirs();
        // A 40 × 30 bitmap gives a small but real JPEG, whose width of 40 is checked once it is
        // loaded back.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks option 1 (camera) or 2 (gallery) in the photo menu that the screen opened. */
    private static Intent photoSource(Activity screen, int option) {
        // The intent is only peeked, so next can still take OptionsMenu from the queue. The same
        // intent is later used to route the menu's result back.
        Intent menu = shadowOf(screen).peekNextStartedActivity();
        OptionsMenu options = next(screen, OptionsMenu.class);
        options.findViewById(option == 1 ? R.id.takefoto : R.id.pickfoto).performClick();
        // The menu's result is delivered by hand. The screen reacts by starting the camera or
        // gallery intent, which is returned for the caller to answer.
        shadowOf(screen).receiveResult(menu, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aBookingTakesAPhotoAndAPositionPickedOnTheMap() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        // Main gets a location and network access before the booking screen opens.
        locate(main, 54.32, 10.12);
        TestApp.network(true);
        AddExpenseActivity expense = addBooking(details, 0);

        // row7 opens the photo menu.
        expense.findViewById(R.id.row7).performClick();
        Intent camera = photoSource(expense, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written where the camera would save it, tempPath/temp.jpg. RESULT_OK then
        // arrives with no data, so the screen must find the file there.
        photo(new File(AddExpenseActivity.tempPath, "temp.jpg"));
        shadowOf(expense).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(expense.getString(R.string.change_photo), text(root(expense), R.id.tv_foto_change));

        // The GPS switch starts the map screen, and it reads as checked only after the map's
        // result comes back.
        expense.findViewById(R.id.gps_switch).performClick();
        Intent map = shadowOf(expense).peekNextStartedActivity();
        AddPositionActivity position = next(expense, AddPositionActivity.class);
        locate(position, 54.32, 10.12);
        // googleMap is a private field read by reflection. Exactly one marker is placed at the
        // located position, and dragging it sets the position that is saved.
        GoogleMap googleMap = ReflectionHelpers.getField(position, "googleMap");
        assertEquals(1, googleMap.getMarkers().size());
        googleMap.dragMarker(googleMap.getMarkers().get(0), new LatLng(54.5, 10.25));
        idle();
        shadowOf(position).clickMenuItem(R.id.toolbar_check);
        idle();
        assertTrue(position.isFinishing());
        shadowOf(expense).receiveResult(map, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        assertTrue(((SwitchCompat) expense.findViewById(R.id.gps_switch)).isChecked());
        save(expense, 1, "60");

        // After saving, cashBoxPath points at this booking's data folder under cashbox_1, holding
        // one image and one location file. The default preferences store the dragged position
        // under "data_" plus the booking's type id.
        String folder = AddExpenseActivity.cashBoxPath;
        int booking = db().getBookings("1").get(0).getTypeId();
        assertTrue(folder.endsWith("cashbox_1/data_" + booking + "/"));
        assertEquals(1, new File(folder, "Images").list().length);
        assertEquals(1, new File(folder, "Locations").list().length);
        assertEquals("54.5# 10.25", PreferenceManager.getDefaultSharedPreferences(main).getString("data_" + booking, null));
    }

    @Test
    public void bookingDetailsConvertShowAndOpenThePhotoMoveThePositionAndCancel() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        AddExpenseActivity expense = addBooking(details, 0);
        View form = root(expense);
        type(form, R.id.et_booking_dsc, "Bread");
        // Position 4 is pounds, so 60 is booked in pounds: 60 / 0.904267 = 66.35 euros.
        choose(form, R.id.sp_booking_currency, 4);
        save(expense, 1, "60");
        list(shownFragment().getView(), BookingsAdapter.class).getAdapter()
                .getView(0, null, null).performClick();
        BookingsDetailsActivity booking = next(main, BookingsDetailsActivity.class);
        View screen = root(booking);
        assertEquals("Provisions", text(screen, R.id.name));
        assertEquals("Bread", text(screen, R.id.desc));
        assertEquals("- 60.00 £ (66.35 €)", text(screen, R.id.einzahlungsbetrag));
        // Choosing another currency converts only the first figure; the euro value in brackets
        // stays the same.
        choose(screen, R.id.base_currency, 2);
        assertEquals("- 494.07 Dkr (66.35 €)", text(screen, R.id.einzahlungsbetrag));

        // A photo from the gallery, then opened.
        screen.findViewById(R.id.rl1).performClick();
        Intent gallery = photoSource(booking, 2);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = photo(new File(booking.getCacheDir(), "picked.jpg"));
        // A gallery pick comes back as a file Uri in the result data.
        shadowOf(booking).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        screen.findViewById(R.id.rl1).performClick();
        ImageGallery image = next(booking, ImageGallery.class);
        ImageView shown = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // The viewer is handed a file in the booking's Images folder under dataPath, not the cache
        // file that was picked.
        assertEquals(new File(BookingsDetailsActivity.dataPath, "Images"), new File(image.getIntent().getStringExtra("imagePath")).getParentFile());

        // A position from the map.
        locate(booking, 54.32, 10.12);
        TestApp.network(true);
        screen.findViewById(R.id.rl2).performClick();
        Intent map = shadowOf(booking).peekNextStartedActivity();
        AddPositionActivity position = next(booking, AddPositionActivity.class);
        locate(position, 54.32, 10.12);
        GoogleMap googleMap = ReflectionHelpers.getField(position, "googleMap");
        googleMap.dragMarker(googleMap.getMarkers().get(0), new LatLng(54.5, 10.25));
        idle();
        shadowOf(position).clickMenuItem(R.id.toolbar_check);
        idle();
        shadowOf(booking).receiveResult(map, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        // The coordinates field shows latitude and longitude separated by a comma.
        assertEquals("54.5, 10.25", text(screen, R.id.coordinates));

        // Cancelling gives the shares back.
        screen.findViewById(R.id.btn_close_cashbox).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(booking.isFinishing());
        assertFalse(db().getBookings("1").get(0).isPaid());
        assertEquals(Arrays.asList("Anna 150.0", "Ben 150.0", "Sam 0.0"), balances());
    }

    @Test
    public void participantDetailsShowTheBalanceAndBookingsInAnyCurrency() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        // A 60 expense and a 40 deposit leave Anna at 150 − 30 + 20 = 140.
        save(addBooking(details, 0), 1, "60");
        save(addBooking(shownFragment().getView(), -1), 0, "40");
        // A participant's currency file that holds no list of currencies is not read; the
        // built-in ones are.
        for (File folder : new File(Environment.getExternalStorageDirectory() + "/Android/data/" + main.getPackageName() + "/cashbox_1").listFiles()) {
            if (folder.getName().startsWith("participant_data_")) {
                Files.write(new File(folder, NetworkUtils.currencyDataFile).toPath(), ObjectSerializer.serialize(new Date()));
            }
        }
        // Row 0 of the participants list is Anna.
        list(shownFragment().getView(), ParticipantsAdapter.class).getAdapter()
                .getView(0, null, null).performClick();
        ParticipantDetailsActivity person = next(main, ParticipantDetailsActivity.class);
        View screen = root(person);
        assertEquals("Anna", text(screen, R.id.name));
        assertEquals("140.00€", text(screen, R.id.user_total));
        String today = today();
        // Her rows show her share of each booking, newest first: 40 / 2 = 20, 60 / 2 = 30 and 300
        // / 2 = 150.
        assertEquals(Arrays.asList("1. top-up|" + today + "|Anna|20.00 €", "Provisions|" + today + "|Anna|- 30.00 €",
                "Opening amount|" + today + "|Anna|150.00 €"), rows((ListView) screen.findViewById(R.id.details_list)));

        // Position 4 is pounds here: 140 × 0.904267 = 126.60 and 30 × 0.904267 = 27.13.
        choose(screen, R.id.cash_box_curreny_spinner_temp, 4);
        assertEquals("126.60£", text(screen, R.id.user_total));
        assertEquals("Provisions|" + today + "|Anna|- 27.13 £", rows((ListView) screen.findViewById(R.id.details_list)).get(1));
    }

    @Test
    public void bookingTemplatesAreListedAddedDeletedAndReordered() throws Exception {
        // A box with one participant and no skipper is enough, since only the template list
        // matters here.
        openBox("", "Anna");
        shadowOf(main).clickMenuItem(R.id.toolbar_edit);
        EditCashboxActivity edit = next(main, EditCashboxActivity.class);
        edit.findViewById(R.id.btn_edit_booking_drafts).performClick();
        BookingDraftsListingActivity templates = next(edit, BookingDraftsListingActivity.class);
        ListView list = templates.findViewById(R.id.dslv_booking_drafts);
        assertEquals(8, list.getAdapter().getCount());

        templates.findViewById(R.id.fab_add).performClick();
        // The intent is peeked so the draft screen's result can be routed back once it finishes.
        Intent add = shadowOf(templates).peekNextStartedActivity();
        AddNewBookingDraft draft = next(templates, AddNewBookingDraft.class);
        type(root(draft), R.id.et_new_booking_draft_name, "Ice");
        shadowOf(draft).clickMenuItem(R.id.toolbar_save);
        assertTrue(draft.isFinishing());
        // Routing the result back adds Ice as the ninth row.
        shadowOf(templates).receiveResult(add, shadowOf(draft).getResultCode(), shadowOf(draft).getResultIntent());
        assertEquals(9, list.getAdapter().getCount());

        // Select the first two and delete them, then drag the new one to the top.
        shadowOf(templates).clickMenuItem(R.id.toolbar_edit);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.cb_booking_draft).performClick();
        }
        shadowOf(templates).clickMenuItem(R.id.toolbar_delete);
        idle();
        shadowOf(templates).clickMenuItem(R.id.toolbar_edit);
        ((DragSortListView) list).moveItem(6, 0);
        ((Toolbar) templates.findViewById(R.id.toolbar_booking_draft_list)).collapseActionView();
        idle();

        List<String> stored = new ArrayList<>();
        for (FilterState template : db().getBookingDrafts()) {
            stored.add(template.getLabel() + " " + template.getSortOrder());
        }
        // After the reorder, Ice is stored with sort order -1 and the other six keep 2 to 7.
        assertEquals(Arrays.asList("Ice -1", "Fuel 2", "Harbour fees 3", "Restaurant 4", "Boat charter 5", "Transport 6", "Other 7"), stored);
    }

    @Test
    public void anAbandonedPhotoAndPositionDoNotGoToTheNextBooking() throws Exception {
        View details = openBox("Sam", "Anna", "Ben");
        locate(main, 54.32, 10.12);
        TestApp.network(true);
        // This booking gets a gallery photo and a confirmed position, then is left with Up instead
        // of being saved.
        AddExpenseActivity abandoned = addBooking(details, 0);
        abandoned.findViewById(R.id.row7).performClick();
        Intent gallery = photoSource(abandoned, 2);
        shadowOf(abandoned).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(new File(main.getCacheDir(), "p.jpg")))));
        abandoned.findViewById(R.id.gps_switch).performClick();
        Intent map = shadowOf(abandoned).peekNextStartedActivity();
        AddPositionActivity position = next(abandoned, AddPositionActivity.class);
        locate(position, 54.32, 10.12);
        shadowOf(position).clickMenuItem(R.id.toolbar_check);
        idle();
        shadowOf(abandoned).receiveResult(map, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        String folder = AddExpenseActivity.cashBoxPath;
        // While that screen is open, the picked photo already sits in an Images folder under
        // cashBoxPath.
        assertTrue(new File(folder, "Images").exists());
        shadowOf(abandoned).clickMenuItem(android.R.id.home);
        assertTrue(abandoned.isFinishing());
        backToMain();

        // The next saved booking reuses the same folder path. That folder must then hold no Images
        // or Locations folder, and no position may be stored for the new booking.
        save(addBooking(shownFragment().getView(), 0), 1, "60");
        assertEquals(folder, AddExpenseActivity.cashBoxPath);
        assertFalse(new File(folder, "Images").exists());
        assertFalse(new File(folder, "Locations").exists());
        int booking = db().getBookings("1").get(0).getTypeId();
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(main).getString("data_" + booking, null));
    }

    @Test
    public void theNewBoxFormImportsTheCrewOfACruiseOrOfABox() throws Exception {
        openCashBoxTab();
        // Adria, with skipper Dan and participant Cleo, is one import source; the trip Summer with
        // three crew members is the other.
        box("Adria", "100", "Dan", "Cleo");
        Trip cruise = new Trip();
        cruise.setName("Summer");
        cruise.setLocation(new Location(""));
        TripManager.getInstance(main).update(cruise);
        ArrayList<Place> crew = new ArrayList<>();
        for (String name : new String[]{"Eva", "Finn", "Gus"}) {
            Place member = new Place();
            // Each crew entry carries the stored trip's id, which ties it to Summer. Eva gets
            // member type 0 and the others 1.
            member.setId(TripManager.getInstance(main).getAll().get(0).getId());
            member.setName(name);
            member.setMemberType(name.equals("Eva") ? 0 : 1);
            crew.add(member);
        }
        HistoryManager.getInstance(main).saveEntries(crew);
        openCashBoxTab();
        shownFragment().getView().findViewById(R.id.cashbox_overview_fab).performClick();
        NewCashBoxActivity form = next(main, NewCashBoxActivity.class);
        View root = root(form);

        // The import dialog first lists boxes, with a box's participants as selected places and
        // its skipper as places. Import option 1 switches the sources to trips, and saving takes
        // Summer, the entry at position 0.
        root.findViewById(R.id.buttonImportCrew).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner sources = dialog.findViewById(R.id.spinnerCrew);
        Itinerary box = (Itinerary) sources.getAdapter().getItem(0);
        assertEquals("Adria", box.getName());
        assertEquals("Cleo", box.getSelectedPlaces().get(0).getName());
        assertEquals("Dan", box.getPlaces().get(0).getName());
        choose(root(dialog), R.id.spinnerImportOptions, 1);
        assertEquals("Summer", ((Itinerary) sources.getAdapter().getItem(0)).getName());
        dialog.findViewById(R.id.buttonSave).performClick();
        idle();

        type(root, R.id.kassenname, "Baltic");
        type(root, R.id.einzahlungsbetrag, "100");
        // Only name and amount are typed, so the participant and skipper rows come solely from the
        // import.
        shadowOf(form).clickMenuItem(R.id.toolbar_check);
        ShadowDialog.getLatestDialog().findViewById(R.id.Erstellen).performClick();
        idle();
        List<String> people = new ArrayList<>();
        for (Waypoint waypoint : db().getParticipants("2")) {
            people.add(waypoint.getLabel() + " " + waypoint.getDistance() + (waypoint.isFlagged() ? " skipper" : ""));
        }
        people.sort(null);
        // Eva, with member type 0, becomes the skipper with no share, and Finn and Gus split 100
        // as 50 each. The new box is stored under id "2", after Adria.
        assertEquals(Arrays.asList("Eva 0.0 skipper", "Finn 50.0", "Gus 50.0"), people);
    }
}
