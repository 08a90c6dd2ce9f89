/*
 * Lists the stored cash boxes in a RecyclerView and lets the user open one or delete a selection
 * of them. Each onCreateView and onResume runs initViews, which builds a new adapter over rows
 * read from the CashBoxDbHelper singleton, and then updateEmptyState, which switches between the
 * list's add control and an empty-state add button. A long press expands an action-bar item and
 * shows the delete item. Delete with a selection opens a confirmation dialog whose positive answer
 * removes the selected rows and collapses the action view, and collapsing reloads the list and
 * leaves edit mode.
 */
package com.Syvinix.Translate.cashbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.ClosedCashboxDetailsActivity;
import com.Syvinix.Translate.activities.NewCashBoxActivity;
import com.Syvinix.Translate.adapters.CashBoxOverviewAdapter;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.utils.CashBoxDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;

public final class CashBoxOverviewFragment extends Fragment {
    private View mView;

    private LinearLayout addButton;
    private ImageView background;
    private ImageView fabAdd;

    /**
     * Set to true in initViews when any loaded cash box reports isLocked, and used there to decide
     * whether to hide the floating add button.
     */
    private boolean hasPendingItems;

    private CashBoxOverviewAdapter adapter;
    private RecyclerView lvCashboxListing;
    /**
     * Taken from the helper singleton in onCreate and used only for deletes; reads go through
     * getCashBoxData, which fetches the instance again.
     */
    private CashBoxDbHelper dbBM;

    /**
     * Both menu items are assigned only in onCreateOptionsMenu, so the long-press handler and the
     * dialog and collapse listeners need the menu to exist before they run.
     */
    private MenuItem menuItemActionMode;
    private MenuItem menuItemDelete;

    private HashMap cache;

