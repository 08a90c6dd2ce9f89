/*
 * Handles a long press on a cash box row. A non-urgent order becomes selected, the adapter enters
 * edit mode, and the host's long-click callback runs.
 */
package com.Syvinix.Translate.adapters;

import android.view.View;

import com.Syvinix.Translate.model2.Order;

final class CashBoxLongClickListener implements View.OnLongClickListener
{
   public final boolean onLongClick(View view)
   {
      boolean handled = false;
      int position = holder.getAdapterPosition();
      if (position != -1)
      {
         Order item = CashBoxOverviewAdapter.getItemAt(adapter, position);
         if (!item.isUrgent())
         {
            // The pressed row starts out checked, so the long press also counts as the first
            // selection.
            item.setLocked(true);
            CashBoxOverviewAdapter.enableEditMode(adapter);
            CashBoxOverviewAdapter.getLongClickListener(adapter).invoke();
            handled = true;
         }
      }

      // Returning false for urgent orders or stale positions leaves the press unconsumed.
      return handled;
   }

   CashBoxLongClickListener(CashBoxOverviewAdapter.CashBoxViewHolder holder, CashBoxOverviewAdapter adapter, View view)
   {
      this.holder = holder;
      this.adapter = adapter;
   }

   final CashBoxOverviewAdapter.CashBoxViewHolder holder;
   final CashBoxOverviewAdapter adapter;

}
