/*
 * Fetches promos, drops any that cannot be shown, and lists them in a vertical RecyclerView where
 * tapping one launches it. One ListProvider holds the list for the whole fragment: onCreate makes
 * it or restores it from saved state, onViewCreated binds it to the adapter, loadFragment fills
 * it, and onSaveInstanceState stores it again. isLoaded and isLoadingNeeded are exact opposites,
 * and both read whether the provider has been initialized.
 */
package jalnenix.rugby.fragments.funandgames;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.client.util.Data;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FunAndGamesAdapter;
import jalnenix.rugby.api.model.content.Promo;
import jalnenix.rugby.api.requests.SuccessRequestListener;
import jalnenix.rugby.api.requests.content.FunAndGamesRequest;
import jalnenix.rugby.api.requests.content.PromosRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.views.LabelPhotoVariantChooser;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class FunAndGamesFragment extends LoadingFragment {
    private static final String PROMO_PROVIDER_EXTRA = "PROMO_PROVIDER_EXTRA";

    private ListProvider<Promo> promoListProvider;

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.fun_and_games));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Reuses the provider written by onSaveInstanceState, so a recreated fragment starts
            // from that saved provider instead of an empty one; the cast is unchecked and relies
            // on this key holding only that provider.
            promoListProvider = (ListProvider<Promo>)savedInstanceState.getSerializable(PROMO_PROVIDER_EXTRA);
        }
        else {
            promoListProvider = new ListProvider<>();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fun_and_games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView promosList = (RecyclerView)findViewById(R.id.list_container);
        promosList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        final FunAndGamesAdapter adapter = new FunAndGamesAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Promo>() {
            @Override
            public void onClick(Promo promo, int position) {
                promo.launch(getBaseActivity());
            }

        });
        // The adapter gets the same provider object that loadFragment later fills, not a copy of
        // its items.
        adapter.setProvider(promoListProvider);

        promosList.setAdapter(adapter);
    }

    @Override
    public boolean isLoaded() {
        return promoListProvider.isInitialized();
    }

    @Override
    public boolean isLoadingNeeded() {
        return !promoListProvider.isInitialized();
    }

    @Override
    protected void loadFragment() {
        // The response content is filtered into a new list and handed to the provider in a single
        // setItems call.
        executeRequest(new FunAndGamesRequest(), new SuccessRequestListener<PromosRequest.Response>() {
            @Override
            public void onRequestSuccess(PromosRequest.Response promoResponse) {
                List<Promo> data = new ArrayList<>();
                for (final Promo promo : promoResponse.getContent()) {
                    final LabelPhotoVariantChooser.Label variant = LabelPhotoVariantChooser.Label.DEFAULT;
                    // A promo is kept only if it is non-null, has a photo variant for the DEFAULT
                    // label, has a promo item that is not the library's null marker, and has a
                    // non-empty URL; the null check comes first so && stops before any call on a
                    // null promo.
                    if (    promo != null &&
                            promo.getPromoItem().getClosestVariant(new LabelPhotoVariantChooser(variant)) != null &&
                            !Data.isNull(promo.getPromoItem()) &&
                            !TextUtils.isEmpty(promo.getPromoUrl())) {
                        data.add(promo);
                    }
                }
                promoListProvider.setItems(data);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(PROMO_PROVIDER_EXTRA, promoListProvider);
    }
}
