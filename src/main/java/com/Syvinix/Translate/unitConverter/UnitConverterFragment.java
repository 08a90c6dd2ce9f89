/*
 * Shows every unit group in a divided vertical list and, when one is tapped, opens
 * UnitConverterActivity for that group. The Fragment constructor inflates the layout.
 * onViewCreated wires the adapter and its click callback into the recycler. findCachedViewById
 * memoizes view lookups by id until onDestroyView clears them.
 */
package com.Syvinix.Translate.unitConverter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UnitConverterFragment extends Fragment {
    private java.util.HashMap viewCache;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Local callback handed to the adapter; super(1) declares that it takes one argument, and
        // invoke forwards to select.
        final class UnitSelectListener extends Lambda<Unit> implements Function1<UnitGroup, Unit> {

            public final void select(UnitGroup it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Fragment fragment = UnitConverterFragment.this;
                UnitConverterActivity.Companion companion = UnitConverterActivity.Companion;
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                fragment.startActivity(companion.createIntent(activity, it));
            }

            @Override
            public Unit invoke(UnitGroup group) {
                this.select(group);
                return Unit.INSTANCE;
            }

            UnitSelectListener() {
                super(1);
            }
        }

        ListAdapter adapter = new UnitListAdapter((Function1) (new UnitSelectListener()));
        RecyclerView recycler = (RecyclerView) this.findCachedViewById(ViewIds.fragment_unit_converter__recycler);
        Intrinsics.checkExpressionValueIsNotNull(recycler, "fragment_unit_converter__recycler");
        RecyclerView recyclerView = recycler;
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a line between stacked
        // rows.
        DividerItemDecoration divider = new DividerItemDecoration(UnitConverterFragment.this.getContext(), 1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // Groups are listed in enum declaration order, so SPEED comes first.
        adapter.submitList(kotlin.collections.ArraysKt.asList(UnitGroup.values()));
        this.requireActivity().setTitle(R.string.menu_title_unitconverter);
    }


    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing them makes the next lookup
        // search the new root.
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new java.util.HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view is created or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            // A miss from findViewById stores null, which the next call treats as uncached and
            // looks up again.
            this.viewCache.put(id, view);
        }

        return view;
    }

    public UnitConverterFragment() {
        // Passing the layout id lets Fragment inflate it as this fragment's view.
        super(R.layout.fragment_unit_converter);
    }
}
