/*
 * Reads a prebuilt SQLite word database that ensureDatabase copies in from numbered asset parts,
 * and turns its rows into the app's catalog, search and translation models. One WORD table holds
 * labels for every level: a row's level comes from which of category_id, subcategory_id,
 * subsubcategory_id and word_id are set, and language_id picks the language. A STRUCTURE table
 * maps a word_id to its category path. The class is a lazily created single instance, and every
 * method shares one static SQLiteDatabase handle. runQuery is the locked path most lookups use,
 * and it closes that handle after each call. getInstance must run before ensureDatabase, because
 * the copy path comes from the constructor.
 */
package com.Syvinix.Translate.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Syvinix.Translate.model2.Address2;
import com.Syvinix.Translate.model2.Catalog;
import com.Syvinix.Translate.model2.Item;
import com.Syvinix.Translate.model2.Section;
import com.Syvinix.Translate.model2.Tally;
import com.Syvinix.Translate.model2.TextPair;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Helper whose methods each reopen the database through getReadableDatabase or
 * getWritableDatabase, because runQuery and getSubcategoryIds close the shared handle when they
 * finish.
 */
public class WordDatabaseHelper extends SQLiteOpenHelper
{    private static String DATABASE_PATH;

    /**
     * The file name the helper opens, the name onUpgrade deletes and the name the asset parts are
     * copied to, so all three refer to the same file.
     */
    private static final String DATABASE_NAME = "bauhausMaydayDB1copy.sqlite";

    /**
     * Only its write lock is taken, in runQuery, so every runQuery call is fully exclusive and
     * none run side by side.
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private final Lock writeLock = readWriteLock.writeLock();

    /**
     * Set once by getInstance. runQuery also synchronizes on it, so it must be non-null before any
     * query runs.
     */
    private static WordDatabaseHelper instance = null;

    /**
     * Static handle shared by all methods and reassigned on each call. A close in one method
     * closes it for every other user.
     */
    private static SQLiteDatabase database;
    /**
     * Builds the catalog tree for one language from three queries: top-level category rows, their
     * subcategory rows, and the subsubcategory rows under them. The rows are then nested by
     * matching id strings. Each Catalog keeps its category_id in description. Each Section keeps
     * its label in id and its subcategory_id in title, and those two fields are what the nested
     * loops compare against.
     */
    public ArrayList<Catalog> loadCategories(String languageId) {

        // A category row is one where only category_id is set. language_id is pasted in unquoted,
        // so it has to be a numeric string.
        String queryCategory = "SELECT * FROM WORD where subcategory_id is null and " +
                "subsubcategory_id is null and word_id is null and category_id not null and " +
                "language_id = " + languageId + " ORDER BY category_id";

        ArrayList<HashMap<String, String>> categoryList = runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, queryCategory);

        ArrayList<Catalog> catalogList = new ArrayList<>();


