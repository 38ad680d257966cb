/*
 * Contract for recording and querying the last clean time of each type.
 */
package com.vallaria.mhdd.data;

/**
 * Remembers when each clean type last ran.
 */
public interface CleanRecordStore {
    void markCleaned(int type);

    /** True when the type was marked within a fixed recent window. */
    boolean isCleaned(int type);
}
