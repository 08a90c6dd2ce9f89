/*
 * Shows the lexicon menu as a divided vertical list of LexiconItem rows, fed by a fragment-scoped
 * LexiconViewModel and routed to MoreNavigator on tap. onCreate builds the navigator and obtains
 * the ViewModel and sets the activity title. onViewCreated then creates the adapter, attaches it
 * and observes the item LiveData with the view lifecycle, so each emitted list is submitted to the
 * adapter until the view is destroyed.
 */
package com.Syvinix.Translate.lexicon;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public final class LexiconFragment extends Fragment {

    private RecyclerView recyclerView;

    private LexiconItemsSource viewModel;
    private LexiconItemListener navigator;
    private LexiconAdapter adapter;
    private HashMap cache;

    public LexiconFragment() {
        super(R.layout.fragment_lexicon);
    }

    /**
     * Returns null until onViewCreated has assigned the adapter.
     */
    public static final LexiconAdapter getAdapter(LexiconFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_lexicon__recycler);

        // Function1 needs a return value, so the lambda returns Unit.INSTANCE after forwarding the
        // tapped item to openItem.
        adapter = new LexiconAdapter(item -> {
            openItem(item);
            return Unit.INSTANCE;
        });

        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(adapter);
        // The adapter is assigned above before observing, because each change reads it through
        // getAdapter. viewModel must already be set by onCreate.
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<? extends LexiconItem>>() {
            @Override
            public final void onChanged(List<? extends LexiconItem> list) {
                // The unchecked cast holds because the list contains only LexiconItem values.
                LexiconFragment.getAdapter(LexiconFragment.this).submitList((List<LexiconItem>) list);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = requireActivity();
        navigator = new com.Syvinix.Translate.more.MoreNavigator(activity);

        // of(this) scopes the ViewModel to this fragment, so the same instance and its list
        // survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(LexiconViewModel.class);

        requireActivity().setTitle(R.string.menu_title_lexicon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view-bound observer is dropped by LiveData itself when the view lifecycle ends.
        clearCache();
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Delegates to navigator; it throws a NullPointerException if onCreate has not run yet.
     */
    public void openItem(LexiconItem item) {
        navigator.onItemClick(item);
    }
}
