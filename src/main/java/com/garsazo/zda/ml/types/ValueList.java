package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.MlList;

/**
 * A list of LengthPrefixedString.
 */
public class ValueList extends MlList<LengthPrefixedString>
{
  public ValueList(byte type)
  {
    super(type, LengthPrefixedString.class);
  }
}
