package com.garsazo.common.util;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: empty and equality tests, splitting, hex, and the Base64 text form of bytes
 * kept in settings.
 */
public class StringUtils2
{
  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  /** Equal texts; two nulls are equal. */
  public static boolean isEqual(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  /** Equal non-null texts. */
  public static boolean safeEquals(String a, String b)
  {
    return a != null && a.equals(b);
  }

  public static String encode(byte[] data)
  {
    return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public static byte[] decode(String text)
  {
    return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
  }

  /** The parts between separators (empty parts kept), or null for a null text. */
  public static String[] split(String text, char separator)
  {
    if (text == null) {
      return null;
    }
    List<String> parts = new ArrayList<String>();
    int start = 0;
    for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
      parts.add(text.substring(start, i));
      start = i + 1;
    }
    parts.add(text.substring(start));
    return parts.toArray(new String[parts.size()]);
  }

  public static String toHexString(byte[] data)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return sb.toString();
  }
}
