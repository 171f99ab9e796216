package com.garsazo.zda.ml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of TLV items of one class: a 4-byte length, a 4-byte count and the items, each written
 * with its own header. reset/next walk the items.
 */
public class MlList<E extends Tlv> extends AbstractTlv
{
  private final Class<E> itemClass;
  private final List<E> items = new ArrayList<E>();
  private int position;

  public MlList(byte type, Class<E> itemClass)
  {
    super(type, (byte) 17);
    this.itemClass = itemClass;
  }

  public E newItem()
  {
    try {
      try {
        return itemClass.getConstructor(byte.class).newInstance((byte) 0);
      } catch (NoSuchMethodException e) {
        return itemClass.newInstance();
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot create " + itemClass.getName(), e);
    }
  }

  public void add(E item)
  {
    items.add(item);
  }

  public int size()
  {
    return items.size();
  }

  public E get(int index)
  {
    return items.get(index);
  }

  public List<E> items()
  {
    return items;
  }

  @Override
  public void reset()
  {
    position = 0;
  }

  /** The next item, or null after the last. */
  public E next()
  {
    return position < items.size() ? items.get(position++) : null;
  }

  @Override
  public int writeTo(OutputStream out) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    StreamUtils.writeValue(body, items.size(), 4);
    for (E item : items) {
      if (!(item instanceof AbstractTlv)) {
        body.write(item.getType());
      }
      item.writeTo(body);
    }
    int res = super.writeTo(out);
    StreamUtils.writeValue(out, body.size(), 4);
    body.writeTo(out);
    return res + 4 + body.size();
  }

  @Override
  public int readFrom(InputStream in) throws TlvException, IOException
  {
    int length = StreamUtils.readInt(in, 4);
    int count = StreamUtils.readInt(in, 4);
    int read = 4;
    items.clear();
    for (int i = 0; i < count; i++) {
      StreamUtils.readInt(in, 1);
      E item = newItem();
      read += 1 + item.readFrom(in);
      items.add(item);
    }
    if (read != length) {
      throw new TlvException("Length mismatch in list of " + itemClass.getSimpleName());
    }
    position = 0;
    return 4 + length;
  }

  @Override
  public int getLength()
  {
    int length = 9;
    for (E item : items) {
      length += item.getLength() + (item instanceof AbstractTlv ? 0 : 1);
    }
    return length;
  }

  @Override
  public void appendTo(StringBuffer buffer, int indent)
  {
    buffer.append('[');
    for (E item : items) {
      buffer.append(' ');
      item.appendTo(buffer, indent + 1);
    }
    buffer.append(" ]");
  }

  @Override
  public boolean sameAs(Tlv target)
  {
    return target instanceof MlList && toString().equals(target.toString());
  }

  @Override
  public void release()
  {
    items.clear();
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    appendTo(sb, 0);
    return sb.toString();
  }
}
