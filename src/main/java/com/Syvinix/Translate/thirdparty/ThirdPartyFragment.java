/*
 * Shows the third-party entries from ThirdPartyViewModel in a RecyclerView and opens a clicked
 * row's address in a Custom Tab. The list flows from the view model's items LiveData into the
 * inner adapter. A row click sets urlLaunchRequested and hands the URL to the view model, whose
 * URL LiveData returns it to the observer that launches the tab.
 */
package com.Syvinix.Translate.thirdparty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;

import java.util.Collections;
import java.util.List;

public class ThirdPartyFragment extends Fragment {

    private RecyclerView recyclerView;

    private ThirdPartyViewModelContract viewModel;
    private ThirdPartyAdapter adapter;

    /**
     * Set only by a row click and cleared when the tab opens. A new fragment starts with false, so
     * a URL that LiveData redelivers to a fresh observer is ignored rather than reopened.
     */
    private boolean urlLaunchRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_party, container, false);

        recyclerView = view.findViewById(R.id.fragment_third_party__recyclerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ThirdPartyAdapter();
        recyclerView.setAdapter(adapter);

        // ViewModelProviders scopes the instance to this fragment, so the view model and its list
        // survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(ThirdPartyViewModel.class);

        viewModel.getItems().observe(this, items -> {
            // A null value is skipped, and the adapter keeps its current list.
            if (items != null) {
                adapter.setItems(items);
            }
        });

        // A URL emitted by the view model after a row click is opened in a Custom Tab with the app
        // color and a back-arrow close icon.
        viewModel.getUrlEvents().observe(this, url -> {
            // Resetting the flag before launching means one click opens at most one tab.
            if (urlLaunchRequested) {
                urlLaunchRequested = false;
                ChromeTabLauncher.openCustomTab(requireActivity(), url, R.color.nautic_blue, R.drawable.ic_arrow_back_black_24dp);
            }
        });
    }

    class ThirdPartyAdapter extends RecyclerView.Adapter<ThirdPartyAdapter.ThirdPartyViewHolder> {

        /**
         * Starts empty, so getItemCount returns 0 until the first setItems call.
         */
        private List<ThirdPartyItem> items = Collections.emptyList();

        @Override
        public ThirdPartyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_party, parent, false);
            ThirdPartyViewHolder holder = new ThirdPartyViewHolder(itemView);

            // The listener is attached once per holder and reads the adapter position at click
            // time, so a recycled holder opens the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThirdPartyItem item = getItem(holder.getAdapterPosition());
                    // Set before selectUrl, whose postValue delivers later on the main thread, so
                    // the flag is already true when the observer runs.
                    urlLaunchRequested = true;
                    viewModel.selectUrl(item.getUrl());
                }
            });

            return holder;
        }

        private ThirdPartyItem getItem(int position) {
            return items.get(position);
        }

        void setItems(List<ThirdPartyItem> items) {
            this.items = items;
            // Stores the given list reference and redraws every row.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ThirdPartyViewHolder holder, int position) {
            ThirdPartyItem item = getItem(position);

            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());
        }

        class ThirdPartyViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView descriptionView;

            ThirdPartyViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.third_party_title);
                descriptionView = itemView.findViewById(R.id.third_party_description);
            }
        }
    }
}
