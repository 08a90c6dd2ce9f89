/*
 * Shows one button that opens a list dialog of four feedback choices. The first three start the
 * correction, new-translation and general-criticism activities; the fourth opens the app's store
 * page, but only after NetworkUtils.checkNetworkPrompt passes. onCreate runs before onCreateView,
 * storing the activity in context and handing it to NetworkUtils, and the fourth choice relies on
 * that. The dialog is built once per onCreateView and shown again on each button press.
 */
package com.Syvinix.Translate.cashbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.AddNewTranslationActivity;
import com.Syvinix.Translate.activities.CorrectTranslationActivity;
import com.Syvinix.Translate.activities.GeneralCriticismActivty;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.util.Objects;

/**
 * Fragment showing the feedback options
 */
public class FeedbackFragment extends Fragment {

    /**
     * Root of the inflated layout; the feedback button is looked up in it.
     */
    View rootView;
    /**
     * The hosting activity, stored in onCreate and cast to Activity for the network check.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied to the root.
        rootView = inflater.inflate(R.layout.feedback_activity, null);

        // The order here sets the index the click handler gets: 0 correct, 1 add, 2 criticism, 3
        // store review.
        final String[] items = new String[]{
                getResources().getString(R.string.correct_translation),
                getResources().getString(R.string.Add_new_translation),
                getResources().getString(R.string.General_criticism),
                getResources().getString(R.string.Review_the_Play_tore)
        };

        getActivity().setTitle(R.string.Nautic_Feedback);
        final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case 0:
                        Intent correctionIntent = new Intent(getActivity(), CorrectTranslationActivity.class);
                        startActivity(correctionIntent);
                        break;
                    case 1:
                        Intent addnewIntent = new Intent(getActivity(), AddNewTranslationActivity.class);
                        startActivity(addnewIntent);
                        break;
                    case 2:
                        Intent genralIntent = new Intent(getActivity(), GeneralCriticismActivty.class);
                        startActivity(genralIntent);
                        break;
                    case 3:

                        // context is assigned only in onCreate and is cast to Activity. The store page
                        // opens only if the network check passes.
                        if (NetworkUtils.checkNetworkPrompt((Activity) context, true)) {
                            // The market URI ends with this app's package name, so the store opens
                            // this app's page.
                            Objects.requireNonNull(getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        }
                        break;
                }


            }
        });

        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        // Created once here and shown on each button press.
        final AlertDialog dialog = builder.create();


        rootView.findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // NetworkUtils gets the same activity that is stored in context.
        NetworkUtils.setContext(getActivity());
        context = getActivity();
    }

}
