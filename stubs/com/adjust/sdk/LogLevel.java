// Stand-in for the Adjust SDK's LogLevel enum: the levels the code sets.
package com.adjust.sdk;

public enum LogLevel {
    DEBUG,
    SUPRESS
}
