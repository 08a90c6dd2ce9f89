/*
 * Opens screens by replacing whatever fills content_frame with a new fragment and recording the
 * change on the back stack. navigate maps each MoreItem to a screen, and onItemClick does the same
 * for LexiconItem values. Both go through showFragment, and each call builds a fresh fragment
 * instance.
 */
package com.Syvinix.Translate.more;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.DictionaryCategoriesFragment;
import com.Syvinix.Translate.cashbox.FeedbackFragment;
import com.Syvinix.Translate.cashbox.ImpressumFragment;
import com.Syvinix.Translate.cashbox.KnotCategoryFragment;
import com.Syvinix.Translate.cashbox.SignalFlagFragment;
import com.Syvinix.Translate.cashbox.StoreFinderFragment;
import com.Syvinix.Translate.lexicon.LexiconItem;
import com.Syvinix.Translate.lexicon.LexiconItemListener;
import com.Syvinix.Translate.productfeed.ProductFeedFragment;
import com.Syvinix.Translate.unitConverter.UnitConverterFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [Navigator] implementation that operates on [FragmentActivity] to navigate to different
 * screens.
 */
public final class MoreNavigator implements Navigator, LexiconItemListener {

    private final FragmentActivity activity;

    public MoreNavigator(FragmentActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    /**
     * replace removes the fragment currently in content_frame. The unnamed back-stack entry lets
     * Back restore it. commit runs asynchronously and throws IllegalStateException if called after
     * the activity has saved its state.
     */
    private final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void navigate(MoreItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

                // Each of the four MoreItem constants has a case; a constant without a case would
                // fall through the switch and open nothing.
                switch (item) {
                    case OutletSearch:
                    showFragment(new StoreFinderFragment());
                    break;
                    case ProductFeed:
                    showFragment(ProductFeedFragment.Companion.newInstance());
                    break;
                    case Imprint:
                        showFragment(new ImpressumFragment());
                    break;
                    case Feedback:
                        showFragment(new FeedbackFragment());
                   break;
    }
    }

    @Override
    public void onItemClick(LexiconItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Any LexiconItem constant without a case here leaves the current screen unchanged.
        switch (item) {
            case KnotBoard:
                showFragment(new KnotCategoryFragment());
                break;
            case Signals:
                showFragment(new SignalFlagFragment());
                break;
            case Dictionary:{
                // The result is checked for null before showing, so a null fragment throws here
                // rather than inside the transaction.
                DictionaryCategoriesFragment fragment = DictionaryCategoriesFragment.newInstance(true);
                Intrinsics.checkExpressionValueIsNotNull(fragment, "DictionaryMainCategories.newInstance(true)");
                showFragment(fragment);
                break;}
            case UnitConverter:{
                showFragment(new UnitConverterFragment());
                break;}
        }
    }

}
