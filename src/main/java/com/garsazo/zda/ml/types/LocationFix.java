package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.AbstractTlv;
import com.garsazo.zda.ml.StreamUtils;
import com.garsazo.zda.ml.Tlv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The quality of a located position: accuracy in metres (4 bytes) and time in seconds (8 bytes).
 */
public class LocationFix extends AbstractTlv
{
  public int accuracy;
  public long time;

  public LocationFix(byte type)
  {
    super(type, (byte) 5);
  }

  @Override
  public int readFrom(InputStream in) throws IOException
  {
    accuracy = StreamUtils.readInt(in, 4);
    time = StreamUtils.readLong(in, 8);
    return 12;
  }

  @Override
  public int writeTo(OutputStream out) throws IOException
  {
    int res = super.writeTo(out);
    StreamUtils.writeValue(out, accuracy, 4);
    StreamUtils.writeValue(out, time, 8);
    return res + 12;
  }

  @Override
  public int getLength()
  {
    return 13;
  }

  @Override
  public void appendTo(StringBuffer buffer, int indent)
  {
    buffer.append(accuracy).append("m@").append(time);
  }

  @Override
  public boolean sameAs(Tlv target)
  {
    return target instanceof LocationFix && ((LocationFix) target).accuracy == accuracy
        && ((LocationFix) target).time == time;
  }
}
