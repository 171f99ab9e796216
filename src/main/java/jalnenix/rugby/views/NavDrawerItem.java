/*
 * Builds a navigation drawer row by inflating its layout into itself. It then exposes setters that
 * find the title, indicator image, message counter and divider by id on every call. Highlighting
 * changes the title's colour and typeface and the indicator image together. The other setters
 * switch the visibility or colour of a single child.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalnenix.rugby.R;

import org.zuzuk.ui.views.typefaces.TypefacedTextView;

public class NavDrawerItem extends RelativeLayout {
    public NavDrawerItem(Context context) {
        super(context);
        // Each constructor inflates the same layout with attachToRoot true, so the row's children
        // become direct children of this RelativeLayout and findViewById works right away.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_nav_drawer_item, this, true);
    }

    public NavDrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_nav_drawer_item, this, true);
    }

    public NavDrawerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_nav_drawer_item, this, true);
    }

    public void setText(String text){
        ((TextView)findViewById(R.id.text)).setText(text);
    }

    /**
     * A highlighted row gets the primary colour, the "RWCRegular" typeface and the
     * message_indicator_50 image. Otherwise it gets white, "RWCLight" and message_indicator_0. All
     * three are set on every call, so toggling back fully restores the plain look.
     */
    public void setHighlighted(boolean isHighlighted) {
        TypefacedTextView title = (TypefacedTextView) findViewById(R.id.text);
        title.setTextColor(isHighlighted ? getResources().getColor(R.color.primary) : getResources().getColor(android.R.color.white));
        title.setTypeface(isHighlighted ? "RWCRegular" : "RWCLight");
        ((ImageView) findViewById(R.id.image)).setImageResource(isHighlighted ? R.drawable.message_indicator_50 : R.drawable.message_indicator_0);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden image gives up its space in the layout.
     */
    public void setImageVisible(boolean isVisible) {
        findViewById(R.id.image).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The number is written even when it is zero or negative, but the counter is then INVISIBLE.
     * It keeps its space, so the row layout does not shift as counts change. For example, 3 shows
     * "3", and 0 hides the counter.
     */
    public void setMessagesCount(int count) {
        TextView messageCounter = (TextView) findViewById(R.id.message_count);
        messageCounter.setText(String.valueOf(count));
        messageCounter.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void hideMessagesCount() {
        findViewById(R.id.message_count).setVisibility(INVISIBLE);
    }

    public void setLighterDivider(boolean isLighterDivider) {
        findViewById(R.id.divider).setBackgroundColor(isLighterDivider ? getResources().getColor(R.color.background_grey) : getResources().getColor(R.color.divider_grey));
    }

    public void hideDivider(boolean hide){
        findViewById(R.id.divider).setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /**
     * Reads back whatever setText last put into the title view, or the layout's initial text if
     * setText was never called.
     */
    public String getTitle(){
        return ((TextView)findViewById(R.id.text)).getText().toString();
    }
}
