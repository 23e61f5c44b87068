package com.example.suchedulemanage;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
