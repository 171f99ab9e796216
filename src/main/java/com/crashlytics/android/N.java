/*
 * Holds four values given at construction and, when call runs, passes them in the same order to a
 * static method of v, then returns null.
 */
package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.Callable;

final class N
  implements Callable
{
  private v d;
  private Date a;
  private Thread b;
  private Throwable c;
  
  N(v recorder, Date date, Thread thread, Throwable throwable)
  {
    this.d = recorder;
    this.a = date;
    this.b = thread;
    this.c = throwable;
  }
  
  @Override
  public final Object call()
    throws Exception
  {
    v.access$5500(this.d, this.a, this.b, this.c);
    return null;
  }
}
