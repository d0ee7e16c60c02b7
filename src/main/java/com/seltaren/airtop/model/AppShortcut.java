package com.seltaren.airtop.model;

import android.graphics.Bitmap;

/**
 * A shortcut of a host application (AppInfoModel.addShortCut): the path it belongs to, its name
 * and the command id that the host runs for it.
 */
public class AppShortcut {
    private final String category;
    private final String name;
    private final int commandId;
    private Bitmap thumbnail;

    public AppShortcut(String category, String name, int commandId) {
        this.category = category;
        this.name = name;
        this.commandId = commandId;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getCommandId() {
        return commandId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
