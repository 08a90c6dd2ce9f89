/*
 * Keeps cash-box data in one SQLite file copied from the app assets, and turns bookings into
 * updates of each participant's stored balance. Callers share one helper from getInstance and call
 * prepareDatabase before querying. Apart from deleteCashBox, every access goes through
 * executeQuery. executeQuery takes the write lock, opens the database, runs one action and closes
 * it again, returning rows as lists of string maps. insertCashBox, insertBooking and cancelBooking
 * write several rows through separate calls. The get methods map rows into model objects whose
 * fields the balance methods read back, and serialized currency lists are also written under the
 * app's external storage folder.
 */
package com.Syvinix.Translate.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.FilterState;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CashBoxDbHelper extends SQLiteOpenHelper {
    /**
     * The one helper handed out by getInstance; executeQuery also uses it as the monitor it
     * synchronizes on.
     */
    private static CashBoxDbHelper instance = null;
    /**
     * Only the write half is ever taken, in executeQuery, even for SELECT and COUNT, so all
     * database calls made through it run one at a time.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock writeLock = rwLock.writeLock();
    /**
     * Holds the last handle opened by executeQuery or deleteCashBox; executeQuery closes it after
     * every action, and close() closes it again.
     */
    private static SQLiteDatabase database; // Database Object
    /**
     * Ends with a slash, so databaseExists and copyDatabaseFromAssets append the file name
     * directly.
     */
    private static String databasePath;
    /**
     * Supplies assets, string resources, preferences, the package name and deleteDatabase to the
     * methods below.
     */
    private final Context context;
    /**
     * Each of these three holds the last folder built by insertBookingDraftWithCurrency or
     * insertCashBox; with several participants, participantDataPath ends on the last one written.
     */
    String bookingDataPath = "";
    String participantDataPath = "";
    String skipperDataPath = "";

    @SuppressLint("SdCardPath")
    private CashBoxDbHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        // Version 3 matches the value prepareDatabase saves and databaseExists checks;
        // SQLiteOpenHelper calls onUpgrade when the file's stored version is lower.
        super(context, "cashbox.sqlite", factory, 3);
        // The static path is rebuilt from the context on each construction.
        databasePath = context.getDatabasePath("cashbox.sqlite").getParent() + "/";
        this.context = context;
    }

    public static CashBoxDbHelper getInstance(Context context, String name,
                                              SQLiteDatabase.CursorFactory factory) {
        // The first caller's context is kept for the life of the process; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            instance = new CashBoxDbHelper(context, "cashbox.sqlite", factory, 3);
        }
        return instance;
    }

    /**
     * Selects the branch in executeQuery; RAWQUERY uses the SQL string argument instead of the
     * table and where arguments.
     */
    private enum QueryType {
        INSERT, UPDATE, DELETE, EXECUTE, SELECT, COUNT, RAWQUERY
    }

    private boolean databaseExists(Context context) {
        // Returns true only when the saved preference is 3 and the file opens; the preference's -1
        // default or any other value gives false without touching the file.
        int savedVersion = PreferenceHelper.getInt(context, "db_version_cash_box", -1);
        boolean checkdb = false;
        if (savedVersion != -1 && savedVersion == 3) {
            String mPath = databasePath + "cashbox.sqlite";
            SQLiteDatabase checkDB = null;
            try {
                // The flags lack CREATE_IF_NECESSARY, so a missing file throws SQLiteException and
                // leaves checkDB null instead of creating an empty database.
                checkDB = SQLiteDatabase.openDatabase(mPath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (SQLiteException e) {
                // database doesn't exist yet.
            }
            // The probe handle is closed at once; only whether the open succeeded decides the
            // result.
            if (checkDB != null) {
                checkDB.close();
            }
            if (checkDB != null)
                checkdb = true;
        }
        return checkdb;
    }

    // Add new Bookings Beginning
    public String insertBooking(ContentValues contentValues, ArrayList<Waypoint> waypointArrayList, Waypoint payer, boolean isPayerPresent, Order alldata) {
        // The booking row is written first; each balance update below is its own executeQuery
        // call, with no transaction spanning them.
        ArrayList<HashMap<String, String>> rowId = executeQuery(QueryType.INSERT, "bookings", contentValues, null, null, null, null);
        // getAsDouble gives a boxed value, so a missing bookings_value ends in a
        // NullPointerException at the division.
        Double amount = contentValues.getAsDouble("bookings_value");
        String rowID = "-1";
        // executeQuery returns null when the insert throws, and SQLiteDatabase.insert reports a
        // rejected row as -1, so a failed insert yields "-1" either way.
        if (rowId != null) {
            rowID = rowId.get(0).get("rowID");
        }
        // Skipper payer: the payer is taken out of the split, the others share the amount, and the
        // payer's balance rises by the whole amount. E.g. 90 over three others gives a 30 share
        // each, and a payer at 0 ends at 90.
        if (isPayerPresent && payer.isFlagged()) {
            // Removes from the caller's list, so the caller sees the list without the payer
            // afterwards.
            waypointArrayList.remove(payer);
            // Double division, so an empty list gives Infinity (NaN for a zero amount) rather than
            // an exception.
            Double paidAmt = (amount / waypointArrayList.size());
            reverseParticipantBalances(contentValues.getAsString("booking_type"), waypointArrayList, paidAmt);

            ContentValues contentValuesParticipants = new ContentValues();
            contentValuesParticipants.put("participant_balance", payer.getDistance() + amount);
            executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{payer.getOrder() + ""}, null, null);
        } else {
            // remove skippers from the split
            Iterator<Waypoint> iterator = waypointArrayList.iterator();
            // Every flagged waypoint leaves the split here, also changing the caller's list in
            // place.
            while (iterator.hasNext()) {
                if (iterator.next().isFlagged()) {
                    iterator.remove();
                }
            }
            if (isPayerPresent) {
                // Payer present and not flagged: the payer is one of the sharers. With 90 over
                // three sharers and the payer at 0, the payer's row ends at 0 - 30 + 90 = 60.
                Double paidAmt = (amount / waypointArrayList.size());
                reverseParticipantBalances(contentValues.getAsString("booking_type"), waypointArrayList, paidAmt);

                ContentValues contentValuesParticipants = new ContentValues();
                // Uses the payer's balance as held before the loop, so if the payer is in the list
                // this write replaces what the loop stored; the result is balance - share + amount
                // whatever the booking type.
                contentValuesParticipants.put("participant_balance", payer.getDistance() - paidAmt + amount);
                executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{payer.getOrder() + ""}, null, null);
            } else {
                // No payer: every remaining participant takes an equal share and no single row
                // gets the amount back.
                Double paidAmt = (amount) / waypointArrayList.size();
                reverseParticipantBalances(contentValues.getAsString("booking_type"), waypointArrayList, paidAmt);
            }
        }
        // Payment bookings set the cash box's payment_count to the Order's rank plus one;
        // getCashBoxes and getCashBox fill rank from payment_count and orderId from cash_box_id.
        if (contentValues.getAsString("booking_type").equalsIgnoreCase(Booking.typePayment)) {
            ContentValues contentValuesBookingCount = new ContentValues();
            contentValuesBookingCount.put("payment_count", alldata.getRank() + 1);
            executeQuery(QueryType.UPDATE, "cash_box", contentValuesBookingCount, "cash_box_id=?", new String[]{alldata.getOrderId() + ""}, null, null);
        }
        return rowID;
    }

    private void adjustParticipantBalances(String bookingType, ArrayList<Waypoint> waypointArrayList, Double splitValue) {
        // Applies the opposite signs to reverseParticipantBalances: payments lower each balance by
        // the share, other types raise it. New values come from each Waypoint's in-memory balance,
        // not a fresh read, so the list must hold current balances.
        for (int i = 0; i < waypointArrayList.size(); i++) {
            ContentValues contentValuesParticipants = new ContentValues();
            if (bookingType.equalsIgnoreCase(Booking.typePayment))
                contentValuesParticipants.put("participant_balance", waypointArrayList.get(i).getDistance() - splitValue);
            else
                contentValuesParticipants.put("participant_balance", waypointArrayList.get(i).getDistance() + splitValue);

            executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{waypointArrayList.get(i).getOrder() + ""}, null, null);
        }
    }

    private void reverseParticipantBalances(String bookingType, ArrayList<Waypoint> waypointArrayList, Double splitValue) {
        // Payments add the share to each balance and every other type subtracts it. E.g. a 30
        // share on a balance of 10 gives 40 for a payment and -20 otherwise.
        for (int i = 0; i < waypointArrayList.size(); i++) {
            ContentValues contentValuesParticipants = new ContentValues();
            if (bookingType.equalsIgnoreCase(Booking.typePayment))
                contentValuesParticipants.put("participant_balance", waypointArrayList.get(i).getDistance() + splitValue);
            else
                contentValuesParticipants.put("participant_balance", waypointArrayList.get(i).getDistance() - splitValue);

            executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{waypointArrayList.get(i).getOrder() + ""}, null, null);
        }
    }

    // Add new Bookings End

    public void cancelBooking(Booking alldata, ArrayList<Waypoint> waypointArrayList) {

        // The booking row is kept and only marked inactive; getTypeId holds bookings_id as
        // getBookings fills it.
        ContentValues contentValuesBookings = new ContentValues();
        contentValuesBookings.put("is_active", false);
        executeQuery(QueryType.UPDATE, "bookings", contentValuesBookings, "bookings_id=?", new String[]{alldata.getTypeId() + ""}, null, null);

        Waypoint mainPayer = null;
        Waypoint selectedPayerWaypoint = null;
        // Flagged waypoints drop out of the split as in insertBooking; only the last one met is
        // remembered and put back afterwards, at the end of the list.
        Iterator<Waypoint> iterator = waypointArrayList.iterator();
        while (iterator.hasNext()) {
            Waypoint lPObj = iterator.next();
            if (lPObj.isFlagged()) {
                iterator.remove();
                selectedPayerWaypoint = lPObj;
            }
        }
        // The share is worked out over the non-flagged participants as insertBooking did;
        // getCurrency carries the booking_type string that getBookings stored there.
        double transactionValue = (alldata.getAmount()) / waypointArrayList.size();
        adjustParticipantBalances(alldata.getCurrency(), waypointArrayList, transactionValue);

        if (selectedPayerWaypoint != null) {
            waypointArrayList.add(selectedPayerWaypoint);
        }

        // For this type getDescription carries the paying participant's id, as getBookings maps
        // participant_id. The payer's row is rewritten from its in-memory balance, replacing any
        // value the loop above stored for it.
        if (alldata.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)){
            boolean isPaid = false;
            for (Waypoint lPObj : waypointArrayList) {
                if ((alldata.getDescription()).equalsIgnoreCase("" + lPObj.getOrder())) {
                    if (lPObj.isFlagged()) {
                        isPaid = true;
                    }
                    mainPayer = lPObj;
                }

            }
            // When no waypoint matches the id, the payer row is set to the plain booking amount.
            double balanceValue = alldata.getAmount();
            Waypoint payer = mainPayer;
            // A flagged payer took no share, so only the amount comes off; a sharing payer also
            // gets the share back. E.g. balance 60, amount 90 and share 30 give 60 - 90 + 30 = 0,
            // undoing insertBooking's example.
            if (isPaid) {
                if (payer != null)
                    balanceValue = payer.getDistance() - alldata.getAmount();
            } else {
                if (payer != null)
                    balanceValue = payer.getDistance() - alldata.getAmount() + transactionValue;
            }
            ContentValues contentValuesParticipants = new ContentValues();
            contentValuesParticipants.put("participant_balance", balanceValue);
            executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{alldata.getDescription() + ""}, null, null);
        }
    }

    // Add new Booking Draft
    public void insertBookingDraft(String bookingName, int bookingPosition) {
        // A single new draft gets locale_index -1, unlike insertBookingDrafts, which stores each
        // FilterState's sort order.
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", bookingName);
        contentValues.put("bookings_order", bookingPosition);
        contentValues.put("locale_index", -1);
        executeQuery(QueryType.INSERT, "booking_drafts", contentValues, null, null, null, null);
    }

    // Add existing Booking Draft
    public void insertBookingDrafts(ArrayList<FilterState> bookingDrafts) {
        // A null list inserts nothing; the stored order is the list position, so the third draft
        // gets bookings_order 2.
        if (bookingDrafts != null)
            for (int i = 0; i < bookingDrafts.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", bookingDrafts.get(i).getLabel());
                contentValues.put("bookings_order", i);
                contentValues.put("locale_index", bookingDrafts.get(i).getSortOrder());
                executeQuery(QueryType.INSERT, "booking_drafts", contentValues, null, null, null, null);
            }
    }

    // copy the database from assets if it does not exist yet
    public void prepareDatabase(Context context) throws IOException {
        // The copy runs only when databaseExists is false: on a first run, after the file has been
        // deleted, or when the saved version is not 3.
        if (!databaseExists(context)) {
            // The version is saved only after the copy succeeds. If the copy fails, the Error
            // leaves the preference unset, and the next launch copies the asset again.
            // Opening the database first creates the databases directory that the FileOutputStream
            // writes into. onCreate is empty, so the whole schema comes from the copied asset.
            this.getReadableDatabase();                      // Calling empty database which creates database
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
            PreferenceHelper.putInt(context, "db_version_cash_box", 3);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @SuppressLint("DefaultLocale")
    private void copyDatabaseFromAssets() throws IOException {
        // Writes over the file that getReadableDatabase created at the same path.
        String currentDBPath = databasePath + "cashbox.sqlite";
        int BUFFER_SIZE = 1024;
        OutputStream osDb = new FileOutputStream(currentDBPath);
        byte[] buffer = new byte[BUFFER_SIZE];
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list("");
        Arrays.sort(files);
        InputStream isDb = assetManager.open("cashbox.sqlite");
        int read;
        // read returns how many bytes it filled, so a short last chunk is written only up to that
        // count; -1 marks the end of the asset.
        while ((read = isDb.read(buffer)) != -1) {
            osDb.write(buffer, 0, read);
        }
        isDb.close();
        osDb.flush();
        osDb.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version rise deletes the file. The preference stays at 3, but databaseExists then
        // cannot open the missing file, so the next prepareDatabase copies the asset again.
        if (newVersion > oldVersion) {
            boolean isDeleted = context.deleteDatabase("cashbox.sqlite");
            if (isDeleted) {
                Log.e("isDeleted", "" + isDeleted);
            }
        }
    }

    public String getExternalDataDirectory() {
        // Root folder for the currency files; callers append cashbox_<id>/ and a folder per
        // booking, participant or skipper.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
    }

    private void insertBookingDraftWithCurrency(String bookingName, String cashBoxId, double kasValue, String currencyId,
                                                String bookingLocaleType, ArrayList<Receipt> currencies) {

        // Builds the cash box's opening booking: a payment of the full cash box value with an
        // empty description, dated today.
        ContentValues contentValues = new ContentValues();
        contentValues.put("booking_name", bookingName);
        contentValues.put("booking_draft_name", bookingName);
        contentValues.put("booking_type", Booking.typePayment);           //  hard code booking type Payment At Create Cashbox
        contentValues.put("currency_id", currencyId);                     // mainCurrncy Id
        contentValues.put("cash_box_id", cashBoxId);
        contentValues.put("is_active", true);
        contentValues.put("booking_dsc", "");
        contentValues.put("bookings_value", kasValue);
        contentValues.put("booking_locale_type", bookingLocaleType);
        Calendar c = Calendar.getInstance(Locale.US);
        // Locale.US keeps the dd.MM.yyyy text in ASCII digits on every device locale.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

        String formattedDate = df.format(c.getTime());
        contentValues.put("date", formattedDate);

        // The new row id names the data folder and is saved as the last booking row; a failed
        // insert puts "-1" in both places.
        ArrayList<HashMap<String, String>> bookingId = executeQuery(QueryType.INSERT, "bookings", contentValues, null, null, null, null);

        String bookingDraftRowId = "-1";
        if (bookingId != null) {
            bookingDraftRowId = bookingId.get(0).get("rowID");
        }
        // The preference edit is committed only after the currency file is written;
        // writeCurrencyData logs write errors instead of throwing, so the commit still runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppUtils.lastBookingRowKey, bookingDraftRowId);

        // write booking currency data to external path
        this.bookingDataPath = getExternalDataDirectory() + "cashbox_" + cashBoxId + File.separator + "data_" + bookingDraftRowId + File.separator;

        // Folder is cashbox_<cashBoxId>/data_<rowId>/ under the external root; mkdirs also creates
        // missing parent folders.
        File directory = new File(bookingDataPath);

        if (!directory.exists()) {
            directory.mkdirs();
        }
        writeCurrencyData(currencies, bookingDataPath);

        editor.commit();
    }

    // --------------------------------------Transactions Beginning-------------------------------------------------------

    // Add new Cash Box
    public String insertCashBox(String cashBoxName, String cashBoxValue, String currencyId, String skipperName, HashMap<Integer, String> participants, String bookingDraftName, String bookingLocaleType, ArrayList<Receipt> currencies) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cash_box_name", cashBoxName);
        contentValues.put("cash_box_value", cashBoxValue);
        contentValues.put("is_active", true);
        // The counter starts at 1; insertBooking raises it for each payment booking from the
        // Order's rank.
        contentValues.put("payment_count", 1);

        contentValues.put("currency_id", currencyId);

        ArrayList<HashMap<String, String>> cashBoxId = executeQuery(QueryType.INSERT, "cash_box", contentValues, null, null, null, null);

        String id = "-1";
        if (cashBoxId != null) {
            id = cashBoxId.get(0).get("rowID");
            // Returns before any other write when the insert threw or was rejected, giving "-1"; a
            // null row id is returned as null.
            if (!(id != null && (!id.equalsIgnoreCase("-1")))) {
                return id;
            }
        } else {
            return id;
        }
        // cashBoxValue must parse as a number; a NumberFormatException here comes after the
        // cash_box row already exists.
        double cashBoxAmount = Double.parseDouble(cashBoxValue);
        // Each participant starts with an equal part, e.g. 300 over 3 gives 100 each; an empty map
        // gives Infinity, but then no participant row uses it.
        double participantValue = cashBoxAmount / participants.size();

        // create main booking of Cashbox
        this.insertBookingDraftWithCurrency(bookingDraftName, id, cashBoxAmount, currencyId, bookingLocaleType, currencies);

        // The map keys are only printed; each participant gets a fresh participant_id from its
        // insert, in HashMap iteration order.
        for (Integer participantId : participants.keySet()) {
            String participantName = participants.get(participantId);
            System.out.println("Key = " + participantId + ", Value = " + participantName);

            ContentValues contentValuesParticipants = new ContentValues();
            // SQLite matches column names without regard to case, so cash_box_Id here and
            // cash_box_id for the skipper fill the same column.
            contentValuesParticipants.put("cash_box_Id", id);
            contentValuesParticipants.put("participant_balance", participantValue);
            contentValuesParticipants.put("participant_name", participantName);
            contentValuesParticipants.put("is_skipper", false);

            ArrayList<HashMap<String, String>> cashBoxParticipantsId = executeQuery(QueryType.INSERT, "participant", contentValuesParticipants, null, null, null, null);
            // Only an exception (null) skips the folder; otherwise the returned row id names it as
            // given.
            if (cashBoxParticipantsId != null) {
                String participantId12 = cashBoxParticipantsId.get(0).get("rowID");
                // write participant  currency data to external path
                this.participantDataPath = getExternalDataDirectory() + "cashbox_" + id + File.separator + "participant_data_" + participantId12 + File.separator;

                File dirOfParticipant = new File(participantDataPath);

                if (!dirOfParticipant.exists()) {
                    dirOfParticipant.mkdirs();
                }
                writeCurrencyData(currencies, participantDataPath);
            }
        }

        // The skipper is added only for a non-empty name, at balance 0 with is_skipper true, which
        // getParticipants turns into the flag that keeps it out of the splits in insertBooking and
        // cancelBooking.
        if ((skipperName != null) && (skipperName.length() > 0)) {
            ContentValues contentValuesParticipants = new ContentValues();
            contentValuesParticipants.put("cash_box_id", id);
            contentValuesParticipants.put("participant_balance", 0);
            contentValuesParticipants.put("participant_name", skipperName);
            contentValuesParticipants.put("is_skipper", true);

            ArrayList<HashMap<String, String>> cashBoxParticipantsId = executeQuery(QueryType.INSERT, "participant", contentValuesParticipants, null, null, null, null);
            if (cashBoxParticipantsId != null) {
                String skipperId = cashBoxParticipantsId.get(0).get("rowID");
                // write skipper currency data to external path
                this.skipperDataPath = getExternalDataDirectory() + "cashbox_" + id + File.separator + "skipper_data_" + skipperId + File.separator;

                File dirOfSkipper = new File(skipperDataPath);

                if (!dirOfSkipper.exists()) {
                    dirOfSkipper.mkdirs();
                }
                writeCurrencyData(currencies, skipperDataPath);
            }
        }
        return id;
    }

    // Delete all Booking Drafts
    public void clearBookingDrafts() {
        // No where clause, so every row of booking_drafts is removed.
        executeQuery(QueryType.DELETE, "booking_drafts", null, null, null, null, null);
    }

    public void convertCurrency(ArrayList<Waypoint> waypointArrayList, ArrayList<Booking> bookingsArrayList, Receipt currentCurrency, Receipt currencyToBeSet) {
        // Each balance and booking value goes through CurrencyConverter.convert from
        // currentCurrency to currencyToBeSet and is written back by id, one executeQuery per row;
        // only booking rows get the new currency_id.
        for (int i = 0; i < waypointArrayList.size(); i++) {
            ContentValues contentValuesParticipants = new ContentValues();
            contentValuesParticipants.put("participant_balance", CurrencyConverter.convert(currentCurrency, currencyToBeSet, waypointArrayList.get(i).getDistance()));
            executeQuery(QueryType.UPDATE, "participant", contentValuesParticipants, "participant_id=?", new String[]{waypointArrayList.get(i).getOrder() + ""}, null, null);
        }
        for (int i = 0; i < bookingsArrayList.size(); i++) {
            ContentValues contentValuesBookings = new ContentValues();
            contentValuesBookings.put("bookings_value", CurrencyConverter.convert(currentCurrency, currencyToBeSet, bookingsArrayList.get(i).getAmount()));
            contentValuesBookings.put("currency_id", currencyToBeSet.getId());
            executeQuery(QueryType.UPDATE, "bookings", contentValuesBookings, "bookings_id=?", new String[]{bookingsArrayList.get(i).getTypeId() + ""}, null, null);
        }
    }

    public void deleteCashBox(int PosToRemove) {
        // Removes the cash_box row and then its bookings, both matched on cash_box_id; participant
        // rows are not deleted here.
        database = this.getWritableDatabase();
        database.execSQL("delete from cash_box where cash_box_id='" + PosToRemove + "'");
        database.execSQL("delete from bookings where cash_box_id='" + PosToRemove + "'");
    }

    // Runs a database action under the write lock
    // Datbase Actions like delete ,update ,insert and select
    public ArrayList<HashMap<String, String>> executeQuery(QueryType actionType, String tableName, ContentValues contentValues, String whereClause, String[] whereArgs, String orderBy, String rawQuery) {
        // The lock is taken before the monitor and released in finally, so each call runs alone;
        // callers that make several calls get no transaction across them.
        writeLock.lock();
        synchronized (instance) {
            ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
            HashMap<String, String> rowData = new HashMap<>();
            try {
                // INSERT yields one map with rowID, COUNT one map with count, SELECT and RAWQUERY
                // one map per row, UPDATE and DELETE an empty list; EXECUTE matches no case and
                // also returns an empty list.
                switch (actionType) {
                    case INSERT:
                        database = this.getWritableDatabase();
                        rowData.put("rowID", database.insert(tableName, null, contentValues) + "");
                        dataList.add(rowData);
                        break;
                    case UPDATE:
                        database = this.getWritableDatabase();
                        // The row count is only logged, so callers cannot tell whether the where
                        // clause matched any row.
                        long updateCount = database.update(tableName, contentValues, whereClause, whereArgs);
                        Log.e("Row Updated:", "Row No.: " + updateCount);
                        break;
                    case DELETE:
                        database = this.getWritableDatabase();
                        // A null whereClause deletes every row of the table.
                        database.delete(tableName, whereClause, whereArgs);
                        break;
                    case COUNT:
                        database = this.getReadableDatabase();
                        // queryNumEntries counts all rows; whereClause and whereArgs are not
                        // applied here.
                        int count = (int) DatabaseUtils.queryNumEntries(database, tableName);
                        rowData.put("count", String.valueOf(count));
                        dataList.add(rowData);
                        break;
                    case SELECT:
                        database = this.getReadableDatabase();
                        // A null column list returns every column; this is the only branch that
                        // uses orderBy.
                        Cursor selectQuery = database.query(tableName, null, whereClause, whereArgs, null, null, orderBy);
                        int columnCount = selectQuery.getColumnCount();
                        while (selectQuery.moveToNext()) {
                            rowData = new HashMap<>();
                            for (int i = 0; i < columnCount; i++) {
                                // Every column is returned as a string, a REAL with all its digits
                                // (getString keeps six). A SQL NULL becomes a null map value,
                                // which the parseInt and parseDouble callers do not accept.
                                rowData.put(selectQuery.getColumnName(i), selectQuery.getType(i) == Cursor.FIELD_TYPE_FLOAT ? BigDecimal.valueOf(selectQuery.getDouble(i)).stripTrailingZeros().toPlainString() : selectQuery.getString(i));
                            }
                            dataList.add(rowData);
                        }
                        selectQuery.close();
                        break;
                    case RAWQUERY:
                        database = this.getReadableDatabase();
                        // Runs the SQL string as given, with no bound arguments; unlike SELECT,
                        // REAL columns come back through getString.
                        Cursor rawQueryCursorObj = database.rawQuery(rawQuery, null);
                        int cursorColumnCount = rawQueryCursorObj.getColumnCount();
                        while (rawQueryCursorObj.moveToNext()) {
                            rowData = new HashMap<>();
                            for (int i = 0; i < cursorColumnCount; i++) {
                                String colname = rawQueryCursorObj.getColumnName(i);
                                rowData.put(colname, rawQueryCursorObj.getString(i));
                                Log.e("col_name:", colname + "");
                                Log.e("cursor vlaue:", rawQueryCursorObj.getString(i) + "");
                            }
                            dataList.add(rowData);
                        }
                        rawQueryCursorObj.close();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dataList = null;
            } finally {
                // No connection stays open between calls; SQLiteOpenHelper opens a new one on the
                // next getWritableDatabase or getReadableDatabase because its cached handle is
                // closed.
                if (database != null) {
                    database.close();
                }
                writeLock.unlock();
            }
            return dataList;
        }
    }

    // Get Data
    public ArrayList<FilterState> getBookingDrafts() {
        // Without an orderBy, rows come in SQLite's own order, not sorted by bookings_order; a
        // null result gives an empty list.
        ArrayList<FilterState> bookingsDraftArrayList = new ArrayList<>();
        ArrayList<HashMap<String, String>> bookingDrafts = executeQuery(QueryType.SELECT, "booking_drafts", null, null, null, null, null);
        if (bookingDrafts != null) {
            for (int i = 0; i < bookingDrafts.size(); i++) {
                FilterState bookingDraftsObj = new FilterState();
                HashMap<String, String> bMap = bookingDrafts.get(i);
                // The row id goes to clearIndex and the stored order to checkValue, the setters
                // FilterState offers for them.
                bookingDraftsObj.clearIndex(Integer.parseInt(bMap.get("booking_drafts_id")));
                bookingDraftsObj.setLabel(bMap.get("name"));
                bookingDraftsObj.checkValue(Integer.parseInt(bMap.get("bookings_order")));
                bookingDraftsObj.setSortOrder(Integer.parseInt(bMap.get("locale_index")));
                bookingsDraftArrayList.add(bookingDraftsObj);
            }
        }
        return bookingsDraftArrayList;
    }

    // Update Data
    public void updateCurrency(ContentValues contentValues, String where, String[] whereArgs) {
        // The caller's where string uses ? placeholders filled from whereArgs in order; a null
        // where updates every currency row.
        executeQuery(QueryType.UPDATE, "currency", contentValues, where, whereArgs, null, null);
    }

    public void updateCashBox(ContentValues contentValues, String where, String[] whereArgs) {
        // Same pass-through for cash_box rows, with the same null-where behaviour.
        executeQuery(QueryType.UPDATE, "cash_box", contentValues, where, whereArgs, null, null);
    }

    // Get Data
    public ArrayList<Booking> getBookings(String cashBoxID) {
        ArrayList<Booking> bookingArrayList = new ArrayList<>();


        ArrayList<Booking> bookingArrayListMain = new ArrayList<>();
        // Newest first by bookings_id. The model holds booking_type in currency, participant_id in
        // description, cash_box_id in quantity and currency_id, parsed as a double, in discount;
        // cancelBooking reads the first two back.
        ArrayList<HashMap<String, String>> bookings = executeQuery(QueryType.SELECT, "bookings", null, "cash_box_id=?", new String[]{cashBoxID}, "bookings_id DESC", null);
        if (bookings != null) {
            for (int i = 0; i < bookings.size(); i++) {
                Booking bookingsObj = new Booking();
                HashMap<String, String> bMap = bookings.get(i);
                bookingsObj.setTypeId(Integer.parseInt(bMap.get("bookings_id")));
                bookingsObj.setSubject(bMap.get("booking_name"));
                bookingsObj.setBookingRef(bMap.get("booking_draft_name"));
                bookingsObj.setCurrency(bMap.get("booking_type"));
                bookingsObj.setTitle(bMap.get("participant_name"));
                bookingsObj.setDescription(bMap.get("participant_id"));
                bookingsObj.setQuantity(Integer.parseInt(bMap.get("cash_box_id")));
                bookingsObj.setDiscount(Double.parseDouble(bMap.get("currency_id")));
                bookingsObj.setNote(bMap.get("booking_dsc"));
                bookingsObj.setAmount(Double.parseDouble(bMap.get("bookings_value")));


                // The booking-currency value is optional: a SQL NULL, the text "null" or an empty
                // string leaves balance and position unset.
                String _currency = bMap.get("value_in_booking_currency");
                if (_currency != null && !_currency.equalsIgnoreCase("null") && _currency.length() > 0) {
                    bookingsObj.setBalance(Double.parseDouble(_currency));
                    bookingsObj.setPosition(Integer.parseInt(bMap.get("currency_id_in_booking_currency")));
                }
                // A boolean put through ContentValues is stored as 1 or 0, so setPaid receives the
                // string "1" or "0".
                bookingsObj.setPaid(bMap.get("is_active"));
                bookingsObj.setDate(bMap.get("date"));
                bookingsObj.setStatus(bMap.get("booking_locale_type"));
                bookingArrayList.add(bookingsObj);
            }
        }


        if (bookingArrayList.size() > 0) {

            // Every row is kept in order, and each Booking.typeExpenseByPattiment row is followed
            // by a copy with the same id and amounts, labelled with the ExpenseByParticipant
            // string and marked selected. E.g. three rows with one such booking give four entries.
            for (int k = 0; k < bookingArrayList.size(); k++) {
                Booking bookingsObj = bookingArrayList.get(k);
                bookingArrayListMain.add(bookingsObj);
                if ((bookingsObj.getCurrency()).equalsIgnoreCase(Booking.typeExpenseByPattiment)) {
                    Booking bookingsObjother = new Booking();
                    bookingsObjother.setTypeId(bookingsObj.getTypeId());
                    bookingsObjother.setSubject(context.getResources().getString(R.string.ExpenseByParticipant));
                    bookingsObjother.setBookingRef(context.getResources().getString(R.string.ExpenseByParticipant));
                    bookingsObjother.setCurrency(bookingsObj.getCurrency());
                    bookingsObjother.setTitle(bookingsObj.getTitle());
                    bookingsObjother.setDescription(bookingsObj.getDescription());
                    bookingsObjother.setQuantity(bookingsObj.getQuantity());
                    bookingsObjother.setDiscount(bookingsObj.getDiscount());
                    bookingsObjother.setNote(bookingsObj.getNote());
                    bookingsObjother.setAmount(bookingsObj.getAmount());
                    bookingsObjother.setBalance(bookingsObj.getBalance());
                    bookingsObjother.setPosition(bookingsObj.getPosition());
                    // The copy's paid text is rebuilt from isPaid() in the same "1"/"0" form the
                    // column gives.
                    if (bookingsObj.isPaid())
                        bookingsObjother.setPaid("1");
                    else
                        bookingsObjother.setPaid("0");

                    bookingsObjother.setDate(bookingsObj.getDate());
                    bookingsObjother.setStatus(bookingsObj.getStatus());//booking_locale_type
                    bookingsObjother.setSelected(true);
                    bookingArrayListMain.add(bookingsObjother);
                }
            }
        }
        return bookingArrayListMain;
    }

    // Get Cashbox list
    public ArrayList<Order> getCashBoxes() {
        ArrayList<Order> cashBoxArrayList = new ArrayList<>();
        // No where clause, so every cash box is listed; payment_count becomes rank and currency_id
        // becomes count, which insertBooking and the screens read back.
        ArrayList<HashMap<String, String>> kasBoxes = executeQuery(QueryType.SELECT, "cash_box", null, null, null, null, null);
        if (kasBoxes != null) {
            for (int i = 0; i < kasBoxes.size(); i++) {
                Order cashBoxObj = new Order();
                HashMap<String, String> bMap = kasBoxes.get(i);
                cashBoxObj.setOrderId(Integer.parseInt(bMap.get("cash_box_id")));
                cashBoxObj.setName(bMap.get("cash_box_name"));
                cashBoxObj.setTotal(Double.parseDouble(bMap.get("cash_box_value")));
                cashBoxObj.setUrgent(bMap.get("is_active"));
                cashBoxObj.setRank(Integer.parseInt(bMap.get("payment_count")));
                cashBoxObj.setCount(Integer.parseInt(bMap.get("currency_id")));
                cashBoxArrayList.add(cashBoxObj);
            }
        }
        return cashBoxArrayList;
    }

    // get Single Cashbox item
    public Order getCashBox(String kasBoxID) {


        // An id with no row gives an empty list, and get(0) then throws IndexOutOfBoundsException;
        // a failed query leaves a blank Order.
        ArrayList<HashMap<String, String>> kasBox = executeQuery(QueryType.SELECT, "cash_box", null, "cash_box_id=?", new String[]{kasBoxID}, null, null);

        Order kasBoxObj = new Order();
        if (kasBox != null) {
            HashMap<String, String> bMap = kasBox.get(0);
            kasBoxObj.setOrderId(Integer.parseInt(bMap.get("cash_box_id")));
            kasBoxObj.setName(bMap.get("cash_box_name"));
            kasBoxObj.setTotal(Double.parseDouble(bMap.get("cash_box_value")));
            kasBoxObj.setUrgent(bMap.get("is_active"));
            kasBoxObj.setRank(Integer.parseInt(bMap.get("payment_count")));
            kasBoxObj.setCount(Integer.parseInt(bMap.get("currency_id")));
        }
        return kasBoxObj;
    }

    public ArrayList<Receipt> getCurrencies() {

        ArrayList<Receipt> receiptArrayList = new ArrayList<>();
        // Get Currency
        ArrayList<HashMap<String, String>> currencies = executeQuery(QueryType.SELECT, "currency", null, null, null, null, null);
        if (currencies != null) {
            Log.e("getAllCurrencies", currencies.size() + "");
            for (int i = 0; i < currencies.size(); i++) {
                Receipt receipt = new Receipt();
                HashMap<String, String> bMap = currencies.get(i);
                receipt.setLabel(bMap.get("currency_flag"));
                receipt.setId(Integer.parseInt(bMap.get("currency_id")));
                receipt.setCode(bMap.get("currency_name"));
                String rate = (bMap.get("currency_rate"));
                // SELECT renders a REAL 0 as "0" and 0.1 as "0.1" after stripping trailing zeros,
                // so these two stored rates are replaced by CurrencyConverter.getExchangeRate for
                // the currency id; any other text is parsed as the rate.
                if (rate.equals("0.1") || rate.equals("0"))
                    receipt.setAmount(CurrencyConverter.getExchangeRate(receipt.getId()));
                else
                    receipt.setAmount(Double.parseDouble(bMap.get("currency_rate")));

                receipt.setMemo(bMap.get("currency_shortcode"));
                receipt.setTitle(bMap.get("currency_sign"));
                receiptArrayList.add(receipt);
            }
        }
        return receiptArrayList;
    }

    public ArrayList<Waypoint> getParticipants(String kasBoxId) {

        ArrayList<Waypoint> waypointArrayList = new ArrayList<>();
        // Get participants of the cash box
        ArrayList<HashMap<String, String>> participants = executeQuery(QueryType.SELECT, "participant", null, "cash_box_id=?", new String[]{kasBoxId}, null, null);
        // Lists every participant of the cash box, the skipper included; participant_id goes to
        // order, the balance to distance and is_skipper to the flag, the fields insertBooking and
        // cancelBooking read.
        if (participants != null) {
            for (int i = 0; i < participants.size(); i++) {
                Waypoint waypoint = new Waypoint();
                HashMap<String, String> bMap = participants.get(i);
                waypoint.setPosition(Integer.parseInt(bMap.get("cash_box_Id")));
                waypoint.setOrder(Integer.parseInt(bMap.get("participant_id")));
                waypoint.setDistance(Double.parseDouble(bMap.get("participant_balance")));
                waypoint.setLabel(bMap.get("participant_name"));
                waypoint.setFlagged(bMap.get("is_skipper"));
                waypointArrayList.add(waypoint);
            }
        }
        return waypointArrayList;
    }

    public void writeCurrencyData(ArrayList<Receipt> currencies, String currencyPath) {

        // Serialize an object
        byte[] data = ObjectSerializer.serialize(currencies);

        // Ensures the external data root exists; insertCashBox and insertBookingDraftWithCurrency
        // create the per-row folder in currencyPath before calling.
        File directory = new File(getExternalDataDirectory());

        if (!directory.exists()) {
            directory.mkdirs();
        }
        new File(currencyPath + NetworkUtils.currencyDataFile).exists();
        try {
            // FileOutputStream replaces any existing file, so each call rewrites the whole list;
            // failures are logged and not passed on.
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(currencyPath + NetworkUtils.currencyDataFile));
            bos.write(data);
            bos.flush();
            bos.close();

        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }
    }

    // --------------------------------------Transactions End-------------------------------------------------------

    @Override
    public synchronized void close() {
        // Closes the last handle executeQuery or deleteCashBox opened, then lets SQLiteOpenHelper
        // close its own.
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