        // runQuery returns an empty list rather than null, so with no categories the subcategory
        // and subsubcategory queries are never run and an empty list is returned.
        if(categoryList != null && categoryList.size() > 0 ){

            for (int i = 0; i <categoryList.size(); i++) {

                Catalog catalog = new Catalog();
                catalog.name = categoryList.get(i).get("label");
                catalog.description = categoryList.get(i).get("category_id");

                catalogList.add(catalog);

            }

            // The inner select limits subcategory rows to categories that exist in this language.
            // Requiring subsubcategory_id IS NULL keeps deeper rows out.
            String querySubcategory = "SELECT * FROM WORD where category_id IN (SELECT category_id FROM WORD where" +
                    " subcategory_id is NULL AND subsubcategory_id is NULL AND word_id is NULL AND category_id" +
                    " not NULL AND language_id ="+ languageId +" ORDER BY category_id) AND" +
                    " subcategory_id IS NOT NULL AND subsubcategory_id IS NULL AND" +
                    " language_id = "+ languageId + " ORDER BY category_id, subcategory_id";

            ArrayList<HashMap<String, String>> subcategoryList = runQuery(QueryType.RAWQUERY, "WORD", null,
                    null, null, null, querySubcategory);

            // The subquery limits subcategory ids to those that have subsubcategory rows in this
            // language, and the outer filters keep only subsubcategory rows. Subcategory ids are
            // matched here without their category, so the nesting loop below re-checks category_id
            // as well.
            String querySubsubcategory = "SELECT * FROM WORD where subcategory_id IN (SELECT subcategory_id " +
                    "FROM WORD where category_id is not NULL and subcategory_id is not NULL AND subsubcategory_id" +
                    " is not NULL AND word_id is NULL AND language_id = "+ languageId + ") AND" +
                    " subcategory_id IS NOT NULL AND subsubcategory_id IS not NULL AND" +
                    " language_id = " + languageId + " ORDER BY category_id, subcategory_id,subsubcategory_id";

            ArrayList<HashMap<String, String>> subsubcategoryList = runQuery(QueryType.RAWQUERY, "WORD", null,
                    null, null, null, querySubsubcategory);


            // The nesting is a plain triple loop over catalogs, subcategories and
            // subsubcategories, so its cost grows with the product of the three list sizes.
            for (int i = 0; i < catalogList.size(); i++) {

                Catalog sec = catalogList.get(i);

                if (subcategoryList != null) {
                    for (int j = 0; j < subcategoryList.size(); j++) {

                        // Compares the row's category_id string with the catalog's, ignoring case.
                        // A subcategory row with a null category_id would throw here, but the
                        // query's IN clause only returns rows that have a category_id.
                        if (subcategoryList.get(j).get("category_id").equalsIgnoreCase(sec.description)) {

                            Section dD = new Section();
                            dD.id = subcategoryList.get(j).get("label");
                            dD.title = subcategoryList.get(j).get("subcategory_id");

                            if (subsubcategoryList != null) {
                                for (int k = 0; k < subsubcategoryList.size(); k++) {

                                    // An item belongs to a section only when both its category_id
                                    // and its subcategory_id match. Checking the subcategory alone
                                    // would also attach items from another category that reuses
                                    // the same subcategory number.
                                    if (subsubcategoryList.get(k).get("category_id").equalsIgnoreCase(sec.description) &&
                                            subsubcategoryList.get(k).get("subcategory_id").equalsIgnoreCase(dD.title)
                                            ) {
                                        Item dI = new Item();
                                        dI.label = subsubcategoryList.get(k).get("label");
                                        dI.value = subsubcategoryList.get(k).get("subsubcategory_id");
                                        dD.addItem(dI);
                                    }

                                }
                            }

                            sec.addSection(dD);
                        }
                    }
                }
            }
        }
        return catalogList;


    }



    /**
     * Sorts rows in place by the integer before the first ':' or '.' in each label. For example
     * "12: Foo" gives 12, "3. Bar" gives 3, and "Baz" gives 0, so "Baz", "3. Bar", "12: Foo" is
     * the resulting order. Ties keep their order, because Collections.sort is stable.
     */
    public void sortByLabelNumber(ArrayList<HashMap<String, String>> list) {

        Collections.sort(list,
                new Comparator<HashMap<String, String>>() {

                    @Override
                    public int compare(HashMap<String, String> o1,
                                       HashMap<String, String> o2) {

                        // A row without a label makes the contains call below throw
                        // NullPointerException.
                        String objOne = o1.get("label");
                        String objTwo = o2.get("label");
                        int onlyNumOne = 0, onlyNumTwo = 0;

                        // ':' is checked before '.', so "2.1: x" is read up to the colon. That
                        // gives "2.1", which Integer.valueOf rejects with NumberFormatException.
                        // Any label whose prefix is not a whole number fails the same way, and so
                        // does a label whose separator comes first, since that leaves an empty
                        // prefix.
                        if (objOne.contains(":")) {
                            String firstNumberOne = objOne.substring(0,
                                    objOne.indexOf(":"));
                            // Spaces are stripped, so "1 2: x" parses as 12.
                            onlyNumOne = Integer.valueOf(firstNumberOne.replaceAll(":", "").replaceAll(
                                    " ", ""));
                        }
                        else if (objOne.contains(".")) {

                            String firstNumberOne = objOne.substring(0,
                                    objOne.indexOf("."));
                            onlyNumOne = Integer.valueOf(firstNumberOne.replaceAll("\\.", "").
                                    replaceAll(" ", ""));
                        }

                        if (objTwo.contains(":")) {

                            String firstNumberTwo = objTwo.substring(0,
                                    objTwo.indexOf(":"));
                            onlyNumTwo = Integer.valueOf(firstNumberTwo.replaceAll(":", "").replaceAll(
                                    " ", ""));
                        }
                        else if (objTwo.contains(".")) {
                            String firstNumberTwo = objTwo.substring(0,
                                    objTwo.indexOf("."));
                            onlyNumTwo = Integer.valueOf(firstNumberTwo.replaceAll("\\.", "").
                                    replaceAll(" ", ""));
                        }
                        // Compares the parsed numbers directly rather than subtracting them, so a
                        // large gap can't overflow the int result.
                        return onlyNumOne < onlyNumTwo ? -1 : (onlyNumOne > onlyNumTwo ? 1 : 0);
                    }
                });
    }


    /**
     * Closes the shared static handle and then lets SQLiteOpenHelper close its own. Synchronized
     * on this instance, which is the same object runQuery locks on.
     */
    @Override
    public synchronized void close()
    {
        if (database != null) {
            database.close();
        }

        super.close();
    }
    /**
     * The first Context given to getInstance. It is kept for the asset reads and for
     * deleteDatabase in onUpgrade.
     */
    private final Context context;
    /**
     * The name and version parameters are not used: super always gets DATABASE_NAME and
     * DATABASE_VERSION.
     */
    @SuppressLint("SdCardPath")
    private WordDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        // DATABASE_PATH is static but only set here, so getInstance must have run before
        // ensureDatabase, isDatabaseReady or copyDatabaseFromAssets build a path from it. It is
        // the folder the helper itself opens DATABASE_NAME in.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";


        this.context = context;
    }
    /**
     * Returns the one shared helper. Only the first call builds it, so any later context, name,
     * factory or version argument has no effect.
     */
    public static WordDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new WordDatabaseHelper(context, DATABASE_NAME, factory, DATABASE_VERSION);
        }
        return instance;
    }
    /**
     * Serves both as the SQLiteOpenHelper schema version and as the "db_version" preference value.
     * Raising it makes isDatabaseReady report false, so ensureDatabase copies the assets again. It
     * also makes onUpgrade run when an older file is opened.
     */
    private static final int DATABASE_VERSION = 8;
    /**
     * Selects the label of one category-level row in one language. Passing "NULL" in any case for
     * a sub level gives an IS NULL test instead. For example ("3","5","NULL","2") matches
     * category_id 3, subcategory_id 5 and subsubcategory_id NULL, with language_id '2' and word_id
     * NULL, so word rows are left out.
     */
    private String buildCategoryQuery (String category_id, String sub_category_id, String sub_sub_category_id, String language_id){

        String querySql = "SELECT label FROM " + "WORD" + " WHERE category_id =" + category_id +
                " AND language_id = '" + language_id + "' AND subcategory_id" + (!sub_category_id.equalsIgnoreCase("NULL")? " = " + sub_category_id : " is NULL ") +
                " AND subsubcategory_id " + (!sub_sub_category_id.equalsIgnoreCase("NULL")? " = " + sub_sub_category_id + " " : " is NULL ") +
                "AND word_id IS NULL";

        return querySql;
    }



    /**
     * Has no language filter, so it returns the label of a word_id in every language, in the order
     * the table gives them.
     */
    private String buildWordQuery (String word_id){

        String querySql = "SELECT label FROM " + "WORD" + " WHERE word_id = " + word_id;

        return querySql;
    }


    /**
     * Returns, in one language, the labels of every word that STRUCTURE places at the given
     * category path. Ordering by word_id is what lets two calls with different languages line up
     * row by row in getStructurePairs.
     */
    private String buildStructureQuery (String category_id, String sub_category_id, String sub_sub_category_id, String language_id){

        String querySql = "SELECT label FROM " + "WORD" + " WHERE word_id IN (SELECT word_id FROM STRUCTURE WHERE category_id =" + category_id + " AND subcategory_id" + (!sub_category_id
                .equalsIgnoreCase("NULL")? " = " + sub_category_id : " is NULL ") + " AND subsubcategory_id " + (!sub_sub_category_id.equalsIgnoreCase(
                "NULL")? " = "
                + sub_sub_category_id + " " : " is NULL ") + ") AND language_id = '" + language_id + "' order by word_id";

        return querySql;
    }
    /**
     * Database Query Types
     */
    private enum QueryType {
        /**
         * Each runQuery call in this class passes RAWQUERY. EXECUTE and default do nothing and
         * return an empty list.
         */
        INSERT, UPDATE, DELETE, EXECUTE, SELECT, COUNT,RAWQUERY
    }


    /**
     * Reads the subsubcategory rows under one category and subcategory straight through the shared
     * handle, bypassing runQuery's lock. It leaves the handle open and closes only the cursor.
     */
    public ArrayList<Item> getSubSubcategories(String categoryId,String subcategoryId, String languageId)
    {
        database = this.getReadableDatabase();
        ArrayList<Item> itemList = new ArrayList<>();

        // All three ids are pasted in unquoted, so they must be numeric strings.
        String querySubsubcategory = "SELECT * FROM WORD where subcategory_id = "+subcategoryId+" AND category_id="+categoryId+" AND subcategory_id IS NOT NULL AND subsubcategory_id" +
                " IS not NULL AND language_id = " + languageId + " ORDER BY category_id, subcategory_id,subsubcategory_id";

        Cursor cursor = database.rawQuery(querySubsubcategory, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Item dI = new Item();
                    dI.label = cursor.getString(cursor.getColumnIndex("label"));
                    // getInt turns a NULL subsubcategory_id into 0, but the query already excludes
                    // NULLs. Prepending "" makes the value a String, for example 4 becomes "4".
                    dI.value = "" + cursor.getInt(cursor.getColumnIndex("subsubcategory_id"));
                    itemList.add(dI);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itemList;
    }




    /**
     * Copies every row of a cursor into Tally objects, mapping columns to fields as they stand:
     * subcategory_id to done, subsubcategory_id to failed, language_id to skipped, category_id to
     * total and word_id to pending. NULL id columns become 0. The cursor is left open for the
     * caller to close.
     */
    private ArrayList<Tally> readWordItems(Cursor cursor)
    {
        ArrayList<Tally> itemList = new ArrayList<>();

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Tally dI = new Tally();
                    if (!cursor.isAfterLast())
                    {
                        dI.label = cursor.getString(cursor.getColumnIndex("label"));
                        dI.done = cursor.getInt(cursor.getColumnIndex("subcategory_id"));
                        dI.failed = cursor.getInt(cursor.getColumnIndex("subsubcategory_id"));
                        dI.skipped = cursor.getInt(cursor.getColumnIndex("language_id"));
                        dI.total = cursor.getInt(cursor.getColumnIndex("category_id"));
                        dI.pending = cursor.getInt(cursor.getColumnIndex("word_id"));
                        itemList.add(dI);
                    }
                }
                while (cursor.moveToNext());
            }

        }
        return itemList;
    }
    /**
     * Finds labels that start with the query text in the languages AppUtils selects. It runs one
     * query per level and joins the results: categories first, then subcategories,
     * subsubcategories and words. Each group is sorted by label ignoring case, so the combined
     * list is not sorted as a whole.
     */
    public ArrayList<Tally> searchWords(String query)
    {
        database = this.getReadableDatabase();
        ArrayList<Tally> finalList;

        // Inserted inside parentheses in each query, so any OR it contains stays grouped under the
        // surrounding ANDs.
        String languageQuery = AppUtils.buildLanguageIdQuery();

        // the search text is bound as a LIKE prefix argument
        String[] searchArgs = new String[]{query + "%"};

        // SQLite's LIKE ignores ASCII case by default, so "ap%" also matches "Apple". A '%' or '_'
        // typed in the query still acts as a wildcard, because the pattern is not escaped.
        String queryCategory =
                "select * from WORD where label like ?" +
                        " and (" + languageQuery + ")" +
                        " and category_id is not NULL and subcategory_id is NULL and subsubcategory_id is NULL and word_id is NULL ORDER BY " +
                        "label COLLATE NOCASE";

        String querySubcategory =
                "select * from WORD where label like ?" +
                        " and (" + languageQuery + ")" +
                        " and category_id is not NULL and subcategory_id is not NULL and subsubcategory_id is NULL " +
                        " and word_id is NULL ORDER BY " +
                        "label COLLATE NOCASE";

        String querySubsubcategory = "select * from WORD where label like ?" +
                " and (" + languageQuery + ")" +" and category_id is not NULL and subcategory_id is not NULL and subsubcategory_id is not NULL " +
                " and word_id is NULL ORDER BY " +
                "label COLLATE NOCASE";

        String queryWord = "select * from word where label like ?" +
                " and (" + languageQuery + ") and word_id is not NULL ORDER BY label COLLATE NOCASE";


        // All four cursors stay open until every group has been read into the list.
        Cursor cursorCategory = database.rawQuery(queryCategory, searchArgs);
        Cursor cursorSubcategory = database.rawQuery(querySubcategory, searchArgs);
        Cursor cursorSubsubcategory = database.rawQuery(querySubsubcategory, searchArgs);
        Cursor cursorWord = database.rawQuery(queryWord, searchArgs);

        finalList = new ArrayList<Tally>();
        finalList.addAll(readWordItems(cursorCategory));
        finalList.addAll(readWordItems(cursorSubcategory));
        finalList.addAll(readWordItems(cursorSubsubcategory));
        finalList.addAll(readWordItems(cursorWord));

        if (cursorCategory != null && cursorSubcategory != null && cursorSubsubcategory != null && cursorWord != null)
        {
            cursorCategory.close();
            cursorSubcategory.close();
            cursorSubsubcategory.close();
            cursorWord.close();
        }

        return finalList;
    }

    /**
     * Pairs the words of one category path in two languages by position, so item i of the primary
     * list pairs with item i of the secondary list. The result is as long as the shorter list: 5
     * primary and 4 secondary labels give 4 pairs.
     */
    public ArrayList<Address2> getStructurePairs(String category_id, String sub_category_id, String
            sub_sub_category_id,
                                                 String primaryLanguage, String secondaryLanguage)
    {

        ArrayList<Address2> wordPairs = new ArrayList<>();

        String queryOne = buildStructureQuery (category_id, sub_category_id,
                sub_sub_category_id, primaryLanguage);

        String querySecond = buildStructureQuery (category_id, sub_category_id,
                sub_sub_category_id, secondaryLanguage);

        Log.e("queryOne",""+queryOne);
        Log.e("querySecond", "" + querySecond);

        ArrayList<HashMap<String, String>> listOne= runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, queryOne);

        ArrayList<HashMap<String, String>> listSecond = runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, querySecond);

        // Only for category "1" with subcategory "7" are both lists reordered by their numeric
        // label prefix instead of by word_id. The pairing then depends on the two languages'
        // labels sorting the same way.
        if(category_id.equals("1") && sub_category_id.equals("7")){
            sortByLabelNumber(listOne);
            sortByLabelNumber(listSecond);

        }

        // runQuery never returns null, so in practice this only checks that both lists have rows.
        if (listOne != null && listSecond != null && listOne.size()>0 && listSecond.size() > 0) {

            for
                    (int i = 0; i < listOne.size() && i < listSecond.size(); i++) {

                Address2 a = new Address2();
                a.leftWord = listOne.get(i).get("label");
                a.rightWord = listSecond.get(i).get("label");
                wordPairs.add(a);

            }
        }

        return wordPairs;
    }


    /**
     * Each query returns one word's labels across all languages, so row i of one word pairs with
     * row i of the other. With the same number of languages per word, the pairs line up language
     * by language.
     */
    public ArrayList<Address2> getWordPairs(String word_id_one, String word_id_two)
    {

        ArrayList<Address2> wordPairs = new ArrayList<>();

        String queryOne = buildWordQuery(word_id_one);
        String querySecond = buildWordQuery(word_id_two);

        ArrayList<HashMap<String, String>> listOne= runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, queryOne);

        ArrayList<HashMap<String, String>> listSecond = runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, querySecond);

        if (listOne != null && listSecond != null && listOne.size()>0 && listSecond.size() > 0) {

            for (int i = 0; i < listOne.size() && i < listSecond.size(); i++) {

                Address2 a = new Address2();
                a.leftWord = listOne.get(i).get("label");
                a.rightWord = listSecond.get(i).get("label");
                wordPairs.add(a);

            }
        }

        return wordPairs;
    }

    /**
     * Collects subcategory_id from every row of one category and language. Deeper rows such as
     * subsubcategory and word rows also match, so an id can appear more than once.
     */
    public ArrayList<Integer> getSubcategoryIds(int category_id, int language_id)
    {
        ArrayList<Integer> subcategoryIdList = new ArrayList<>();
        Cursor cursor = null;

        try
        {
            database = this.getReadableDatabase();
            // Both ids are ints, so the pasted values are always numeric.
            String query =
                    "SELECT * FROM " + "WORD" + " WHERE " + "category_id" +
                            "=" + category_id +
                            " and " + "language_id" + " = " + language_id +
                            " and " + "subcategory_id" + " is not NULL";

            cursor = database.rawQuery(query, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        subcategoryIdList.add(cursor.getInt(cursor.getColumnIndex("subcategory_id")));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        catch (final SQLiteException e)
        {
            Log.e(this.getClass().getSimpleName(), "Could not create or Open the database");
        }
        finally
        {
            // Closes the shared static handle in every case, including after an SQLiteException.
            // Later callers then have to reopen it.
            if (database != null)
            {
                database.close();
            }
        }

        return subcategoryIdList;
    }


    /**
     * Looks up where word_id sits in STRUCTURE and returns the translation pair for the deepest
     * level that is set. For example category 2, subcategory 5 and a NULL subsubcategory lead to
     * queryTranslation("2","5","NULL",…). When there are no rows, an empty TextPair is returned.
     */
    public TextPair getStructureTranslation(int word_id, String keyLang, String valueLang)
    {
        int subSubCategoryId = 0;
        int subCategoryId = 0;
        int categoryId = 0;

        String querySubsubcategory = "select * from Structure where word_id="+word_id+"";

        Cursor cursor = null;
        database = this.getReadableDatabase();
        cursor = database.rawQuery(querySubsubcategory, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When there are several rows, each one overwrites the ids, so the last row the
                // cursor returns is the one used. NULL columns read as 0.
                do {
                    categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                    subCategoryId = cursor.getInt(cursor.getColumnIndex("subcategory_id"));
                    subSubCategoryId = cursor.getInt(cursor.getColumnIndex("subsubcategory_id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // 0 means that level is not set, so the checks go from the deepest level up. Each level
        // that is not used is passed as the "NULL" marker that buildCategoryQuery turns into IS
        // NULL.
        if (subSubCategoryId != 0 && subCategoryId != 0 && categoryId != 0) {

            return queryTranslation("" + categoryId, "" + subCategoryId, "" + subSubCategoryId, keyLang,
                    valueLang);
        } else if (subCategoryId != 0 && categoryId != 0) {
            return queryTranslation("" + categoryId, "" + subCategoryId, "NULL", keyLang,valueLang);

        } else if (categoryId != 0) {
            return queryTranslation("" + categoryId, "NULL", "NULL", keyLang, valueLang);
        }

        return new TextPair();
    }



    /**
     * Looks up the same category-level row in two languages and puts the first label of each into
     * key and value.
     */
    public TextPair queryTranslation(String category_id, String sub_category_id, String sub_sub_category_id,
                                     String keyLang, String valueLang)
    {

        String queryOne = buildCategoryQuery(category_id, sub_category_id, sub_sub_category_id, keyLang);

        String querySecond = buildCategoryQuery(category_id, sub_category_id, sub_sub_category_id, valueLang);

        ArrayList<HashMap<String, String>> listOne= runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, queryOne);

        ArrayList<HashMap<String, String>> listSecond = runQuery(QueryType.RAWQUERY, "WORD", null,
                null, null, null, querySecond);

        // When either language has no row, both key and value stay unset, not half filled.
        TextPair textPair = new TextPair();
        if (listOne != null && listSecond != null) {

            if (listOne.size() > 0 && listSecond.size() > 0) {
                textPair.key = listOne.get(0).get("label");
                textPair.value = listSecond.get(0).get("label");
            }

        }
        return textPair;
    }






   /**
    * Left empty because the real database is copied in from assets by ensureDatabase, not built
    * with SQL.
    */
   @Override
   public void onCreate(SQLiteDatabase db)
   {

    }

    /**
     * Deletes the database file whenever the stored schema version is older than DATABASE_VERSION.
     * It does not copy anything back: ensureDatabase re-copies only when the "db_version"
     * preference no longer matches.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion)
        {
            // The return value is only logged. When the file is already gone, it is false and
            // nothing else happens.
            boolean isDeleted = context.deleteDatabase(DATABASE_NAME);
            if(isDeleted)
            {
                Log.e("isDeleted", "" + isDeleted);
            }


        }
    }

    /**
     * Initial Database Setup.
     */
    public void ensureDatabase(Context myContext) throws IOException
    {
        // Checks the preference version and whether the file opens. When either check fails, it
        // rebuilds the file from the asset parts.
        if (!isDatabaseReady(myContext))
        {
            // create an empty database file
            this.getReadableDatabase().close();

            // now overwrite that database file with the one from the resources
            try
            {
                // The getReadableDatabase call just before this has already created the databases
                // folder and the file, so the output stream below has a path to write to.
                copyDatabaseFromAssets();
                // The version is stored only after a successful copy. A failed copy leaves the old
                // value, so the next start tries again.
                PreferenceHelper.putInt(myContext, "db_version", DATABASE_VERSION);
            }
            catch (final IOException e)
            {
                // The IOException is rethrown as an Error, which a caller catching only
                // IOException will not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check whether the database is ready to use. Assume a database is ready if it has the correct version
     * data and the corresponding file can be opened.
     */
    private boolean isDatabaseReady(Context myContext)
    {
        // Ready only when the stored "db_version" equals DATABASE_VERSION and the file opens. A
        // missing preference gives -1, and a version such as 7 against 8 gives false without even
        // opening the file.
        boolean ready = false;
        // PreferenceHelper holds the version of the last completed copy, and ensureDatabase writes
        // it only after the copy succeeds.
        int version = PreferenceHelper.getInt(myContext, "db_version", -1);

        if (version != -1)
        {
            if (version == DATABASE_VERSION)
            {
                SQLiteDatabase checkDB = null;

                try
                {

                    final String myPath = DATABASE_PATH + DATABASE_NAME;
                    checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
                catch (final SQLiteException e)
                {
                    // database does't exist yet.
                }

                if (checkDB != null)
                {
                    checkDB.close();
                }

                // True only when openDatabase returned a handle. That handle is closed just above,
                // so only the result survives.
                ready = checkDB != null ? true : false;
            }
        }

        return ready;
    }

    /**
     * Copies the database from the local assets-folder to the just created empty
     * database in the system folder, from where it can be accessed and handled. This
     * is done by transferring a bytestream.
     */
    @SuppressLint("DefaultLocale")
    private void copyDatabaseFromAssets() throws IOException{

        // Open the empty db as the output stream
        final String outFileName = DATABASE_PATH + DATABASE_NAME;
        // FileOutputStream truncates the file, so the copy fully replaces the empty file created
        // earlier. When the first asset part is missing, the file is left empty.
        final OutputStream myOutput = new FileOutputStream(outFileName);


        // transfer bytes from the inputfile to the outputfile
        final byte[] buffer = new byte[1024];
        int length;


        // Lists the files at the root of the assets folder. binarySearch needs that list sorted,
        // which is why it is sorted next.
        final AssetManager mg = this.context.getAssets();
        final String[] assets = mg.list("");
        // Without this sort, binarySearch results on the unsorted list would be undefined and
        // could skip parts that exist.
        Arrays.sort(assets);


        // The loop tries part numbers 1 through 9. A tenth part would be ignored.
        final int maxParts = 10;
        // assemble DB
        for (int i = 1; i < maxParts; i++)
        {
            // The parts are appended in number order, and the first missing number ends the copy.
            // For example parts 1, 2 and 3 with no part 4 give a file made of those three parts
            // joined in order.
            final String assetFile = String.format("bauhausMaydayNew%d.sqlite", i);


            // check availability of the first assets
            final int index = Arrays.binarySearch(assets, assetFile);
            // A negative index from binarySearch means the part is not in the assets.
            if (index < 0)
            {
                break;
            }

            // Each part is streamed through the 1024-byte buffer and appended to the same output.
            final InputStream is = mg.open(assetFile);
            while ((length = is.read(buffer)) != -1)
            {
                myOutput.write(buffer, 0, length);
            }
            is.close();
        }
        // Flushed and closed only after the last part, so the database is written as one
        // continuous file.
        myOutput.flush();
        myOutput.close();

    }

    /**
     * Run Queries
     * @param QUERYTYPE Type of query to be executed. EXECUTE queries are not run.
     * @param table Table to be queried. This is ignored for EXECUTE and RAWQUERY.
     * @param values Values to be updated. This is only used for INSERT and UPDATE statement type.
     * @param whereClause Where clause for UPDATE, DELETE and SELECT query. The optional WHERE
     *            statement identifies which row/rows will be selected, updated or deleted. It's
     *            ignored for INSERT and EXECUTE queries.
     * @param whereArgs The whereClause parameter can also include zero or more place holders by using
     *            the question mark (?) symbol. If the placeholder is used then the argument will be
     *            bound to the where clause.
     * @param orderBy Order by clause on the query
     * @param sql SQL statement, only used if the query type is RAWQUERY.
     */
    public ArrayList<HashMap<String, String>> runQuery(final QueryType QUERYTYPE, final String table,
                                                       final ContentValues values, final String whereClause, final String[] whereArgs, final String orderBy,
                                                       final String sql)
    {
        // Runs one database operation and returns its rows as a list of column-name-to-string
        // maps. It holds both the write lock and a monitor on the instance for the whole call. Any
        // exception is printed and swallowed, and the rows gathered so far are still returned,
        // usually none. The shared handle is closed before returning.
        this.writeLock.lock();

        // Same monitor as close(), so a close cannot run in the middle of a query.
        synchronized (instance)
        {

            final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            try
            {
                // Used only by COUNT, which returns one row: {"count": "N"}.
                final HashMap<String, String> map = new HashMap<String, String>();

                switch (QUERYTYPE)
                {
                    case INSERT:
                        this.database = this.getWritableDatabase();
                        this.database.insert(table, null, values);

                        break;
                    case UPDATE:
                        this.database = this.getWritableDatabase();
                        this.database.update(table, values, whereClause, whereArgs);
                        break;
                    case DELETE:
                        this.database = this.getWritableDatabase();
                        this.database.delete(table, whereClause, whereArgs);
                        break;
                    case COUNT:
                        this.database = this.getReadableDatabase();
                        // queryNumEntries returns a long, and the cast to int truncates any count
                        // above Integer.MAX_VALUE.
                        final int count = (int) DatabaseUtils.queryNumEntries(this.database, table);// this returns long
                        map.put("count", String.valueOf(count));
                        data.add(map);
                        break;
                    case SELECT:
                        this.database = this.getReadableDatabase();
                        final Cursor cursor = this.database.query(table, // a. table
                                null, // b. column names
                                whereClause, // c. selections
                                whereArgs, // d. selections args
                                null, // e. group by
                                null, // f. having
                                orderBy); // g. order by

                        final int column_count = cursor.getColumnCount();
                        while (cursor.moveToNext())
                        {
                            final HashMap<String, String> hashMap = new HashMap<String, String>();
                            for (int i = 0; i < column_count; i++)
                            {
                                hashMap.put(cursor.getColumnName(i), cursor.getString(i));
                            }
                            data.add(hashMap);
                        }
                        cursor.close();
                        break;
                    case RAWQUERY:
                        this.database = this.getReadableDatabase();
                        // No bind arguments are passed, so every value must already be in sql.
                        // getString gives null for NULL columns, so those map keys have null
                        // values.
                        final Cursor cursor1 = this.database.rawQuery(sql, null);

                        final int column_count1 = cursor1.getColumnCount();
                        while (cursor1.moveToNext())
                        {
                            final HashMap<String, String> hashMap = new HashMap<String, String>();
                            for (int i = 0; i < column_count1; i++)
                            {
                                hashMap.put(cursor1.getColumnName(i), cursor1.getString(i));
                            }
                            data.add(hashMap);
                        }

                        cursor1.close();
                        break;
                    case EXECUTE:
                    default:
                        break;
                }
            }
            catch (final Exception ex)
            {
                // On failure, after a cursor was opened, the cursor is not closed here, but the
                // database close in finally still runs.
                ex.printStackTrace();
            }
            finally
            {
                // Closing after every call means the next method that uses the shared handle has
                // to reopen it.
                if (this.database != null)
                {
                    this.database.close();
                }

                // Unlocked in finally so a failed query cannot leave the lock held and block every
                // later call.
                this.writeLock.unlock();
            }
            // Runs after finally, so the handle is already closed. Only plain string maps are
            // returned, never a live cursor.
            return data;
        }
    }
}
