/*
 * Shows the product feed as a two-column grid. It switches between the list, the error screen and
 * neither according to the view model's state, and opens a tapped product's link. onCreate builds
 * the navigator and a fragment-scoped view model and sets the activity title; onViewCreated then
 * finds the views, sets up the grid and retry button, and starts observing. A tap goes from the
 * adapter to this fragment as its listener and is recorded in productClickPending. It reaches the
 * navigator only through the view model's selected product.
 */
package com.Syvinix.Translate.productfeed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements Function1 so that the fragment itself serves as the adapter's click listener; invoke
 * forwards each tap to onProductClicked.
 */
public final class ProductFeedFragment extends Fragment implements Function1<Product, Unit> {
    public static final Companion Companion = new Companion(null);
    private RecyclerView recyclerView;
    private ConstraintLayout errorScreen;
    private Button retryButton;
    private ProductAdapter productFeedAdapter;
    private ProductViewModel viewModel;
    private ProductNavigator navigator;
    private HashMap viewCache;
    /**
     * Set just before a selection is pushed and cleared once the link opens, so the
     * selected-product observer acts once per tap.
     */
    private boolean productClickPending;

    public ProductFeedFragment() {
        super(R.layout.fragment_product_feed);
    }

    /**
     * Accessors used by the listener classes; both throw if called before onCreate has assigned
     * the field.
     */
    public static final ProductNavigator getNavigator(ProductFeedFragment productFeedFragment) {
        ProductNavigator navigator = productFeedFragment.navigator;
        if (navigator != null) {
            return navigator;
        }
        Intrinsics.throwUninitializedPropertyAccessException("navigator");
        throw null;
    }

