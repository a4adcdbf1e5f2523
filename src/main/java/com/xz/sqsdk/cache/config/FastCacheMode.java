package com.xz.sqsdk.cache.config;

// SKELETON: to be written
public enum FastCacheMode {
    DEFAULT, NORMAL, FORCE
}
