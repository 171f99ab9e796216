package jalnenix.rugby.fragments.base;

/**
 * Loading screen whose content is a list or grid (an AbsListView).
 */
public abstract class AbsListViewFragment extends LoadingFragment {
}
