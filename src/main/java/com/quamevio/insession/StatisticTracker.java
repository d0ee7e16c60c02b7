/*
 * Keeps a process-wide singleton array of 30 int counters, plus three timestamps for measuring
 * elapsed milliseconds, and formats halves of the array as underscore-separated strings. reset
 * marks every counter UNSET (-1) and then zeroes a chosen set, so a counter never written reads
 * -1. markTime records the current time for STAT_17, 18 or 19, and elapsedSince later stores the
 * difference in that same counter.
 */
package com.quamevio.insession;

import com.quamevio.support.TraceLog;

/**
 * This class tracks statistics and supports calculating time elapsed.
 */
public class StatisticTracker {
    public static final int STAT_3 = 3;
    public static final int STAT_4 = 4;
    public static final int STAT_6 = 6;
    public static final int STAT_7 = 7;
    public static final int STAT_10 = 10;
    public static final int STAT_11 = 11;
    public static final int STAT_14 = 14;
    public static final int STAT_17 = 17;
    public static final int STAT_18 = 18;
    public static final int STAT_19 = 19;

    static final int UNSET = -1;
    static final int COUNTER_COUNT = 30;

    private static StatisticTracker instance;

    private StatisticTracker() {
        reset();
    }

    /**
     * Created on first call; the constructor's reset runs after the counters field initializer, so
     * the array already exists when it is filled.
     */
    public static StatisticTracker getInstance() {
        if (instance == null)
            instance = new StatisticTracker();
        return instance;
    }

    private int[] counters = new int[COUNTER_COUNT];

    long lastTime17, lastTime18, lastTime19;

    public void reset() {
        for (int i=0; i<COUNTER_COUNT; i++)
            counters[i] = UNSET;

        counters[STAT_6] = 0;
        counters[STAT_7] = 0;
        counters[STAT_10] = 0;
        counters[STAT_11] = 0;
        counters[STAT_17] =
        counters[STAT_18] =
        counters[STAT_19] = 0;
        counters[STAT_14] = 0;
    }

    public int getCounter(int index) {
        // Indexes of 30 or more read as UNSET instead of throwing.
        return (index >= COUNTER_COUNT) ? UNSET : counters[index];
    }

    public boolean setCounter(int index, int value) {
        if (index >= COUNTER_COUNT)
            return false;

        counters[index] = value;
        return true;
    }

    public boolean incrementCounter(int index) {
        if (index >= COUNTER_COUNT)
            return false;

        // Incrementing an UNSET counter moves it from -1 to 0.
        counters[index]++;
        return true;
    }

    public boolean decrementCounter(int index) {
        if (index >= COUNTER_COUNT)
            return false;

        counters[index]--;
        return true;
    }

    public boolean elapsedSince(int index) {
        long elapsed = 0, now = System.currentTimeMillis();

        switch (index) {
        case STAT_17:
            elapsed = now - lastTime17;
            break;
        case STAT_18:
            elapsed = now - lastTime18;
            break;
        case STAT_19:
            elapsed = now - lastTime19;
            break;
        default:
            return false;
        }

        // Milliseconds are narrowed to int; 1500 ms after markTime(STAT_18) this stores 1500 in
        // counters[18].
        counters[index] = (int) elapsed;
        return true;
    }

    public boolean markTime(int index) {
        long now = System.currentTimeMillis();

        switch (index) {
        case STAT_17:
            lastTime17 = now;
            break;
        case STAT_18:
            lastTime18 = now;
            break;
        case STAT_19:
            lastTime19 = now;
            break;
        default:
            return false;
        }

        return true;
    }

	/**
	 * After reset, STAT_3 gives "3_-1_-1_-1_-1_-1_-1_0_0_-1_-1_0_0_-1_-1_0" for counters 0 to 14,
	 * and STAT_4 covers 15 to 29; any other id is logged and yields the id followed by
	 * counters[0], e.g. "5_-1".
	 */
	public String formatCounters(int statId) {

        // Reformat the stats
        int start, stop;
        switch (statId) {
        case STAT_3:
            start = 0;
            stop = 14;
            break;
        case STAT_4:
            start = 15;
            stop = 29;
            break;
        default:
            TraceLog.error("Unknown StatisticTrackerID " + statId);
            start = 0;
            stop = 0;
            break;
        }

        StringBuffer sb = new StringBuffer(Integer.toString(statId));
        if (stop < StatisticTracker.COUNTER_COUNT) {
            for (int i = start; i <= stop; i++)
                sb.append("_" + counters[i]);
        }

        return sb.toString();
	}
}
