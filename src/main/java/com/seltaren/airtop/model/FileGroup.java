package com.seltaren.airtop.model;

/**
 * A host whose files are saved on the device: its machine key, its name and the folder on the
 * device that holds its saved files (the hosts table of FileSyncStore). Lists show it as a
 * section header with the host's name.
 */
public class FileGroup {
    private final Long machineKey;
    private final String hostName;
    private final String filesDirPath;

    public FileGroup(Long machineKey, String hostName, String filesDirPath) {
        this.machineKey = machineKey;
        this.hostName = hostName;
        this.filesDirPath = filesDirPath;
    }

    public Long getMachineKey() {
        return machineKey;
    }

    public String getHostName() {
        return hostName;
    }

    public String getFilesDirPath() {
        return filesDirPath;
    }

    public String getPath() {
        return filesDirPath;
    }

    public String getTitle() {
        return hostName;
    }

    public String getName() {
        return hostName;
    }
}
