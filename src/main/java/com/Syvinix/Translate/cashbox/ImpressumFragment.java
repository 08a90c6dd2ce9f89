/*
 * Shows a three-part screen chosen with a segmented control. The first two segments read a
 * locale-specific asset (about or eula), turn its HTML into plain text and make known phone, email
 * and web strings tappable. The third puts a ThirdPartyFragment into the content frame and hides
 * the text view. Each segment's listener switches which of the text view and the frame is visible.
 * The first segment is checked while the view is built, so the about text is shown at once.
 */
package com.Syvinix.Translate.cashbox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.thirdparty.ChromeTabLauncher;
import com.Syvinix.Translate.thirdparty.ThirdPartyFragment;
import com.Syvinix.Translate.utils.AppUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Fragment for showing the about and eula html files
 */
public class ImpressumFragment extends Fragment {

    /**
     * Root of the inflated layout; the view lookups in onCreateView use it.
     */
    View rootView;
    /**
     * Shows the about and eula text; it is hidden while the third-party segment is active.
     */
    TextView textView;
    /**
     * Holds the ThirdPartyFragment; it is visible only for the third segment.
     */
    FrameLayout contentFrame;

    /**
     * Builds the name as base, underscore, language code, ".txt", so "about" with code de reads
     * about_de.txt. It treats available() as the whole file size and reads it in one call. On
     * IOException it returns null.
     */
    private String loadHtmlAsset(String filename) {

        try {

            String language = AppUtils.toLanguageCode(Locale.getDefault().toString());

            String fileName = filename + "_" + language + ".txt";
            InputStream stream = requireActivity().getAssets().open(fileName);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            return new String(buffer, Charset.forName("UTF-8"));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Marks only the first place where text occurs in str, both as a tap target and in blue; if
     * text is absent, nothing changes. If text starts at index 10 and is 5 long, both spans cover
     * 10 to 15.
     */
    private void linkify(String str, SpannableString spannable, final String text, final int type) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View widget) {
                if (str.contains(text)) {
                    //1=phone
                    //2=email
                    //3=web link
                    if (type == 1) {
                        // type 1 dials the text as a phone number.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", text, null));
                        startActivity(intent);
                    }

                    // type 2 opens a chooser to send mail to that address with empty subject and
                    // body.
                    if (type == 2) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("plain/text");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                        email.putExtra(Intent.EXTRA_SUBJECT, "");
                        email.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(email, ""));
                    }
                    // type 3 opens the text as a URL in a custom tab.
                    if (type == 3) {
                        ChromeTabLauncher.openCustomTab(requireActivity(), text, R.color.nautic_blue, R.drawable.ic_arrow_back_black_24dp);

                    }
                }
            }
        };

        if (str.contains(text)) {
            final int end = str.indexOf(text) + text.length();
            spannable.setSpan(clickableSpan, str.indexOf(text), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.blue)), str.indexOf(text), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void showHtml(final String filename) {

        // toString drops all markup from the asset, links included, so linkify adds tap targets
        // back for the known strings.
        String content = Html.fromHtml(loadHtmlAsset(filename)).toString();
        SpannableString s = new SpannableString(content);
        linkify(content, s, "+49 (000) 000 000 00", 1);
        linkify(content, s, "hello@developer.example", 2);
        linkify(content, s, "https://www.developer.example", 3);
        linkify(content, s, "service@publisher.example", 2);
        linkify(content, s, "datenschutz@publisher.example", 2);
        linkify(content, s, "https://www.publisher.example/datenschutz", 3);

        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(s);
    }




    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with container as parent, but not attached, as the fragment requires.
        rootView = inflater.inflate(R.layout.impressum_screen, container, false);

        textView = (TextView) rootView.findViewById(R.id.html_text);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.impressum_screen__content);
        SegmentedGroup segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmentedGroup);
        segmentedGroup.updateBackground();

        RadioButton button0 = (RadioButton) rootView.findViewById(R.id.segmentButton0);
        // The listener is set before setChecked(true) so that first check fires it and loads the
        // about text.
        button0.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                Log.d("imprint", "imprintButton checked");
                showHtml("about");
                contentFrame.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        });
        button0.setChecked(true);


        RadioButton button1 = (RadioButton) rootView.findViewById(R.id.segmentButton1);
        button1.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                Log.d("imprint", "privacyButton checked");
                // Loads the eula asset in the same way as the about text.
                showHtml("eula");
                contentFrame.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

            }
        });

        RadioButton button2 = (RadioButton) rootView.findViewById(R.id.segmentButton2);
        button2.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Each check replaces whatever the content frame holds with a new
                // ThirdPartyFragment, using the activity's fragment manager.
                requireActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.impressum_screen__content, new ThirdPartyFragment())
                        .commit();
                textView.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
            }
        });




        // Sets the activity title each time this view is created.
        requireActivity().setTitle(R.string.Nautic_Impressum);

        return rootView;
    }

}
