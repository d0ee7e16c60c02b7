package com.seltaren.airtop.model;

import java.io.File;
import java.io.Serializable;

/**
 * An entry of the file store or of the thumbnail store (FileListModel), written to internal
 * storage by InternalFileCache: the file's path as the key and, as the value, the hash of the
 * cached copy (file store) or the owner's name (thumbnail store).
 */
public class CachedFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public CachedFile(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPath() {
        return key;
    }

    public void setPath(String path) {
        this.key = path;
    }

    public String getHash() {
        return value;
    }

    public String getModifiedDate() {
        return key;
    }

    public String getOwner() {
        return value;
    }

    public boolean exists() {
        return key != null && new File(key).exists();
    }

    public boolean isDirectory() {
        return key != null && new File(key).isDirectory();
    }

    public boolean renameTo(File dest) {
        return key != null && new File(key).renameTo(dest);
    }
}
