package com.elrolor.timepiece;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
