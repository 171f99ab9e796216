/*
 * Lists the available languages and, on a tap, asks in a dialog how to apply the chosen one. The
 * positive button saves the language and starts the app's launch activity. It then ends the
 * process with System.exit, so the app starts over. The negative button saves the language in
 * place, syncs attributes through ZdaHelper and refreshes the list highlights without a restart.
 * The neutral button only closes the dialog and saves nothing. Both saving paths log the same
 * analytics event with the language's English name.
 */
package jalnenix.rugby.fragments.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SettingLanguageAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.views.SimpleItemDivider;
import jalnenix.rugby.zda.ZdaHelper;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;
import org.zuzuk.ui.fragments.BaseFragment;

public class SettingsLanguageFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
    }

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.settings_language));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the settings layout, which supplies the settings_recycler list looked up below.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView languageRecycler = (RecyclerView) findViewById(R.id.settings_recycler);
        // Final so the dialog callbacks can refresh its highlights after a language is saved.
        final SettingLanguageAdapter languageAdapter = new SettingLanguageAdapter(view.getContext());

        languageRecycler.setAdapter(languageAdapter);
        languageRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        languageRecycler.addItemDecoration(new SimpleItemDivider());

        languageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Language>() {
            @Override
            public void onClick(final Language item, int position) {
                // A new dialog is built for each tap and captures the tapped item. view is final
                // so the callbacks can use its context after this method has returned.
                new MaterialDialog.Builder(view.getContext())
                        .title(R.string.settings_language_apply_title)
                        .content(R.string.settings_language_apply_desc)
                        .positiveText(R.string.settings_language_apply_yes)
                        .negativeText(R.string.settings_language_apply_no)
                        .neutralText(R.string.settings_language_apply_neutral)
                        .neutralColorRes(R.color.red)
                        .backgroundColor(Color.WHITE)
                        .titleColor(Color.BLACK)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                AnalyticsEvent.LanguageSelect.check(item.getNameInEnglish());
                                Settings.Language.set(view.getContext(), item);
                                // getLaunchIntentForPackage returns the app's own launcher intent.
                                // FLAG_ACTIVITY_CLEAR_TOP clears activities above that one if it
                                // is already running.
                                Intent iStart = view.getContext().getPackageManager().getLaunchIntentForPackage(view.getContext().getPackageName());
                                iStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iStart);
                                // Ends the process right after starting the launch activity, so
                                // nothing held in memory survives. The language therefore has to
                                // be stored by the set call above before this line runs.
                                System.exit(0);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                AnalyticsEvent.LanguageSelect.check(item.getNameInEnglish());

                                // Applied without a restart. The new choice is synced through
                                // ZdaHelper, and the adapter's highlights are refreshed explicitly
                                // so the list shows it.
                                Settings.Language.set(view.getContext(), item);
                                ZdaHelper.syncAttributes(view.getContext());
                                languageAdapter.updateHighlights();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);
                                // Closes the dialog without saving or logging anything.
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }
}
