package com.dordatra.doggy;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
