package org.server.surface2;

public final class BuildConfig {
  public final static boolean DEBUG = false;

}
