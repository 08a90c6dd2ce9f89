/*
 * Stores a sailing logbook of cruises, crew, stages, legs and daily checkups in an SQLite file
 * named logbook.sqlite, through one shared helper instance. getInstance creates that helper once;
 * on a first run, marked by a shared-preference flag, it drops the cruise and crew tables and
 * creates all five tables, because onCreate and onUpgrade do nothing. Each public method takes the
 * instance monitor, opens a database handle, builds one SQL string and runs it. Ids and numbers
 * are concatenated into the string, and text goes through quote. Writes return 0 on success and -1
 * after logging an SQLException, and private cursor mappers turn result rows into model objects.
 */
package com.Syvinix.Translate.logbook;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Tag;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.data.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

/*
   Generic logbook database code.
 */
public class LogbookDatabase extends SQLiteOpenHelper {

    /**
     * Single shared helper that getInstance fills on its first call; every later call returns this
     * same object whatever Context is passed.
     */
    private static LogbookDatabase instance = null;

    /**
     * Private so that instances come only from getInstance; it opens logbook.sqlite at schema
     * version 1 with the default cursor factory.
     */
    private LogbookDatabase(Context context) {
        super(context, "logbook.sqlite", null, 1);
    }

    /**
     * Lazily builds the helper, and on the first run, as recorded in default shared preferences,
     * resets the schema before handing the helper out.
     */
    public static LogbookDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogbookDatabase(context);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as false, so a fresh install or cleared app data runs the reset
            // block once.
            Boolean existsBool = sharedPrefs.getBoolean("logbookShouldExistsBool", false);
            // Only the crew and cruise tables are dropped here; stages, legs and daily checkups
            // are kept if they already exist, and createAllTables then adds whichever tables are
            // missing through CREATE TABLE IF NOT EXISTS.
            if (!existsBool) {
                instance.dropCrewTable();
                instance.dropCruiseTable();
                instance.createAllTables();
                // The flag is written only after createAllTables has run, so later getInstance
                // calls skip the drop and create steps.
                sharedPrefs.edit().putBoolean("logbookShouldExistsBool", true).commit();
            }
        }
        return instance;
    }

    /**
     * The schema is built by createAllTables from getInstance rather than from this callback, so a
     * new database file gets no tables until that path runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Version stays at 1 and this does nothing, so schema changes reach existing databases only
     * through the create methods, which add missing tables but never alter existing ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    // Leg helpers

    private Waypoint cursorToLeg(Cursor cursor) {
        // Maps the current legs_table row onto a Waypoint; the caller positions the cursor, and
        // only latitude and longitude of the location are restored.
        Waypoint leg = new Waypoint();
        leg.setId(cursor.getLong(cursor.getColumnIndex("id")));
        // The stage_ID column feeds the waypoint timestamp, matching saveLeg, which writes
        // getTimestamp() into stage_ID; getLegsForStage filters on that same column.
        leg.setTimestamp(cursor.getLong(cursor.getColumnIndex("stage_ID")));
        leg.setTripId(cursor.getLong(cursor.getColumnIndex("cruise_ID")));
        leg.setCreatedAt(cursor.getLong(cursor.getColumnIndex("internal_order")));
        leg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        leg.setNote(cursor.getString(cursor.getColumnIndex("notice")));
        leg.setSequence(cursor.getInt(cursor.getColumnIndex("heading")));
        // A fresh Location is built per row with a fixed provider string; fields other than
        // latitude and longitude keep their defaults.
        Location loc = new Location("AutoCreatedLocation");
        loc.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        loc.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        leg.setLocation(loc);
        return leg;
    }

    /**
     * Inserts or updates one legs_table row, chosen by the id: a positive id updates that row, and
     * zero or a negative id inserts. The result is 0 on success even for an insert, so the new row
     * id is not reported back.
     */
    public long saveLeg(Waypoint leg) {
        // Not the same as saveLegs (with an s)
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String statement;
            // With id 12, the WHERE clause touches only row 12; if no such row exists, the UPDATE
            // changes nothing and still returns 0.
            if (leg.getId()>0) {
                statement = "UPDATE legs_table SET "+
                        "cruise_ID = "+leg.getTripId()+", "+
                        "stage_ID = "+leg.getTimestamp()+", "+
                        "internal_order = "+leg.getCreatedAt()+", "+
                        "title = "+quote(leg.getTitle())+", "+
                        "latitude = "+leg.getLocation().getLatitude()+", "+
                        "longitude = "+leg.getLocation().getLongitude()+", "+
                        "heading = "+leg.getSequence()+", "+
                        "notice = "+quote(leg.getNote())+" "+
                        "WHERE id = "+leg.getId();
            } else {
                // The id column is left out, so SQLite assigns the next INTEGER PRIMARY KEY value
                // to the new row.
                statement = "INSERT INTO legs_table "+
                        "(cruise_ID, stage_ID, internal_order, title, latitude, longitude, heading, notice) "+
                        "VALUES ("+leg.getTripId()+", "+leg.getTimestamp()+", "+leg.getCreatedAt()+
                        ", "+quote(leg.getTitle())+", "+leg.getLocation().getLatitude()+", "+
                        leg.getLocation().getLongitude()+", "+leg.getSequence()+", "+quote(leg.getNote())+");";
            }
            // getLocation() must be non-null for either branch, or building the statement throws
            // before this try, which catches only SQLException.
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Deletes the single legs_table row with the waypoint's id and returns 0, or -1 if the
     * statement raises SQLException; an unknown id deletes nothing and still returns 0.
     */
    public long deleteLeg(Waypoint leg) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            String statement;
            statement = "DELETE FROM legs_table WHERE id = "+leg.getId()+";";
            long result = 0;
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    // Stages helpers

    private Tag cursorToStage(Cursor cursor) {
        // Maps a stages_table row onto a Tag: cruise_ID becomes the group id, start_title the name
        // and end_title the value.
        Tag stage = new Tag();
        stage.setId(cursor.getLong(cursor.getColumnIndex("id")));
        stage.setGroupId(cursor.getLong(cursor.getColumnIndex("cruise_ID")));
        stage.setCreatedAt(cursor.getLong(cursor.getColumnIndex("internal_order")));
        stage.setName(cursor.getString(cursor.getColumnIndex("start_title")));
        stage.setValue(cursor.getString(cursor.getColumnIndex("end_title")));
        return stage;
    }

    /**
     * Inserts or updates one stages_table row, chosen by the id, and follows the same 0 or -1
     * result rule as saveLeg.
     */
    public long saveStage(Tag stage) {
        // Not the same as saveStages (with an s)
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String statement;
            // The update leaves cruise_ID as stored; only the titles and internal_order change, so
            // a stage cannot be moved to another cruise through this path.
            if (stage.getId()>0) {
                statement = "UPDATE stages_table SET start_title = "+quote(stage.getName())+", end_title = "+ quote(stage.getValue())+
                        ", internal_order = "+stage.getCreatedAt()+" WHERE id = "+stage.getId()+";";
            } else {
                // A new stage takes its cruise link from getGroupId(), which cursorToStage fills
                // from cruise_ID on reads.
                statement = "INSERT INTO stages_table (cruise_ID, internal_order, start_title, end_title) VALUES ("+
                        stage.getGroupId()+", "+stage.getCreatedAt()+", "+
                        quote(stage.getName())+", "+ quote(stage.getValue())+");";
            }
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }

    }

    /**
     * Removes one stage row by id; this statement touches no legs_table rows.
     */
    public long deleteStage(Tag stage) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            String statement;
            statement = "DELETE FROM stages_table WHERE id = "+stage.getId()+";";
            long result = 0;
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    // Daily checkup helpers

    private Note cursorToDailyCheckup(Cursor cursor) {
        long nowTimestamp = System.currentTimeMillis() / 1000; // Android timestamps are in milliseconds.
        // Builds a Note from a daily_checkups_table row; created_timestamp is passed to touch and
        // last_checked_timestamp to setTimestamp.
        Note daily = new Note();
        daily.setId(cursor.getLong(cursor.getColumnIndex("id")));
        daily.setGroupId(cursor.getLong(cursor.getColumnIndex("cruise_ID")));
        daily.setOrder(cursor.getLong(cursor.getColumnIndex("internal_order")));
        daily.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        daily.touch(cursor.getLong(cursor.getColumnIndex("created_timestamp")));
        daily.setTimestamp(cursor.getInt(cursor.getColumnIndex("last_checked_timestamp")));
        // Every loaded checkup starts as not done, whatever its stored timestamps hold.
        daily.setDone(false);
        return daily;
    }

    /**
     * Always inserts a new daily_checkups_table row, whatever the note's id is; there is no update
     * branch.
     */
    public long saveDailyCheckup(Note daily) {
        synchronized(this) {
            // Dividing milliseconds by 1000 gives whole seconds, so 1234567 ms becomes 1234, and
            // that value is stored as created_timestamp.
            long nowTimestamp = System.currentTimeMillis() / 1000; // Android timestamps are in milliseconds.
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String statement;
            // The statement is built in pieces: the column list and the first five values go here,
            // then the last value and the closing parenthesis are appended below.
            statement = "INSERT INTO daily_checkups_table (cruise_ID, internal_order, last_checked_timestamp, title, created_timestamp, last_checked_timestamp) VALUES ("+
                    daily.getGroupId()+", "+daily.getOrder()+", "+daily.getTimestamp()+", "+quote(daily.getTitle())+
                    ", "+nowTimestamp+", ";
            // A positive timestamp is written as given, and zero or a negative one becomes 0; for
            // example, -5 is stored as 0.
            if (daily.getTimestamp()>0) {
                statement += daily.getTimestamp();
            } else {
                statement += 0;
            }
            statement += ");";
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Deletes every checkup row whose cruise_ID matches; with no matching rows it deletes nothing
     * and returns 0.
     */
    public long deleteDailyCheckupsForCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            String statement;
            statement = "DELETE FROM daily_checkups_table WHERE cruise_ID = "+cruiseId+";";
            long result = 0;
            try {
                db.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Returns the cruise's checkups in ascending internal_order; with no rows the list is empty
     * rather than null.
     */
    public ArrayList<Note> getDailyCheckupsForCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM daily_checkups_table WHERE cruise_ID = "+cruiseId+" ORDER BY internal_order ASC;";
            ArrayList<Note> dailys = new ArrayList<Note>();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // The getCount check guards the first-to-last walk; the cursor is closed in both cases
            // before the list is returned.
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Note daily = cursorToDailyCheckup(cursor);
                    dailys.add(daily);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return dailys;
        }
    }

    /**
     * Creates daily_checkups_table if it is absent; an existing table is left untouched, along
     * with its columns.
     */
    public long createDailyCheckupsTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String createStatement;
            // The id column as INTEGER PRIMARY KEY is the rowid alias, which is why the insert
            // statements can omit it.
            createStatement = "CREATE TABLE IF NOT EXISTS daily_checkups_table(" +
                    "id INTEGER PRIMARY KEY," +
                    "cruise_ID INTEGER," +
                    "internal_order INTEGER," +
                    "title TEXT," +
                    "created_timestamp REAL," +
                    "last_checked_timestamp REAL," +
                    "FOREIGN KEY(cruise_ID) REFERENCES cruise_table(id) ON DELETE CASCADE" +
                    ")";
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Creates legs_table if it is absent; the columns match what saveLeg writes and what
     * cursorToLeg reads.
     */
    public long createLegsTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String createStatement;
            // heading is declared REAL, while saveLeg writes getSequence() into it and cursorToLeg
            // reads it back with getInt.
            createStatement = "CREATE TABLE IF NOT EXISTS legs_table(" +
                    "id INTEGER PRIMARY KEY," +
                    "cruise_ID INTEGER," +
                    "stage_ID INTEGER," +
                    "internal_order INTEGER," +
                    "title TEXT," +
                    "latitude REAL," +
                    "longitude REAL," +
                    "heading REAL," +
                    "notice TEXT," +
                    "FOREIGN KEY(cruise_ID) REFERENCES stages_table(id) ON DELETE CASCADE" +
                    ")";
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Creates stages_table if it is absent, with the columns that saveStage and cursorToStage use.
     */
    public long createStagesTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String createStatement;
            createStatement = "CREATE TABLE IF NOT EXISTS stages_table(" +
                    "id INTEGER PRIMARY KEY," +
                    "cruise_ID INTEGER," +
                    "internal_order INTEGER," +
                    "start_title TEXT," +
                    "end_title TEXT," +
                    "FOREIGN KEY(cruise_ID) REFERENCES cruise_table(id) ON DELETE CASCADE" +
                    ")";
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Saves the waypoints in list order, and an empty list returns 0. Holding the monitor here is
     * allowed because Java monitors are reentrant, so each saveLeg call reacquires the same lock.
     */
    public long saveLegs(List<Waypoint> legs) {
        synchronized(this) {
            long result = 0;
            for (int counter=0; counter<legs.size(); counter++) {
                result = saveLeg(legs.get(counter));
                // The first failure stops the loop and returns -1; earlier legs stay saved because
                // the calls share no transaction.
                if (result!=0) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Saves the stages in list order and stops at the first -1, keeping stages already written; an
     * empty list returns 0.
     */
    public long saveStages(List<Tag> stages) {
        synchronized(this) {
            long result = 0;
            for (int counter=0; counter<stages.size(); counter++) {
                result = saveStage(stages.get(counter));
                if (result!=0) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Creates the five tables in a fixed order, and each call ignores tables that already exist,
     * so calling this again is harmless. Individual -1 results are discarded here and are only
     * logged.
     */
    public void createAllTables() {
        synchronized(this) {
            createCruiseTable();
            createCrewTable();
            createStagesTable();
            createLegsTable();
            createDailyCheckupsTable();
        }
    }

    /**
     * Wraps a value as an SQL string literal: O'Brien becomes 'O''Brien'. A null argument goes
     * through String.valueOf, so it is stored as the four-letter text null, not as SQL NULL.
     */
    private String quote(String str) {
        // single quotes are doubled so the value cannot break out of the SQL literal
        return "'"+String.valueOf(str).replace("'", "''")+"'";
    }

    /**
     * Maps a cruise_table row onto a Trip; the BOOL columns are treated as true only when they
     * hold exactly 1.
     */
    private Trip cursorToCruise(Cursor cursor) {
        Trip cruise = new Trip();
        cruise.setId(cursor.getLong(cursor.getColumnIndex("id")));
        cruise.setName(cursor.getString(cursor.getColumnIndex("cruise_title")));
        cruise.setLabel(cursor.getString(cursor.getColumnIndex("boat_name")));
        cruise.setNote(cursor.getString(cursor.getColumnIndex("start_position_name")));
        cruise.setSummary(cursor.getString(cursor.getColumnIndex("end_position_name")));
        cruise.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_timestamp")));
        cruise.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("end_timestamp")));
        // needs_daily_checkups sets the favorite flag, and is_active sets the flagged state,
        // mirroring the columns that saveCruise writes.
        cruise.setFavorite((cursor.getInt(cursor.getColumnIndex("needs_daily_checkups"))==1));
        cruise.setFlagged((cursor.getInt(cursor.getColumnIndex("is_active"))==1));
        Location loc = new Location("AutoCreatedLocation");
        loc.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        loc.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        cruise.setLocation(loc);
        return cruise;
    }

    /**
     * Inserts or updates a cruise row, chosen by the id being positive. Both paths set is_active
     * to 1, so saving a cruise that deactivateCruise had turned off makes it active again.
     */
    public long saveCruise(Trip cruise) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String insertStatement;
            if (cruise.getId()>0) {
                insertStatement = "UPDATE cruise_table SET " +
                        "cruise_title = "+quote(cruise.getName())+", " +
                        "boat_name = "+quote(cruise.getLabel())+", " +
                        "start_position_name = "+quote(cruise.getNote())+", " +
                        "end_position_name = "+quote(cruise.getSummary())+", " +
                        "created_timestamp = "+cruise.getCreatedAt()+", " +
                        "end_timestamp = "+cruise.getUpdatedAt()+", " +
                        "needs_daily_checkups = "+(cruise.getFavorite()?1:0)+", " +
                        "is_active = 1, " +
                        "latitude = "+cruise.getLocation().getLatitude()+", " +
                        "longitude = "+cruise.getLocation().getLongitude()+" " +
                        "WHERE id = "+cruise.getId();
            } else {
                // needs_daily_checkups is 1 when getFavorite() is true and 0 otherwise; the id is
                // omitted so that SQLite assigns it.
                insertStatement = "INSERT INTO cruise_table (cruise_title, boat_name, "+
                        "start_position_name, end_position_name, created_timestamp, end_timestamp, "+
                        "needs_daily_checkups, is_active, latitude, longitude) VALUES ("+
                        quote(cruise.getName())+", "+quote(cruise.getLabel())+", "+quote(cruise.getNote())+
                        ", "+quote(cruise.getSummary())+", "+cruise.getCreatedAt()+", "+cruise.getUpdatedAt()+
                        ", "+(cruise.getFavorite()?1:0)+", "+1+
                        ","+cruise.getLocation().getLatitude()+","+cruise.getLocation().getLongitude()+")";
            }
            try {
                db.execSQL(insertStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Deletes the cruise row with the given id; crew and checkup rows are removed by the separate
     * deleteCrewForCruise and deleteDailyCheckupsForCruise methods.
     */
    public long deleteCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String dropStatement = "DELETE FROM cruise_table WHERE id = "+cruiseId+";";
            try {
                db.execSQL(dropStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Sets is_active to 1 for one cruise; an unknown id changes no rows and still returns 0.
     */
    public long activateCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String dropStatement = "UPDATE cruise_table SET is_active = 1 WHERE id = "+cruiseId+";";
            try {
                db.execSQL(dropStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Sets is_active to 0 for one cruise; the row is kept and is still listed by getAllCruises.
     */
    public long deactivateCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String dropStatement = "UPDATE cruise_table SET is_active = 0 WHERE id = "+cruiseId+";";
            try {
                db.execSQL(dropStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Lists every cruise, newest created_timestamp first, or an empty list when the table holds no
     * rows.
     */
    public ArrayList<Trip> getAllCruises() {
        synchronized(this) {
            ArrayList<Trip> cruises = new ArrayList<Trip>();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM cruise_table ORDER BY created_timestamp DESC;";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Trip cruise = cursorToCruise(cursor);
                    cruises.add(cruise);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return cruises;
        }
    }

    /**
     * Looks up one cruise by id and returns null when no row matches.
     */
    public Trip getCruiseById(long quid) {
        synchronized(this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM cruise_table WHERE id = "+quid+" LIMIT 1 ";
            Cursor cursor = db.rawQuery(selectQuery, null);
            Trip result = null;
            // moveToFirst returns false on an empty result, which leaves the result null without a
            // separate count check.
            if (cursor.moveToFirst()) {
                Trip cruise = cursorToCruise(cursor);
                result = cruise;
            }
            cursor.close();
            return result;
        }
    }

    /**
     * Returns the cruise with the largest created_timestamp, or null when the table is empty.
     */
    public Trip getLatestCruise() {
        synchronized(this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM cruise_table ORDER BY created_timestamp DESC LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            Trip result = null;
            if (cursor.moveToFirst()) {
                Trip cruise = cursorToCruise(cursor);
                result = cruise;
            }
            cursor.close();
            return result;
        }
    }

    /**
     * Removes cruise_table together with all of its rows; getInstance calls it only on the first
     * run.
     */
    public long dropCruiseTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String dropStatement = "DROP TABLE IF EXISTS cruise_table";
            try {
                db.execSQL(dropStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Creates cruise_table if it is absent; BOOL columns get numeric affinity in SQLite, which is
     * why the code stores and reads 0 and 1.
     */
    public long createCruiseTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String createStatement;
            createStatement = "CREATE TABLE IF NOT EXISTS cruise_table(" +
                    "id INTEGER PRIMARY KEY," +
                    "cruise_title TEXT," +
                    "boat_name TEXT," +
                    "start_position_name TEXT," +
                    "end_position_name TEXT," +
                    "created_timestamp REAL," +
                    "end_timestamp REAL," +
                    "needs_daily_checkups BOOL," +
                    "latitude REAL,"+
                    "longitude REAL,"+
                    "is_active BOOL"+
                    ")";
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Returns legs whose stage_ID column equals the argument, in ascending internal_order, or an
     * empty list.
     */
    public ArrayList<Waypoint> getLegsForStage(long stageId) {
        synchronized(this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM legs_table WHERE stage_ID = "+stageId+" ORDER BY internal_order ASC;";
            ArrayList<Waypoint> legs = new ArrayList<Waypoint>();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Waypoint leg = cursorToLeg(cursor);
                    legs.add(leg);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return legs;
        }
    }


    /**
     * Returns a cruise's stages in ascending internal_order, or an empty list when it has none.
     */
    public ArrayList<Tag> getStagesForCruise(long cruiseId) {
        synchronized(this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM stages_table WHERE cruise_ID = "+cruiseId+" ORDER BY internal_order ASC;";
            ArrayList<Tag> stages = new ArrayList<Tag>();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Tag stage = cursorToStage(cursor);
                    stages.add(stage);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return stages;
        }
    }

    // Crew helpers
    private Place cursorToCrewMember(Cursor cursor) {
        // Maps a crew_table row onto a Place: the row id goes to touch, while cruise_id goes to
        // setId, matching saveCrewMember, which writes getId() into cruise_id.
        Place crew = new Place();
        crew.touch(cursor.getLong(cursor.getColumnIndex("id")));
        crew.setId(cursor.getLong(cursor.getColumnIndex("cruise_id")));
        crew.setName(cursor.getString(cursor.getColumnIndex("firstname")));
        crew.setDescription(cursor.getString(cursor.getColumnIndex("lastname")));
        crew.setAddress(cursor.getString(cursor.getColumnIndex("profile_image_fileurl")));
        crew.setMemberType(cursor.getInt(cursor.getColumnIndex("member_type")));
        crew.setTimestamp(cursor.getLong(cursor.getColumnIndex("created_timestamp")));
        return crew;
    }

    /**
     * Inserts a new crew row through ContentValues, so text values are bound rather than quoted.
     * There is no update path, and every call adds a row.
     */
    public void saveCrewMember(Place crewMember) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cruise_id", crewMember.getId());
            values.put("firstname", crewMember.getName());
            values.put("lastname", crewMember.getDescription());
            values.put("profile_image_fileurl", crewMember.getAddress());
            values.put("member_type", crewMember.getMemberType());
            values.put("created_timestamp", crewMember.getTimestamp());
            // insert returns the new row id, or -1 on failure, and both are discarded here; this
            // method also has no SQLException catch, unlike the others.
            db.insert("crew_table", null, values);
        }
    }

    /**
     * Returns crew rows for the cruise whose member_type is 0, in whatever order SQLite yields,
     * since there is no ORDER BY.
     */
    public ArrayList<Place> getCrewOfTypeZeroForCruise(long quid) {
        synchronized(this) {
            ArrayList<Place> crew = new ArrayList<Place>();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM crew_table WHERE cruise_id = "+quid+" AND member_type = 0;";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Place crewMember = cursorToCrewMember(cursor);
                    crew.add(crewMember);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return crew;
        }
    }

    /**
     * Same as the type-zero query but filters member_type = 1; rows with any other type are
     * returned by neither method.
     */
    public ArrayList<Place> getCrewOfTypeOneForCruise(long quid) {
        synchronized(this) {
            ArrayList<Place> crew = new ArrayList<Place>();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM crew_table WHERE cruise_id = "+quid+" AND member_type = 1;";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Place crewMember = cursorToCrewMember(cursor);
                    crew.add(crewMember);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return crew;
        }
    }

    /**
     * Creates crew_table if it is absent; cruise_id holds the value that saveCrewMember takes from
     * the Place's getId().
     */
    public long createCrewTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String createStatement = "CREATE TABLE IF NOT EXISTS crew_table(" +
                    "id INTEGER PRIMARY KEY," +
                    "cruise_id INTEGER," +
                    "firstname TEXT," +
                    "lastname TEXT," +
                    "profile_image_fileurl TEXT," +
                    "member_type INTEGER," +
                    "created_timestamp REAL," +
                    "FOREIGN KEY(cruise_id) REFERENCES cruise_table(id) ON DELETE CASCADE" +
                    ")";
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Removes crew_table and all crew rows; getInstance calls it only on the first run, before
     * createAllTables recreates the table.
     */
    public long dropCrewTable() {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result = 0;
            String dropStatement = "DROP TABLE IF EXISTS crew_table";
            try {
                db.execSQL(dropStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }

    /**
     * Deletes every crew row linked to the cruise id and returns 0 even when none match, or -1 on
     * SQLException.
     */
    public long deleteCrewForCruise(long quid) {
        synchronized(this) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteStatement;
            deleteStatement = "DELETE FROM crew_table WHERE cruise_id = "+quid+";";
            long result = 0;
            try {
                db.execSQL(deleteStatement);
            } catch (SQLException e) {
                Log.e("SQLException", e.getLocalizedMessage());
                result = -1;
            }
            return result;
        }
    }


}
