/*
 * Pairs one Content item shown in the hero carousel with a selected flag that starts false and
 * changes only through setSelected.
 */
package jalnenix.rugby.views.carousel;

import java.io.Serializable;

import jalnenix.rugby.api.model.content.Content;

public class HeroItem<T extends Content> implements Serializable {
    private T sourceItem;
    private boolean isSelected;

    public HeroItem(T sourceItem) {
        this.sourceItem = sourceItem;
    }

    public T getSourceItem() {
        return sourceItem;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