    public static final ProductViewModel getViewModel(ProductFeedFragment productFeedFragment) {
        ProductViewModel viewModel = productFeedFragment.viewModel;
        if (viewModel != null) {
            return viewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Entry point for the state observer; it just forwards to showState.
     */
    public static final void renderState(ProductFeedFragment productFeedFragment, ProductFeedState productFeedState) {
        productFeedFragment.showState(productFeedState);
    }

    /**
     * The list is visible only for ProductFeedSucceed and the error screen only for ErrorState.
     * Any other state hides both.
     */
    private final void showState(ProductFeedState state) {
        int errorVisibility = View.VISIBLE;
        boolean succeeded = state instanceof ProductFeedSucceed;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setVisibility(succeeded ? View.VISIBLE : View.GONE);
            ConstraintLayout constraintLayout = this.errorScreen;
            if (constraintLayout != null) {
                if (!(state instanceof ErrorState)) {
                    errorVisibility = View.GONE;
                }
                constraintLayout.setVisibility(errorVisibility);
                if (succeeded) {
                    ProductAdapter productAdapter = this.productFeedAdapter;
                    if (productAdapter != null) {
                        // submitList hands the new list to ListAdapter, which diffs it against the
                        // current one and updates only the changed rows.
                        productAdapter.submitList(((ProductFeedSucceed) state).getProducts());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("productFeedAdapter");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("errorScreen");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    private final void setupRetryButton() {
        Button button = this.retryButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Retry is handed entirely to the view model; any resulting state change
                    // arrives through the state observer, and showState then decides what is
                    // visible.
                    ProductFeedFragment.getViewModel(ProductFeedFragment.this).retry();
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
    }

    private final void observeViewModel() {
        ProductViewModel productViewModel = this.viewModel;
        if (productViewModel != null) {
            // Both observers are tied to the view lifecycle, so they stop when the view is
            // destroyed, and a recreated view registers fresh ones in onViewCreated.
            productViewModel.getSelectedProduct().observe(getViewLifecycleOwner(), new Observer<Product>() {
                @Override
                public final void onChanged(Product product) {
                    // Only a selection made by a tap in this fragment opens a link; a retained
                    // value delivered to a new observer is ignored.
                    if (!ProductFeedFragment.this.productClickPending) {
                        return;
                    }
                    ProductFeedFragment.this.productClickPending = false;
                    // openUrl ignores links whose scheme is not http or https, so such a tap
                    // clears the flag without opening anything.
                    ProductFeedFragment.getNavigator(ProductFeedFragment.this).openUrl(product.getLink());
                }
            });
            ProductViewModel productViewModel2 = this.viewModel;
            if (productViewModel2 != null) {
                productViewModel2.getState().observe(getViewLifecycleOwner(), new Observer<ProductFeedState>() {
                    @Override
                    public final void onChanged(ProductFeedState productFeedState) {
                        ProductFeedFragment productFeedFragment = ProductFeedFragment.this;
                        Intrinsics.checkExpressionValueIsNotNull(productFeedState, "serverResponse");
                        ProductFeedFragment.renderState(productFeedFragment, productFeedState);
                    }
                });
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    private final void setupRecyclerView() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.recycler_view_spacing);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // spanCount 2 must match the GridLayoutManager's span count below, or the decoration
            // computes columns that differ from the real layout. Mask 16 makes headerCount 0, and
            // the one spacing value serves for both side and top gaps.
            recyclerView2.addItemDecoration(new GridSpacingItemDecoration(2, spacing, spacing, true, 0, 16, null));
            // Passing this registers the fragment as the tap listener through its invoke method.
            this.productFeedAdapter = new ProductAdapter(this);
            RecyclerView recyclerView3 = this.recyclerView;
            if (recyclerView3 != null) {
                ProductAdapter productAdapter = this.productFeedAdapter;
                if (productAdapter != null) {
                    recyclerView3.setAdapter(productAdapter);
                    RecyclerView recyclerView4 = this.recyclerView;
                    if (recyclerView4 != null) {
                        recyclerView4.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("productFeedAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each lookup is cast to its view type; an id absent from the layout fails at the not-null
        // check that follows.
        View recyclerById = view.findViewById(R.id.fragment_product_feed__recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerById, "view.findViewById(R.id.f\u2026t_product_feed__recycler)");
        this.recyclerView = (RecyclerView) recyclerById;
        View errorScreenById = view.findViewById(R.id.error_screen);
        Intrinsics.checkExpressionValueIsNotNull(errorScreenById, "view.findViewById(R.id.error_screen)");
        this.errorScreen = (ConstraintLayout) errorScreenById;
        View retryButtonById = view.findViewById(R.id.retry_button);
        Intrinsics.checkExpressionValueIsNotNull(retryButtonById, "view.findViewById(R.id.retry_button)");
        this.retryButton = (Button) retryButtonById;
        // The views must be assigned before these calls, and the adapter must exist before
        // observing, because showState reads the views and submits lists to productFeedAdapter.
        setupRecyclerView();
        setupRetryButton();
        observeViewModel();
    }

    public void onProductClicked(Product productItem) {
        Intrinsics.checkParameterIsNotNull(productItem, "productItem");
        ProductViewModel productViewModel = this.viewModel;
        if (productViewModel != null) {
            // The flag is set first because the observer checks it when the value arrives, which
            // may happen during this call if the view model sets the value synchronously.
            this.productClickPending = true;
            productViewModel.selectProduct(productItem);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    @Override
    public Unit invoke(Product product) {
        onProductClicked(product);
        return Unit.INSTANCE;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the fragment with no arguments; all setup happens later in onCreate and
         * onViewCreated.
         */
        public final ProductFeedFragment newInstance() {
            return new ProductFeedFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onViewCreated, so navigator and viewModel are set before any
        // observer or click handler can read them.
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        this.navigator = new ActivityProductNavigator(activity);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // and its state survive configuration changes while the views are rebuilt.
        ViewModel model = ViewModelProviders.of(this).get(ProductFeedViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026eedViewModel::class.java)");
        this.viewModel = (ProductViewModel) model;
        requireActivity().setTitle(R.string.Nautic_offers);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Empties viewCache when it exists and does nothing when it is null.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
