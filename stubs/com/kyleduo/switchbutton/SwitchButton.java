// Stand-in for the kyleduo SwitchButton widget (not served by any registry): the platform Switch,
// which has the checked state and listener this project uses.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch
{
  public SwitchButton(Context context)
  {
    super(context);
  }

  public SwitchButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
