/*
 * Lets an object hand its ObservableRecyclerView to callers that need the list view itself.
 */
package jalnenix.rugby.fragments.latestcontent;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public interface ObservableRecyclerViewProvider {
    ObservableRecyclerView getObservableRecyclerView();
}
