package com.melravik.app.musicdownloader;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.melravik.app.musicdownloader";
}
