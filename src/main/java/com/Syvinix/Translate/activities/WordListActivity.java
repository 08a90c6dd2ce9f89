package com.Syvinix.Translate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Address2;
import com.Syvinix.Translate.model2.AddressBook;
import com.Syvinix.Translate.model2.Item;
import com.Syvinix.Translate.model2.TextPair;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.WordDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WordListActivity extends AppCompatActivity
{

    /**
     * Expandable list of word groups: one group per AddressBook, its header pair as the group
     * title and each Address2 as a two-column child row.
     */
    private static class WordListAdapter extends BaseExpandableListAdapter {

        private final Context context;
        private ArrayList<AddressBook> groups;
        private ExpandableListView listView;
        private int greyBackground;
        private int whiteBackground;
        private Resources resources;

        /**
         * A null group list is replaced with an empty one, so the count methods below never see
         * null.
         */
        public WordListAdapter(Context context, ArrayList<AddressBook> groups,
                               ExpandableListView listView) {

            if(groups == null) {
                groups =  new ArrayList<AddressBook>();;
            }
            this.context = context;
            this.groups = groups;
            this.listView = listView;

            greyBackground = context.getResources().getColor(R.color.light_grey_btn);
            whiteBackground = this.context.getResources().getColor(R.color.white);
            this.resources  = context.getResources();

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Reuses the recycled row when given; only a fresh row is inflated.
            View createView = convertView;
            if (createView == null) {
                createView = LayoutInflater.from(context).inflate(R.layout.word_list_row, parent, false);
            }
            // Even child rows are grey and odd rows white. Both branches set the colour because a
            // recycled row keeps the colour of its previous position.
            if (childPosition % 2 == 0) {
                createView.setBackgroundColor(greyBackground);
            } else {
                createView.setBackgroundColor(whiteBackground);
            }
            TextView leftWord = (TextView) createView.findViewById(R.id.leftWord);
            TextView rightWord = (TextView) createView.findViewById(R.id.rightWord);
            // The name goes in the left column and the street in the right, matching the
            // left/right language order of the loaded pairs.
            leftWord.setText("" + groups.get(groupPosition).addresses.get(childPosition).leftWord);
            rightWord.setText("" + groups.get(groupPosition).addresses.get(childPosition).rightWord);

            return createView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).addresses.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * The title row shows the header's key on the left and value on the right.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            View createView = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                createView = inflater.inflate(R.layout.word_list_group_title,
                        null);
            }

            TextView leftHeading = (TextView) createView.findViewById(R.id.leftHeading);
            TextView rightHeading = (TextView) createView.findViewById(R.id.rightHeading);
            leftHeading.setText(groups.get(groupPosition).header.key);
            rightHeading.setText(groups.get(groupPosition).header.value);
            ImageView leftArrow = (ImageView) createView.findViewById(R.id.leftArrow);
            ImageView rightArrow = (ImageView) createView.findViewById(R.id.rightArrow);
            // With a single group the arrows are hidden and the group is forced open. Together
            // with the group-click listener and isChildSelectable, this keeps a lone group from
            // being collapsed.
            if(groups.size() > 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);

                if (isExpanded) {
                    leftArrow.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                    rightArrow.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                } else {
                    leftArrow.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                    rightArrow.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
                }
            }else{

                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                listView.expandGroup(groupPosition);
            }

            return createView;
        }

        /**
         * All ids are 0, so ids cannot be reported as stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are selectable only when there is more than one group; with zero groups this
         * returns true, but there are no children.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return groups.size() != 1;
        }

    }

    private WordDatabaseHelper database;
    private boolean fromSearch;

    /**
     * Language ids as used by AppUtils. applyIntent keeps left and right different: when the saved
     * id equals one side, the other side becomes 1 or 2.
     */
    int rightLanguageId = 1;
    int leftLanguageId = 2;
    private String categoryId = "";
    private String subCategoryId = "NULL";
    private String subSubCategoryId = "NULL";
    private String[] languageNames;
    /**
     * Non-zero only for a search opened with a single word id. It is the word id minus
     * (leftLanguageId - 1).
     */
    private int wordIdOffset = 0;
    private boolean hasSubSubCategories = false;
    private ArrayList<Item> subSubCategories;
    private WordListAdapter adapter;
    private ExpandableListView wordListView;
    private TextView leftLanguageText;
    private TextView rightLanguageText;
    private RelativeLayout leftLanguageLayout;
    private RelativeLayout rightLanguageLayout;

    /**
     * Must run before applyIntent, which writes the language labels through these views.
     */
    private void initViews() {

        languageNames = getResources().getStringArray(R.array.Languages);


        wordListView = findViewById(R.id.word_list);
        leftLanguageText = findViewById(R.id.leftLanguage);
        rightLanguageText = findViewById(R.id.rightLanguage);
        leftLanguageLayout = findViewById(R.id.rl_leftLanguage);
        rightLanguageLayout = findViewById(R.id.rl_rightLanguage);
        leftLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker(true);
            }
        });

        rightLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker(false);
            }
        });
    }


    /**
     * Runs the database queries off the main thread and hands the built groups to showWordGroups
     * on the main thread. Each run fills its own list, so a reload never touches the list the
     * current adapter shows.
     */
    public class WordLoadTask extends AsyncTask<Void, Void, Void>
    {
        String label = "";
        ArrayList<AddressBook> groups = new ArrayList<AddressBook>();
        boolean reload;

        public WordLoadTask(boolean reload) {
            this.reload = reload;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (fromSearch)	{

                // Single-word search. The code treats one entry's translations as consecutive ids
                // ordered by language id. Example: offset 40, left language 3 and right language 1
                // fetch word ids 42 and 40.
                if(wordIdOffset != 0) {
                    TextPair translation = database.getStructureTranslation(wordIdOffset, "" + leftLanguageId,"" + rightLanguageId);
                    ArrayList<Address2> wordPairs = database.getWordPairs("" + (wordIdOffset + (leftLanguageId - 1)),
                            "" + (wordIdOffset + (rightLanguageId-1)));

                    AddressBook addressBook = new AddressBook();
                    addressBook.header = translation;
                    addressBook.addresses = wordPairs;
                    groups.add(addressBook);

                } else {
                    // Without sub-sub-categories there is one group for the current category
                    // triple.
                    if (!hasSubSubCategories) {
                        TextPair translation = database.queryTranslation(categoryId, subCategoryId,subSubCategoryId, ""+ leftLanguageId, ""+rightLanguageId);
                        ArrayList<Address2> wordPairs = database.getStructurePairs(categoryId, subCategoryId,subSubCategoryId, "" + leftLanguageId, "" + rightLanguageId);

                        AddressBook addressBook = new AddressBook();
                        addressBook.header = translation;
                        addressBook.addresses = wordPairs;
                        groups.add(addressBook);

                    } else if (subSubCategories != null){
                        for (int i = 0; i < subSubCategories.size(); ++i)
                        {
                            final String subSubCategoryName = subSubCategories.get(i).value;

                            TextPair translation = database.queryTranslation(categoryId, subCategoryId, subSubCategoryName, "" + leftLanguageId, "" + rightLanguageId);
                            ArrayList<Address2> wordPairs = database.getStructurePairs(categoryId, subCategoryId, subSubCategoryName, "" + leftLanguageId, "" + rightLanguageId);

                            AddressBook addressBook = new AddressBook();
                            addressBook.header = translation;
                            addressBook.addresses = wordPairs;
                            groups.add(addressBook);
                        }
                    }
                }
            } else {
                if (!hasSubSubCategories) {
                    TextPair translation = database.queryTranslation(categoryId, subCategoryId, subSubCategoryId, "" + leftLanguageId, "" + rightLanguageId);
                    ArrayList<Address2> wordPairs = database.getStructurePairs(categoryId, subCategoryId, subSubCategoryId, "" + leftLanguageId, "" + rightLanguageId);

                    AddressBook addressBook = new AddressBook();
                    addressBook.header = translation;
                    addressBook.addresses = wordPairs;
                    groups.add(addressBook);

                } else if (subSubCategories != null) {
                    for (int i = 0; i < subSubCategories.size(); ++i)
                    {
                        final String subSubCategoryName = subSubCategories.get(i).value;
                        TextPair translation = database.queryTranslation(categoryId, subCategoryId, subSubCategoryName, "" + leftLanguageId, "" + rightLanguageId);
                        ArrayList<Address2> wordPairs = database.getStructurePairs(categoryId, subCategoryId, subSubCategoryName, "" + leftLanguageId, "" + rightLanguageId);

                        AddressBook addressBook = new AddressBook();
                        addressBook.header = translation;
                        addressBook.addresses = wordPairs;
                        groups.add(addressBook);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Replaces the adapter with one built from these groups.
            showWordGroups(groups,reload);
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the target entry from the intent, settles which language goes on each side, updates
     * the labels, then starts a load. Also used by onNewIntent, so it can run more than once on
     * one instance.
     */
    private void applyIntent(Intent intent)
    {
        leftLanguageId = intent.getIntExtra("language_id", 1);

        fromSearch = intent.getBooleanExtra("fromSearchScreen", false);

        if (fromSearch)
        {
            if (intent.hasExtra("wordID"))
            {
                // Example: word id 42 opened in language 3 gives offset 40. A word id equal to
                // leftLanguageId - 1 gives 0 and makes the task take the category path instead.
                wordIdOffset = intent.getIntExtra("wordID", -1) - (leftLanguageId -1);
            }
            else
                {
                if(intent.hasExtra("subSubCatID")){
                    subSubCategoryId = intent.getStringExtra("subSubCatID");
                    categoryId = intent.getStringExtra("catID");
                    subCategoryId = intent.getStringExtra("subCatID");
                }else{
                    wordIdOffset = 0;
                    categoryId = intent.getStringExtra("catID");
                    subCategoryId = intent.getStringExtra("subCatID");
                    // Looks up sub-sub-categories in the left language. This needs the database,
                    // so onCreate opens it before calling this method. An empty or null result
                    // leaves the single-group mode.
                    ArrayList<Item> subSubCats = database.getSubSubcategories(categoryId, subCategoryId, "" + leftLanguageId);
                    if (subSubCats != null &&  subSubCats.size() > 0){
                        subSubCategories = subSubCats;
                        hasSubSubCategories = true;
                    }
                }
            }
        }
        else
        {
            categoryId = intent.getStringExtra("catID");
            subCategoryId = intent.getStringExtra("subCatID");

            if (intent.hasExtra("subSubCatID")){
                subSubCategoryId = intent.getStringExtra("subSubCatID");
            }
            hasSubSubCategories = intent.getBooleanExtra("isLoadSubSubCat", false);
            if(hasSubSubCategories) {
                // The list comes from the caller as a serializable extra rather than from the
                // database.
                subSubCategories = (ArrayList<Item>) intent.getSerializableExtra("subsubCategoryInfos");
            }

        }


        // Picks the right side before the preference is applied: the saved id, or 1 or 2 if the
        // saved id equals the left side.
        int saved_language_id = AppUtils.getLanguageId(getApplicationContext());
        if(saved_language_id  ==  leftLanguageId){
            if (leftLanguageId != 1) rightLanguageId = 1;
            else rightLanguageId = 2;
        }else{
            rightLanguageId = saved_language_id;
        }

        // The "spinnerLanguageid" preference holds a language id as a decimal string. This class
        // only writes it from an int, so parseInt below gets digits.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WordListActivity.this);

        if (fromSearch)
        {

            // Search path: stores the searched language here. The preference is the one the
            // non-search path reads as the right-side id.
            AppUtils.savePreferenceString(this, "spinnerLanguageid", "" + leftLanguageId);
            String languageId = prefs.getString("spinnerLanguageid", "");
            if (!languageId.equals("")) {
                leftLanguageId = Integer.parseInt(languageId);
            }

            // When the searched language equals the saved one, the pair becomes 1/2 or 2/1 for
            // languages 1 and 2, otherwise that language on the left and 1 on the right.
            if(saved_language_id == leftLanguageId){
                if(leftLanguageId == 1){
                    // Labels index languageNames through languageSortOrder, which maps a language
                    // id to its position in the Languages array.
                    leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                    rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[2]]);
                    rightLanguageId = 2;
                    leftLanguageId = 1;
                }else{
                    if(leftLanguageId == 2){
                        leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[2]]);
                        rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                        rightLanguageId = 1;
                        leftLanguageId = 2;
                    }
                    else
                    {
                        leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[saved_language_id]]);
                        rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                        rightLanguageId = 1;
                        leftLanguageId = saved_language_id;
                    }
                }
            }else{
                // Otherwise the two sides are swapped, so the saved language ends up on the left
                // and the searched one on the right. The labels are set from the ids before the
                // swap to match.
                leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[rightLanguageId]]);
                rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[leftLanguageId]]);
                int temp  = rightLanguageId;
                rightLanguageId = leftLanguageId;
                leftLanguageId = temp;
            }

        }
        else
        {
            // Non-search path: a stored preference overrides the right side chosen above, unless
            // it equals the left side.
            String languageId = prefs.getString("spinnerLanguageid", "");
            if (!languageId.equals("") && Integer.parseInt(languageId) != leftLanguageId) {
                rightLanguageId = Integer.parseInt(languageId);
            }

            // The same tie rule as the search path, applied to the right side.
            if(saved_language_id == rightLanguageId){
                if(rightLanguageId == 1){
                    leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                    rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[2]]);
                    rightLanguageId = 2;
                    leftLanguageId = 1;
                }else{
                    if(rightLanguageId == 2){
                        leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[2]]);
                        rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                        rightLanguageId = 1;
                        leftLanguageId = 2;
                    }
                    else
                    {
                        leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[saved_language_id]]);
                        rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[1]]);
                        rightLanguageId = 1;
                        leftLanguageId = saved_language_id;
                    }
                }
            }else{
                // No tie: the labels show the ids as they stand, with no swap.
                leftLanguageText.setText(languageNames[AppUtils.languageSortOrder[leftLanguageId]]);
                rightLanguageText.setText(languageNames[AppUtils.languageSortOrder[rightLanguageId]]);
            }
        }
        // The first load after the intent is applied. It runs after the ids and labels are final.
        new WordLoadTask(false).execute();
    }

    private void lockOrientation()
    {
        // Portrait is requested on every API level except 26, which keeps the default orientation.
        if (Build.VERSION.SDK_INT == 26)
        {
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Installs a new adapter on each load.
     */
    public void showWordGroups(final ArrayList<AddressBook> groups, boolean reload)
    {
        adapter = new WordListAdapter(this, groups, wordListView);
        wordListView.setAdapter(adapter);
        wordListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so a lone group cannot be collapsed.
                return groups.size() == 1;
            }
        });
    }

    /**
     * Shows a single-choice dialog of all languages for one side. Picking one updates that side
     * and reloads the words.
     */
    public void showLanguagePicker(final boolean isLeft){
        String[] languages =  getResources().getStringArray(R.array.Languages);
        List<String> languageList = new ArrayList<String>();
        for (int i = 0; i < languages.length; i++) {
            languageList.add(languages[i]);

        }
        int currentItem = 0;
        if(isLeft) {
            // The current side's label is matched against the names; indexOf gives -1 when no
            // entry matches.
            currentItem = languageList.indexOf(leftLanguageText.getText().toString());
        }else{
            currentItem = languageList.indexOf(rightLanguageText.getText().toString());
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate( R.layout.spinner_list_view, null);
        ListView listView = (ListView) convertView.findViewById(R.id.listView1);

        final ArrayAdapter<String> langAdapter =
                new ArrayAdapter<String>(this, R.layout.single_choice_list_item, languages);
        String languageTitle;
        if(isLeft)
            languageTitle = getResources().getString(R.string.LeftSpinnerrTitle);
        else
            languageTitle = getResources().getString(R.string.RightSpinnerrTitle);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(languageTitle)
                .setView(convertView)
                .create();

        listView.setAdapter(langAdapter);
        listView.setItemChecked(currentItem, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long arg3)
            {

                dialog.dismiss();
                if(isLeft){
                    // languageIds maps a list position to a language id, the reverse of
                    // languageSortOrder.
                    leftLanguageId = AppUtils.languageIds[position];
                    leftLanguageText.setText(Html.fromHtml(languageNames[position]));
                }else{
                    // Only a right-side pick is persisted, as the id the non-search path reads on
                    // the next start.
                    rightLanguageId =  AppUtils.languageIds[position];
                    AppUtils.savePreferenceString(WordListActivity.this,
                            "spinnerLanguageid", "" + rightLanguageId);
                    rightLanguageText.setText(Html.fromHtml(languageNames[position]));
                }

                // The reload uses the new ids because the task reads the fields when it runs.
                new WordLoadTask(true).execute();
                Log.e("pos1", ""+ position);
                Log.e("language_id", ""+ leftLanguageId );
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The theme must be set before setContentView inflates the layout.
        setTheme(R.style.AppTheme);
        lockOrientation();

        // The database must be open before applyIntent, which may query it on the search path.
        database = WordDatabaseHelper.getInstance(this,null,null,1);
        setContentView(R.layout.word_list);
        // Views must be bound before applyIntent writes the language labels.
        initViews();

        Intent intent = getIntent();
        applyIntent(intent);

        Toolbar toolbar =  findViewById(R.id.toolbar_word_list);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.dictionary);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        applyIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.toolbar_search:
                // Search replaces this screen rather than stacking on it.
                Intent search = new Intent(this, DictionarySearchActivity.class);
                startActivity(search);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    protected void onResume() {

        super.onResume();

    }

}
