/*
 * Hosts the More list. onCreate builds a MoreNavigator on the host activity, fetches MoreViewModel
 * and sets the activity title. onViewCreated then creates the adapter, configures the RecyclerView
 * with a vertical layout and dividers, and observes the view model's list, submitting each value
 * to the adapter. A tapped row reaches onMoreItemClick, which hands the item to the navigator.
 * onViewCreated relies on onCreate having already set viewModel and navigator, which the fragment
 * lifecycle ensures.
 */
package com.Syvinix.Translate.more;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * A fragment displaying a list of sections/screens on the "More" tab.
 */
public final class MoreFragment extends Fragment {
    private MoreItemsSource viewModel;
    private Navigator navigator;
    private MoreAdapter adapter;
    private RecyclerView recyclerView;
    private HashMap savedViews;

     public MoreFragment() {
        // Passing the layout id to the Fragment constructor lets the default onCreateView inflate
        // fragment_more.
        super(R.layout.fragment_more);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // The adapter expects a function that returns Unit, so the lambda returns Unit.INSTANCE
        // after forwarding the click.
        this.adapter = new MoreAdapter(item -> {
            onMoreItemClick(item);
            return Unit.INSTANCE;
        });

        View findViewById = view.findViewById(R.id.fragment_more__recycler);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.fragment_more__recycler)");
        RecyclerView recyclerView = (RecyclerView) findViewById;
        this.recyclerView = recyclerView;
        // Each fresh read of a field is followed by a check that throws
        // UninitializedPropertyAccessException, naming the property, if the field is null.
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }

        MoreAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter(adapter);

        MoreItemsSource viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // Tying the observer to the view's lifecycle removes it in onDestroyView. Returning from
        // the back stack then registers a single new observer instead of stacking them. LiveData
        // also delivers its current list at once when the view becomes active.
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<? extends MoreItem>>() {
            @Override
            public final void onChanged(List<? extends MoreItem> it) {
                MoreAdapter adapter = MoreFragment.this.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                // submitList diffs against the list already shown, so an unchanged list causes no
                // row updates.
                adapter.submitList((List<MoreItem>) it);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireActivity throws IllegalStateException if the fragment is not attached, so the
        // navigator is never built without an activity.
        FragmentActivity activity = requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        this.navigator = new MoreNavigator(activity);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // comes back after a configuration change.
        ViewModel viewModel = ViewModelProviders.of(this).get(MoreViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th\u2026oreViewModel::class.java)");
        // The fragment keeps only the MoreItemsSource view, so it depends on nothing but getItems.
        this.viewModel = (MoreItemsSource)viewModel;

        requireActivity().setTitle(R.string.menu_title_more);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    public void clearViewCache() {
        HashMap viewCache = this.savedViews;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public void onMoreItemClick( MoreItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Navigator navigator = this.navigator;
        if (navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }

        navigator.navigate(item);
    }
}
