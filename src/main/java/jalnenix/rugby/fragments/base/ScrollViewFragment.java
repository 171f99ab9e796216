package jalnenix.rugby.fragments.base;

import android.widget.ScrollView;

/**
 * Loading screen whose content scrolls in a ScrollView.
 */
public abstract class ScrollViewFragment extends LoadingFragment {

  /**
   * The first ScrollView of the content; null without a view.
   */
  protected ScrollView getScrollView() {
    return findViewByType(ScrollView.class, getView());
  }
}
