/*
 * Builds a fixed, alphabetically sorted list of third-party entries once, at construction, and
 * exposes it as LiveData. A second LiveData carries the URL of the most recently selected entry.
 * The fragment observes both: it renders the list and opens each URL it receives. Because the view
 * model outlives configuration changes, the list is built once per owner scope and the last
 * selected URL stays stored.
 */
package com.Syvinix.Translate.thirdparty;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThirdPartyViewModel extends AndroidViewModel implements ThirdPartyViewModelContract {

    /**
     * Holds the last URL passed to selectUrl. LiveData keeps it, so any new observer receives it
     * on becoming active.
     */
    private final MutableLiveData<String> selectedUrl = new MutableLiveData<>();
    /**
     * Set once in the constructor and never replaced elsewhere in this class.
     */
    private final MutableLiveData<List<ThirdPartyItem>> items = new MutableLiveData<>();

    public ThirdPartyViewModel(Application application) {
        super(application);

        // setValue delivers synchronously and must run on the main thread, which is where the
        // fragment asks ViewModelProviders for the instance.
        items.setValue(createItems());
    }

    private List<ThirdPartyItem> createItems() {
        // This is only the initial capacity; the ArrayList grows past it if more entries are
        // added.
        int expectedSize = 14;
        List<ThirdPartyItem> items = new ArrayList<>(expectedSize);

        // Entries can be added in any order because the sort below fixes the displayed order.
        // Descriptions are shown as written, in German or English.
        items.add(new ThirdPartyItem("Adjust",
                "Adjust ist die Mobile Measurement Company: Wir vereinen alle Ihre Marketingaktivitäten " +
                        "auf einer leistungsstarken Plattform und geben Ihnen die " +
                        "Erkenntnisse, die Sie für die Skalierung Ihres Unternehmens benötigen.",
                "https://github.com/adjust/android_sdk/blob/master/MIT-LICENSE"));
        items.add(new ThirdPartyItem("Android Support Library",
                "Die Android Support Library bietet eine Reihe von Funktionen, die nicht in das Framework integriert sind. " +
                        "Diese Bibliotheken bieten rückwärtskompatible Versionen neuer Funktionen, bieten nützliche Oberflächenelemente, die nicht im Framework enthalten sind, " +
                        "und bieten eine Reihe von Hilfsmitteln, auf die Apps zurückgreifen können.",
                "https://developer.android.com/topic/libraries/support-library/index.html"));
        items.add(new ThirdPartyItem("Google Play Services",
                "Mit den Google Play-Diensten kann Ihre App die neuesten, von Google unterstützten Funktionen wie Maps, Google+ und mehr " +
                        "nutzen, wobei automatische Plattform-Updates als APK über den Google PlayStore " +
                        "verteilt werden. Dies macht es für Ihre Nutzer schneller, Updates zu erhalten und erleichtert es Ihnen, " +
                        "die neuesten Angebote von Google zu integrieren.",
                "https://developers.google.com/android/guides/overview"));
        items.add(new ThirdPartyItem("Moshi",
                "Eine moderne JSON-Bibliothek für Kotlin und Java.",
                "https://github.com/square/moshi/blob/master/LICENSE.txt"));
        items.add(new ThirdPartyItem("Retrofit",
                "Type-safe HTTP client for Android and Java by Square, Inc.",
                "https://github.com/square/retrofit/blob/master/LICENSE.txt"));
        items.add(new ThirdPartyItem("PermissionsDispatcher",
                "PermissionsDispatcher bietet eine einfache annotationsbasierte API zur Verwaltung von Laufzeitberechtigungen.",
                "https://github.com/permissions-dispatcher/PermissionsDispatcher"));
        items.add(new ThirdPartyItem("Edvrecyclerview",
                "This RecyclerView extension library provides Google's Inbox app like swiping, " +
                        "Play Music app like drag-and-drop sorting and expandable item features.",
                "https://github.com/h6ah4i/android-advancedrecyclerview/blob/develop/LICENSE"));
        items.add(new ThirdPartyItem("Expandablerecyclerview",
                "Expandable RecyclerView can be used with any stock Android RecyclerView to provide expandable items.",
                "https://github.com/bignerdranch/expandable-recycler-view/blob/master/LICENSE"));
        items.add(new ThirdPartyItem("AndroidPdfViewer",
                "Android view for displaying PDFs rendered with PdfiumAndroid",
                "https://github.com/barteksc/AndroidPdfViewer/blob/master/LICENSE"));
        items.add(new ThirdPartyItem("ListViewAnimations",
                "An Android library which allows developers to easily add animations to ListView items",
                "https://github.com/nhaarman/ListViewAnimations/blob/master/LICENSE.txt"));
        items.add(new ThirdPartyItem("NineOldAndroids",
                "Android library for using the Honeycomb animation API on all versions of the platform back to 1.0!",
                "https://github.com/JakeWharton/NineOldAndroids/blob/master/LICENSE.txt"));
        items.add(new ThirdPartyItem("Android-Universal-Image-Loader",
                "Powerful and flexible library for loading, caching and displaying images on Android.",
                "https://github.com/nostra13/Android-Universal-Image-Loader/blob/master/LICENSE"));
        items.add(new ThirdPartyItem("Picasso",
                "A powerful image downloading and caching library for Android",
                "https://github.com/square/picasso/blob/master/LICENSE.txt"));
        items.add(new ThirdPartyItem("Android Segmented",
                "Android-Segmented is a custom view for Android which is based on RadioGroup and RadioButton widget. " +
                        "This implementation is inspired by Segmented Controls for iOS.",
                "https://opensource.org/licenses/mit-license.php"));
        items.add(new ThirdPartyItem("CircleIndicator",
                "a lightweight viewpager indicator",
                "http://www.apache.org/licenses/LICENSE-2.0.txt"));

        // Titles are compared lowercased with the default locale, so letter case does not affect
        // order. At index 7, "android segmented" has a space (32) and
        // "android-universal-image-loader" has a hyphen (45), so Android Segmented sorts first.
        // "android support library" follows it because 'u' comes after 'e'. "androidpdfviewer"
        // comes after all three because 'p' exceeds both space and hyphen. Collections.sort is
        // stable, so titles that differ only in case keep their insertion order.
        Collections.sort(items, (thirdPartyItem, thirdPartyItem2) ->
                thirdPartyItem.getTitle().toLowerCase().compareTo(thirdPartyItem2.getTitle().toLowerCase()));

        return items;
    }

    @Override
    public void selectUrl(String url) {
        // postValue may be called from any thread. The value reaches observers later on the main
        // thread, and if several posts arrive before that dispatch, only the last one is
        // delivered.
        selectedUrl.postValue(url);
    }

    @Override
    public LiveData<List<ThirdPartyItem>> getItems() {
        return items;
    }

    @Override
    public LiveData<String> getUrlEvents() {
        return selectedUrl;
    }
}
