package com.garsazo.zda.ml;

import com.garsazo.zda.ml.types.MacAddressPrefix;

/**
 * A field holding a MAC address prefix: the address and its mask are read with defaults.
 */
public class MacPrefixField extends MlField<MacAddressPrefix>
{
  public MacPrefixField(int tag)
  {
    super(tag, MacAddressPrefix.class);
  }

  public long getValue(long defaultAddress)
  {
    return isSet ? getValue().getAddress() : defaultAddress;
  }

  public long getMaskOr(long defaultMask)
  {
    return isSet ? getValue().getMask() : defaultMask;
  }
}
