/*
 * Handles a tap on a cash box row. Outside edit mode, a collapsed row is passed to the adapter's
 * click callback. In edit mode or on an expanded row, a non-urgent order's locked flag is toggled
 * and the row is redrawn, which flips its checkbox.
 */
package com.Syvinix.Translate.adapters;

import android.view.View;

import com.Syvinix.Translate.model2.Order;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class CashBoxClickListener implements View.OnClickListener
{
   public final void onClick(View view)
   {
      // The position is read at tap time, not fixed when the listener was built, so a recycled
      // holder still reports the row it now shows.
      int position = holder.getAdapterPosition();
      // -1 is RecyclerView.NO_POSITION, which a holder reports while its row is being removed or
      // laid out, so such taps are ignored.
      if (position != -1)
      {
         Order item = CashBoxOverviewAdapter.getItemAt(adapter, position);
         if (!item.expanded && !adapter.isEditMode())
         {
            Function1<Order, Unit> clickListener = CashBoxOverviewAdapter.getClickListener(adapter);

            clickListener.invoke(item);
         }
         else
         {
            if (!item.isUrgent())
            {
               item.setLocked(!item.isLocked());
               adapter.notifyItemChanged(position);
            }
         }
      }

   }

   CashBoxClickListener(CashBoxOverviewAdapter.CashBoxViewHolder holder, CashBoxOverviewAdapter adapter, View view)
   {
      this.holder = holder;
      this.adapter = adapter;
   }

   final CashBoxOverviewAdapter.CashBoxViewHolder holder;
   final CashBoxOverviewAdapter adapter;

}
