package jalnenix.rugby.views.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Platform number picker that also tells its scroll state (0 while idle), so a value is read only
 * once the wheel has stopped.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int state) {
                scrollState = state;
            }
        });
    }

    public int getScrollState() {
        return scrollState;
    }
}
