/*
 * Lists every Language constant as a row showing its own name and its English name, with a
 * highlight marker on the row that matches the language stored in Settings. The stored language is
 * cached, and each bind compares rows against that cached value, so updateHighlights must be
 * called after the setting changes.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jalnenix.rugby.R;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class SettingLanguageAdapter extends RecyclerProviderAdapter<Language, ListProvider<Language>,
        RecyclerView.ViewHolder> {

    /**
     * Application context, used only to read the language setting.
     */
    private Context context;
    private Language currentLanguage;

    public SettingLanguageAdapter(Context context) {
        this.context = context.getApplicationContext();
        // Runs before the provider is set, so the cached language is already in place before any
        // row can be bound.
        updateHighlights();
        ListProvider<Language> provider = new ListProvider<>();
        // Rows follow the declaration order of the Language enum.
        provider.setItems(new ArrayList<>(Arrays.asList(Language.values())));
        setProvider(provider);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_setting_language, parent,
                false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; views
        // are found by id on each bind rather than cached.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Language item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.item_setting_language_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.item_setting_language_name_in_english)).setText(item
                .getNameInEnglish());
        // Enum constants allow the identity comparison; INVISIBLE keeps the marker's space, so
        // highlighted and plain rows lay out alike.
        holder.itemView.findViewById(R.id.item_setting_language_highlight).setVisibility(currentLanguage == item
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    public void updateHighlights() {
        currentLanguage = Settings.Language.get(context);
        notifyDataSetChanged();
    }
}
