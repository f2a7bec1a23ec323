/*
 * Only VERBOSE exists here; Adjust defines more levels.
 */
package com.adjust.sdk;

/** Stand-in for Adjust's log levels. */
public enum LogLevel {
    VERBOSE
}
