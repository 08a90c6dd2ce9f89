/*
 * Shows orders in a RecyclerView through ListAdapter, which diffs each new list with the shared
 * callback. A long press calls enableEditMode, which marks every non-urgent order expanded so that
 * its checkbox shows. In that mode, taps toggle each order's locked flag instead of firing the
 * click callback. getSelectedItems then collects the locked orders. The row listeners reach the
 * adapter's private state through the static accessors.
 */
package com.Syvinix.Translate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Order;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CashBoxOverviewAdapter extends ListAdapter<Order, CashBoxOverviewAdapter.CashBoxViewHolder>
{
    /**
     * Runs with no argument after a long press has put the adapter into edit mode.
     */
    private final Function0<Unit> longClickListener;
    /**
     * Receives the tapped order, but only for a collapsed row while edit mode is off.
     */
    private final Function1<Order, Unit> clickListener;
    /**
     * Set by a long press. Read by the row click listener to decide between opening an order and
     * toggling its selection.
     */
    private boolean editMode;

    @SuppressWarnings("unchecked")
    public CashBoxOverviewAdapter(Function1<? super Order, Unit> clickListener, Function0<Unit> longClickListener)
    {
        super(CashBoxDiffCallback.instance);

        // The cast only narrows the declared type. Invoking the listener with an Order is valid
        // for any Function1 that accepts a supertype of Order.
        this.clickListener = (Function1<Order, Unit>) clickListener;
        this.longClickListener = longClickListener;
    }

    public static final Function1<Order, Unit> getClickListener(CashBoxOverviewAdapter adapter)
    {
        return adapter.clickListener;
    }

    public static final Order getItemAt(CashBoxOverviewAdapter adapter, int position)
    {
        return adapter.getItem(position);
    }

    public static final Function0<Unit> getLongClickListener(CashBoxOverviewAdapter adapter)
    {
        return adapter.longClickListener;
    }

    public static final void enableEditMode(CashBoxOverviewAdapter adapter)
    {
        adapter.markAllItemsEditable();
    }

    private final void markAllItemsEditable()
    {
        // Walks the list that is currently displayed and changes the Order objects in place, so
        // later binds see expanded set to true.
        Iterable<Order> currentItems = getCurrentList();

        // The index counts urgent orders too, so it stays equal to the adapter position passed to
        // notifyItemChanged.
        int index = 0;

        for(Order cashBox : currentItems)
        {
            if(!cashBox.isUrgent())
            {
                cashBox.expanded = true;
                notifyItemChanged(index);
            }
            index++;
        }

        // The flag is set after the loop, so rows redrawn during the loop are bound before edit
        // mode is on. They depend only on each order's expanded flag.
        this.editMode = true;
    }

    /**
     * Selection is read from each order's locked flag, not from the checkbox views. Orders that
     * were never toggled are therefore left out.
     */
    public final ArrayList<Order> getSelectedItems()
    {
        Iterable<Order> currentItems = getCurrentList();

        Collection<Order> selected = new ArrayList<>();
        Iterator<Order> iterator = currentItems.iterator();

        while(iterator.hasNext())
        {
            Order it = iterator.next();
            if(it.isLocked())
                selected.add(it);
        }

        // Returns a new list that the caller may change without touching the adapter's current
        // list.
        return new ArrayList<>(selected);
    }

    public final boolean isEditMode()
    {
        return this.editMode;
    }

    /**
     * Changes only the flag. The expanded and locked values on the orders stay as they are until
     * the orders are changed or replaced.
     */
    public final void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(CashBoxViewHolder holder, int position)
    {
        final Order item = getItem(position);
        View checkBox = holder.getCheckBox();

        int visibility;
        // 0 is View.VISIBLE and 8 is View.GONE. The checkbox shows only for a non-urgent order in
        // the expanded state, and an urgent row takes no space for it.
        if(!item.isUrgent() && item.expanded)
            visibility = 0;
        else
            visibility = 8;

        checkBox.setVisibility(visibility);
        // The check state is set on every bind because holders are reused, so it always reflects
        // the locked flag of the order now bound.
        holder.getCheckBox().setChecked(item.isLocked());
        holder.getTitleView().setText(item.getName());
        TextView stateView;
        // Urgent orders get the active label in green; all others get the completed label in red.
        if(item.isUrgent())
        {
            holder.getStateView().setText(R.string.active);
            stateView = holder.getStateView();
            View itemView = holder.itemView;

            Context context = itemView.getContext();

            stateView.setTextColor(context.getResources().getColor(R.color.text_green));
        }
        else
        {
            holder.getStateView().setText(R.string.completed);
            stateView = holder.getStateView();
            View itemView = holder.itemView;

            Context context = itemView.getContext();

            stateView.setTextColor(context.getResources().getColor(R.color.text_red));
        }

    }

    @Override
    public CashBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashbox_overview_list_item, parent, false);
        final CashBoxViewHolder holder = new CashBoxViewHolder(itemView);
        // The listeners are attached once per holder rather than per bind. They look up the
        // position on each event, so they stay correct after rebinding.
        itemView.setOnClickListener(new CashBoxClickListener(holder, this, itemView));
        itemView.setOnLongClickListener(new CashBoxLongClickListener(holder, this, itemView));
        return holder;
    }

    /**
     * This is one shared instance. areContentsTheSame compares whole orders with equals, and areItemsTheSame matches by order id
     * alone.
     */
    public static final class CashBoxDiffCallback extends DiffUtil.ItemCallback<Order> {

        public static final CashBoxOverviewAdapter.CashBoxDiffCallback instance;

        @Override
        public boolean areContentsTheSame(Order oldItem, Order newItem)
        {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Order oldItem, Order newItem)
        {
            return oldItem.getOrderId() ==
                   newItem.getOrderId();
        }

        private CashBoxDiffCallback()
        {
        }

        static
        {
            instance = new CashBoxOverviewAdapter.CashBoxDiffCallback();
        }
    }

    public static final class CashBoxViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;
        private final TextView titleView;
        private final TextView stateView;

        public final CheckBox getCheckBox()
        {
            return this.checkBox;
        }

        public final TextView getStateView()
        {
            return this.stateView;
        }

        public final TextView getTitleView()
        {
            return this.titleView;
        }

        /**
         * The three child views are found once here and reused on every bind. The layout must
         * contain these ids with matching widget types, or the casts fail.
         */
        public CashBoxViewHolder(View itemView)
        {
            super(itemView);
            View view = itemView.findViewById(R.id.cb_delete_cashbox);
            this.checkBox = (CheckBox) view;
            view = itemView.findViewById(R.id.cashbox_overview_title);
            this.titleView = (TextView) view;
            view = itemView.findViewById(R.id.cashbox_overview_state);
            this.stateView = (TextView) view;
        }
    }
}
