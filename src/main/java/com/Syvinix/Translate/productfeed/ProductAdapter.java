/*
 * Binds a list of products into rows showing the name, the price with two decimals, and an image
 * loaded by Picasso, and turns row taps into calls of the listener given at construction.
 * ListAdapter diffs each submitted list with the nested callback: the id decides whether two
 * entries are the same row, and full equality decides whether the row must be rebound. The context
 * used for image loading is captured when a holder is created, so binding relies on
 * onCreateViewHolder having run first.
 */
package com.Syvinix.Translate.productfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class ProductAdapter extends ListAdapter<Product, ProductAdapter.ProductViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder and read in onBindViewHolder; reading it before
     * any holder exists throws the uninitialized-property exception below.
     */
    public Context context;
    private final Function1<Product, Unit> listener;

    /**
     * The listener receives the tapped Product; its Unit result is ignored.
     */
    public ProductAdapter(Function1<? super Product, Unit> listener) {
        super(ProductDiffCallback.INSTANCE);
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = (Function1<Product, Unit>) listener;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Product item = (Product) getItem(position);
        holder.getTitleView().setText(item.getName());
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
        // The default locale chooses the decimal separator: a price of 12.5 shows as 12.50 in an
        // English locale and 12,50 in a German one, and no currency sign is added.
        String fmt = String.format(locale, "%.2f", Arrays.copyOf(new Object[]{Float.valueOf(item.getPrice())}, 1));
        Intrinsics.checkExpressionValueIsNotNull(fmt, "java.lang.String.format(locale, format, *args)");
        holder.getPriceView().setText(fmt);
        Context context2 = this.context;
        if (context2 != null) {
            // Picasso loads the image path asynchronously into the holder's view; rebinding the
            // holder starts a new request for that same view.
            Picasso.with(context2).load(item.getImg()).into(holder.getImageView());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context2 = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "parent.context");
        this.context = context2;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_feed, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        final ProductViewHolder holder = new ProductViewHolder(itemView);
        // The position is read at tap time rather than captured here, because one holder is
        // rebound to many positions as the list scrolls or changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int position = holder.getAdapterPosition();
                // -1 means the holder is no longer bound to an adapter position
                if (position != -1) {
                    Product item = ProductAdapter.getItemAt(ProductAdapter.this, position);
                    Function1 listener = ProductAdapter.getListener(ProductAdapter.this);
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    listener.invoke(item);
                }
            }
        });
        return holder;
    }

    /**
     * Static accessors through which the anonymous click listener reads the adapter's item and
     * listener.
     */
    public static final Product getItemAt(ProductAdapter productAdapter, int position) {
        return (Product) productAdapter.getItem(position);
    }

    public static final Function1 getListener(ProductAdapter productAdapter) {
        return productAdapter.listener;
    }

    /**
     * Finds the title, price and image views once per inflated row, so binding doesn't search the
     * layout again.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView priceView;
        private final TextView titleView;

        public ProductViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View titleById = view.findViewById(R.id.list_item_product_feed__title);
            Intrinsics.checkExpressionValueIsNotNull(titleById, "view.findViewById(R.id.l\u2026item_product_feed__title)");
            this.titleView = (TextView) titleById;
            View priceById = view.findViewById(R.id.list_item_product_feed__price);
            Intrinsics.checkExpressionValueIsNotNull(priceById, "view.findViewById(R.id.l\u2026item_product_feed__price)");
            this.priceView = (TextView) priceById;
            View imageById = view.findViewById(R.id.list_item_product_feed__image);
            Intrinsics.checkExpressionValueIsNotNull(imageById, "view.findViewById(R.id.l\u2026item_product_feed__image)");
            this.imageView = (ImageView) imageById;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    private static final class ProductDiffCallback extends DiffUtil.ItemCallback<Product> {
        public static final ProductDiffCallback INSTANCE = new ProductDiffCallback();

        @Override
        public boolean areContentsTheSame(Product oldItem, Product newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(Product oldItem, Product newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            return oldItem.getId() == newItem.getId();
        }
    }
}
