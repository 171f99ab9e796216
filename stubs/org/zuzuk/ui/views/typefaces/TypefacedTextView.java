// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views.typefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can take its font by name (see Typefaces).
 */
public class TypefacedTextView extends TextView
{
  public TypefacedTextView(Context context)
  {
    super(context);
  }

  public TypefacedTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public void setTypeface(String name)
  {
    setTypeface(Typefaces.getByName(getContext(), name));
  }
}
