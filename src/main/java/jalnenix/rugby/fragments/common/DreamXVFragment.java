/*
 * Web view screen whose address comes from the app configuration's DreamXV URL rather than from
 * fragment arguments.
 */
package jalnenix.rugby.fragments.common;

import jalnenix.rugby.settings.Settings;

public class DreamXVFragment extends WebViewFragment {

    @Override
    protected String getUrl() {
        return Settings.getConfig(getActivity()).getUserInterfaceInfo().getUrlsInfo().getDreamXVUrl(getActivity());
    }
}
