/*
 * Loads signal-flag data from a JSON asset chosen by locale and turns it into categories.
 * loadCategories picks the file through signalsFileFor, using the saved app locale or else the
 * device default. It reads the whole asset and hands the text to parseCategories, which builds one
 * FlagCategory per array entry. Each category gets either direct flags or subcategories, depending
 * on the first entry of its flags array. loadFlags flattens all of this into one list and stamps
 * each flag with a display label chosen from its category's icon name.
 */
package com.Syvinix.Translate.model2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlagCategory implements Serializable {
    public String name = "";
    public String icon = "";
    public ArrayList<Flag> flags = new ArrayList<Flag>();
    public ArrayList<FlagSubCategory> subCategories = new ArrayList<FlagSubCategory>();

    /**
     * Checks only the first element of flags: if it carries sub_cat_name, every element is read as
     * a subcategory, otherwise every element is read as a flag. A mixed array is therefore parsed
     * entirely one way. Elements that are not objects are logged and skipped, and a missing or
     * empty array leaves both lists empty.
     */
    public FlagCategory(JSONObject jObject)
    {
        name = jObject.optString("cat_name", "");
        icon = jObject.optString("cat_icon", "");

        JSONArray flagsArray = jObject.optJSONArray("flags");
        if(flagsArray != null && flagsArray.length() > 0)
        {
            if(flagsArray.optJSONObject(0) != null &&
                    flagsArray.optJSONObject(0).optString("sub_cat_name", null) != null)
            {
                for(int i = 0; i < flagsArray.length(); i++)
                {
                    try {
                        JSONObject subObject = flagsArray.getJSONObject(i);
                        FlagSubCategory subCategory = new FlagSubCategory(subObject);
                        subCategories.add(subCategory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                for(int i = 0; i < flagsArray.length(); i++)
                {
                    try {
                        JSONObject subObject = flagsArray.getJSONObject(i);
                        Flag flag = new Flag(subObject);
                        flags.add(flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class, so every Flag is bound to an enclosing FlagCategory instance, and
     * serializing a Flag also serializes that category.
     */
    public class Flag implements Serializable {
        public String name = "";
        public String icon = "";
        public String description = "";
        public FlagDetails details = null;
        /**
         * Empty after parsing; loadFlags fills it in.
         */
        public String label = "";

        public Flag(JSONObject subObject)
        {
            name = subObject.optString("flag_name", "");
            icon =  subObject.optString("flag_icon", "");
            description =  subObject.optString("flag_description", "");

            // details stays null when flag_details is missing or is not an object, so callers must
            // check it before use.
            if(subObject.optJSONObject("flag_details") != null)
            {
                details =  new FlagDetails(subObject.optJSONObject("flag_details"));
            }
        }
    }

    public class  FlagDetails implements Serializable {
        public String letter = "";
        public String radio = "";
        public String description = "";
        public String morse = "";
        public String regatta = "";

        /**
         * Each field falls back to an empty string when its key is absent.
         */
        public FlagDetails(JSONObject subObject)
        {
            letter = subObject.optString("letter", "");
            radio = subObject.optString("radio", "");
            description = subObject.optString("description", "");
            morse = subObject.optString("morse", "");
            regatta = subObject.optString("regatta", "");
        }
    }

    public class FlagSubCategory implements Serializable {
        public String name = "";
        public ArrayList<Flag> flags = new ArrayList<Flag>();

        /**
         * Reads sub_flags as flags; without that array the subcategory has only a name. Elements
         * that are not objects are logged and skipped.
         */
        public FlagSubCategory(JSONObject jObject)
        {
            name = jObject.optString("sub_cat_name", "");

            JSONArray subFlagsArray = jObject.optJSONArray("sub_flags");
            if(subFlagsArray != null)
            {
                for(int i = 0; i < subFlagsArray.length(); i++)
                {
                    try {
                        JSONObject subObject = subFlagsArray.getJSONObject(i);
                        Flag flag = new Flag(subObject);
                        flags.add(flag);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Flattens categories into one list in file order, walking the subcategories when a category
     * has any and its direct flags otherwise. A flag gets the flag string as its label when the
     * category icon contains one of four markers, and the signal string otherwise. Returns an
     * empty list when the asset cannot be read.
     */
    public static ArrayList<Flag> loadFlags(Context context)
    {
        ArrayList<FlagCategory> categories = loadCategories(context);
        ArrayList<Flag> flags = new ArrayList<Flag>();

        if(categories != null)
        {
            for(FlagCategory category: categories)
            {
                if(category.subCategories != null &&
                        category.subCategories.size() > 0)
                {
                    for(FlagSubCategory subCategory: category.subCategories)
                    {
                        for(Flag flag: subCategory.flags)
                        {
                            String label = context.getString(R.string.signal);

                            if(category.icon.contains("signalflag") ||
                                    category.icon.contains("regattaflag") ||
                                    category.icon.contains("numberflag") ||
                                    category.icon.contains("icon_antwort"))
                            {
                                label = context.getString(R.string.flag);
                            }

                            // Writes the label onto the parsed Flag itself, so it travels with the
                            // instance in the returned list.
                            flag.label = label;
                            flags.add(flag);
                        }
                    }
                }
                else
                {
                    for(Flag flag: category.flags)
                    {
                        String label = context.getString(R.string.signal);

                        if(category.icon.contains("signalflag") ||
                                category.icon.contains("regattaflag") ||
                                category.icon.contains("numberflag") ||
                                category.icon.contains("icon_antwort"))
                        {
                            label = context.getString(R.string.flag);
                        }

                        flag.label = label;
                        flags.add(flag);
                    }
                }
            }
        }

        return  flags;
    }

    /**
     * A saved locale string takes precedence over the device locale. Returns null when the asset
     * cannot be opened or read, but an empty list when its JSON does not parse, so callers must
     * handle both cases.
     */
    public static ArrayList<FlagCategory> loadCategories(Context context)
    {
        String json = null;
        try {


            SharedPreferences languagePrefs = context.getApplicationContext().getSharedPreferences(AppUtils.languagePrefsFile,
                    Context.MODE_PRIVATE);

            String locale = languagePrefs.getString(AppUtils.selectedLocaleKey,
                    null);

            String inputFileName  = "";

            if(locale != null) {
                inputFileName = signalsFileFor(locale);
            }
            else
            {
                Locale deviceLocale = Locale.getDefault();
                Locale.setDefault(deviceLocale);
                inputFileName = signalsFileFor(deviceLocale.toString());
            }


            InputStream is = context.getAssets().open(inputFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return parseCategories(json);
    }

    /**
     * Matches by substring in a fixed order; a locale containing "de", a null locale or an
     * unmatched one all yield the German file. Example: "fr_FR" gives signals_fr.json, while
     * "de_AT" stops at the first test and stays German. Matching is case-sensitive, so only
     * lowercase codes match.
     */
    public static String signalsFileFor(String locale)
    {
        String inputFileName = "signals_de.json";

        if(locale != null)
        {
            if(!locale.contains("de"))
            {
                if(locale.contains("en"))
                {
                    inputFileName = "signals_en.json";
                }
                else  if(locale.contains("fr"))
                {
                    inputFileName = "signals_fr.json";
                }
                else  if(locale.contains("nl"))
                {
                    inputFileName = "signals_nl.json";
                }
                else  if(locale.contains("da"))
                {
                    inputFileName = "signals_da.json";
                }
                else  if(locale.contains("es"))
                {
                    inputFileName = "signals_es.json";
                }
                else  if(locale.contains("it"))
                {
                    inputFileName = "signals_it.json";
                }else  if(locale.contains("pt"))
                {
                    inputFileName = "signals_pt.json";
                }
                else  if(locale.contains("tr"))
                {
                    inputFileName = "signals_tr.json";
                }
                else  if(locale.contains("el"))
                {
                    inputFileName = "signals_el.json";
                }
            }
        }
        Log.e("file name:","" + inputFileName);
        return inputFileName;
    }

    /**
     * Builds one category per flag_category element. A null response or a missing array yields an
     * empty list, and a JSONException keeps the categories built before it.
     */
    public static ArrayList<FlagCategory> parseCategories(String response)
    {
        ArrayList<FlagCategory> categories = new ArrayList<FlagCategory>();

        if(response != null)
        {
            try {
                JSONObject jObject = new JSONObject(response);

                JSONArray flagCategoryArray = jObject.optJSONArray("flag_category");
                if(flagCategoryArray != null)
                {
                    for(int i = 0; i< flagCategoryArray.length(); i++)
                    {
                        JSONObject subObject = flagCategoryArray.getJSONObject(i);
                        FlagCategory category = new FlagCategory(subObject);
                        categories.add(category);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return categories;
    }
}
