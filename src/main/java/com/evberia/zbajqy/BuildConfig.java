package com.evberia.zbajqy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
