package com.MiriVia.Sky_Sports;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
