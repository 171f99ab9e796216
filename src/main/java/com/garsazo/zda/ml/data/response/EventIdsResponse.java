package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.types.ValueList;

/**
 * Event ids for the listener.
 */
public class EventIdsResponse extends MlMessage
{
  public final MlField<ValueList> eventIds = new MlField<ValueList>(1, ValueList.class);

  public EventIdsResponse(byte type)
  {
    super(type);
  }
}
