package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A parameter of a trigger action.
 */
public class AuxParamNode extends MlMessage
{
  public final MlField<Integer> paramId = new MlField<Integer>(1, Integer.class);
  public final MlField<String> value = new MlField<String>(2, String.class);

  public AuxParamNode(byte type)
  {
    super(type);
  }
}