    /**
     * Looks up views in mView, so mView must be set before this is called. Every call makes a
     * fresh adapter, so any selection held by the previous adapter is dropped.
     */
    private final void initViews() {
        View findViewById = this.mView.findViewById(R.id.lv_cashbox_overview);
        this.lvCashboxListing = (RecyclerView) findViewById;
        this.lvCashboxListing.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter takes Kotlin function types, so each lambda must return Unit.INSTANCE.
        this.adapter = new CashBoxOverviewAdapter(item -> {
            onCashBoxClick(item);
            return Unit.INSTANCE;
        }, () -> {
            onCashBoxLongClick();
            return Unit.INSTANCE;
        });
        this.adapter.submitList(this.getCashBoxData());
        this.lvCashboxListing.setAdapter(this.adapter);

        View view = this.mView.findViewById(R.id.cashbox_overview_fab);
        this.fabAdd = (ImageView) view;
        view = this.mView.findViewById(R.id.background);
        this.background = (ImageView) view;
        view = this.mView.findViewById(R.id.addButton);
        this.addButton = (LinearLayout) view;

        // The floating button and the empty-state button both open NewCashBoxActivity.
        this.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewCashBoxActivity.class);
                startActivity(intent);
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewCashBoxActivity.class);
                startActivity(intent);
            }
        });

        // The add button stays hidden while any cash box is flagged
        this.hasPendingItems = false;
        int i = 0;

        // Each call to getCashBoxData queries the helper and reverses the rows anew, so the size
        // and every element come from separate reads.
        for (int size = this.getCashBoxData().size(); i < size; ++i) {
            Order cashBox = this.getCashBoxData().get(i);
            if (cashBox.isLocked()) {
                this.hasPendingItems = true;
            }
        }

        if (this.hasPendingItems) {
            this.fabAdd.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the delete menu and keeps references to its action-bar item and delete item for
        // later use.
        inflater.inflate(R.menu.menu_cashbox_delete, menu);
        this.menuItemActionMode = menu.findItem(R.id.toolbar_action_bar);
        this.menuItemDelete = menu.findItem(R.id.toolbar_delete);
        this.menuItemActionMode.setOnActionExpandListener(this.createActionExpandListener());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root takes no layout parameters from the container.
        View view = this.getLayoutInflater().inflate(R.layout.cashbox_overview, null);
        this.mView = view;
        this.initViews();
        this.updateEmptyState();
        Activity activity = this.getActivity();
        activity.setTitle(R.string.cash_overview);
        return this.mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item is consumed even with an empty selection; the dialog opens only when at
        // least one item is selected.
        if (item.getItemId() == R.id.toolbar_delete) {
            if (this.adapter.getSelectedItems().size() > 0) {
                Context context = this.requireContext();
                this.showDeleteConfirmDialog(context);
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Rebuilding here makes boxes created in NewCashBoxActivity appear when the user comes
        // back.
        this.initViews();
        this.updateEmptyState();
        super.onResume();
    }

    /**
     * Urgent boxes open CashboxDetailsFragment in this activity, with the id passed as a string
     * (order id 42 becomes "42"). Other boxes open ClosedCashboxDetailsActivity with the whole
     * Order as an extra.
     */
    public void onCashBoxClick(Order item) {
        if (item.isUrgent()) {
            Bundle arguments = new Bundle();
            arguments.putString("cashBoxID", "" + String.valueOf(item.getOrderId()));
            Fragment fragment = new CashboxDetailsFragment();
            fragment.setArguments(arguments);
            FragmentActivity activity = this.requireActivity();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // Before commit the new fragment has no tag yet, so the back-stack entry has no name.
            transaction.addToBackStack(fragment.getTag());
            transaction.commit();
        } else {
            Intent intent = new Intent(this.getActivity(), ClosedCashboxDetailsActivity.class);
            intent.putExtra("selectedCashBox", item);
            Context context = this.getContext();
            context.startActivity(intent);
        }

    }

    /**
     * Enters selection mode by hiding the add button, expanding the action view and showing
     * delete.
     */
    public void onCashBoxLongClick() {
        this.fabAdd.setVisibility(View.GONE);
        this.menuItemActionMode.expandActionView();
        this.menuItemDelete.setVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is fetched with only a context; the other two arguments are null.
        CashBoxDbHelper helper = CashBoxDbHelper.getInstance(this.requireContext(), null, null);
        this.dbBM = helper;
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Expansion is always allowed. On collapse the listener reloads the list, turns off edit mode,
     * recomputes the empty state and hides the delete item.
     */
    private final MenuItem.OnActionExpandListener createActionExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                CashBoxOverviewFragment.getAdapter(CashBoxOverviewFragment.this).submitList(CashBoxOverviewFragment.loadCashBoxData(CashBoxOverviewFragment.this));
                CashBoxOverviewFragment.getAdapter(CashBoxOverviewFragment.this).setEditMode(false);
                CashBoxOverviewFragment.refreshEmptyState(CashBoxOverviewFragment.this);
                CashBoxOverviewFragment.getMenuItemDelete(CashBoxOverviewFragment.this).setVisible(false);
                return true;
            }
        };
    }

    /**
     * For each marked box it scans the current rows and deletes by id only on a match, so marked
     * boxes that are no longer stored are skipped. With marked ids 3 and 7 and stored ids 9, 7 and
     * 5, only 7 is deleted. The adapter is then given a freshly read list.
     */
    private final void removeMarkedItems(ArrayList<Order> markedItemList) {
        ArrayList<Order> newList = this.getCashBoxData();
        int i = 0;

        for (int markedSize = markedItemList.size(); i < markedSize; ++i) {
            int y = 0;

            for (int newSize = newList.size(); y < newSize; ++y) {
                int id = newList.get(y).getOrderId();
                if (id == markedItemList.get(i).getOrderId()) {
                    this.dbBM.deleteCashBox(markedItemList.get(i).getOrderId());
                }
            }
        }

        this.adapter.submitList(this.getCashBoxData());
    }

    private final void showDeleteConfirmDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("NAUTIC Translate");
        // One listener handles both buttons. The message is built with an empty item name, so in
        // English it reads "Do you really want to delete ?".
        builder.setMessage(this.buildDeleteMessage("")).setPositiveButton(R.string.yes, this.deleteConfirmListener).setNegativeButton(R.string.no, this.deleteConfirmListener).show();
    }

    private final String buildDeleteMessage(String deleteItem) {
        // Locale.toString gives forms such as "de_DE", so the checks match a case-sensitive
        // language prefix.
        String systemLocale = Locale.getDefault().toString();
        String message;
        if (kotlin.text.StringsKt.startsWith(systemLocale, "de", false)) {
            message = "M\u00f6chten Sie " + deleteItem + " wirklich l\u00f6schen?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "en", false)) {
            message = "Do you really want to delete " + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "fr", false)) {
            message = "Voulez-vous vraiment supprimer " + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "nl", false)) {
            message = "Will je echt " + deleteItem + " verwijderen?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "da", false)) {
            message = "Er du sikker p\ufffd, at du vil slette " + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "es", false)) {
            message = "\ufffdBorrar " + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "it", false)) {
            message = "Sei sicuro di eliminare " + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "pt", false)) {
            message = "Pretende mesmo eliminar" + deleteItem + "?";
        } else if (kotlin.text.StringsKt.startsWith(systemLocale, "tr", false)) {
            message = deleteItem + " ger\ufffdekten silmek istiyor musunuz?";
        } else {
            // Any locale not listed gets an empty message, and "el" is checked only inside this
            // fallback.
            message = "";
            if (kotlin.text.StringsKt.startsWith(systemLocale, "el", false)) {
                message = "?????? ??????? ?? ?????????? ?? " + deleteItem + "?";
            }
        }

        return message;
    }

    private final ArrayList<Order> getCashBoxData() {
        CashBoxDbHelper dbBM = CashBoxDbHelper.getInstance(this.requireContext(), null, null);
        ArrayList<Order> data = dbBM.getCashBoxes();
        // Reversed in place, so rows appear in the opposite order to the one the helper returns.
        kotlin.collections.CollectionsKt.reverse(data);
        return data;
    }

    /**
     * These static helpers let the anonymous listeners reach the fragment's private members and
     * methods.
     */
    public static final void refreshEmptyState(final CashBoxOverviewFragment fragment) {
        fragment.updateEmptyState();
    }

    public static final void deleteMarkedBoxes(final CashBoxOverviewFragment fragment, ArrayList markedItemList) {
        fragment.removeMarkedItems(markedItemList);
    }

    public static final CashBoxOverviewAdapter getAdapter(final CashBoxOverviewFragment fragment) {
        return fragment.adapter;
    }

    public static final ArrayList loadCashBoxData(final CashBoxOverviewFragment fragment) {
        return fragment.getCashBoxData();
    }

    public static final MenuItem getMenuItemActionMode(final CashBoxOverviewFragment fragment) {
        return fragment.menuItemActionMode;
    }

    public static final MenuItem getMenuItemDelete(final CashBoxOverviewFragment fragment) {
        return fragment.menuItemDelete;
    }

    /**
     * With no boxes, the add button and background show and the floating button hides. With any
     * boxes, it is the other way round, which can show the floating button again after initViews
     * hid it.
     */
    private final void updateEmptyState() {
        ArrayList<Order> cashBoxes = this.getCashBoxData();
        if (cashBoxes.isEmpty()) {
            this.addButton.setVisibility(View.VISIBLE);
            this.background.setVisibility(View.VISIBLE);
            this.fabAdd.setVisibility(View.GONE);
        } else {
            this.addButton.setVisibility(View.GONE);
            this.background.setVisibility(View.GONE);
            this.fabAdd.setVisibility(View.VISIBLE);
        }

    }

    // -1 is the positive button, -2 the negative one
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // On the positive button it deletes the adapter's selection, leaves edit mode and
            // refreshes the empty state. It then collapses the action view, which also triggers
            // the collapse listener's reload. A button code other than -1 or -2 does nothing.
            if (which != -2) {
                if (which == -1) {
                    CashBoxOverviewFragment.deleteMarkedBoxes(CashBoxOverviewFragment.this, CashBoxOverviewFragment.getAdapter(CashBoxOverviewFragment.this).getSelectedItems());
                    CashBoxOverviewFragment.getAdapter(CashBoxOverviewFragment.this).setEditMode(false);
                    CashBoxOverviewFragment.refreshEmptyState(CashBoxOverviewFragment.this);
                    CashBoxOverviewFragment.getMenuItemActionMode(CashBoxOverviewFragment.this).collapseActionView();
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }

                dialog.cancel();
            }

        }
    };
}
