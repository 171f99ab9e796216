package com.garsazo.zda.agent.triggers;

import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * The codes of the rules the server sends. A RuleType is 0 (positive, fires once while it
 * matches), 1 (positive, fires on every matching scan), 2 (negative, fires once when misses reach
 * the count) or 3 (negative, fires on every scan from then on); the tables store 0 (once) or 1
 * (repeat). An ActionKind's value is the id of the action it runs.
 */
public class TriggerCodes
{
  public static boolean isPositiveType(RuleType type)
  {
    return type != null && (type.value == 0 || type.value == 1);
  }

  public static boolean isNegativeType(RuleType type)
  {
    return type != null && (type.value == 2 || type.value == 3);
  }

  public static int toPositiveTypeCode(RuleType type)
  {
    return type.value;
  }

  public static int toNegativeTypeCode(RuleType type)
  {
    return type.value - 2;
  }

  public static int toActionCode(ActionKind action)
  {
    return action == null ? 0 : action.value;
  }
}
