package com.seltaren.airtop.model;

/**
 * An item recorded under a type in SessionState (SessionState.addEntry).
 */
public interface SessionEntry {
}
