/*
 * Callback for reporting how far a task has got, as an integer percent.
 */
package org.server.bussiness.Internet;

public abstract interface Progress
{
  public abstract void progress(int percent);
}
