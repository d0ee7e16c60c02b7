package com.quamevio.insession;

/**
 * What the session offers its controller: listeners, start and stop, the broker's names, and the
 * commands pushed to the host.
 */
public interface HostCommands {
    void addClientListener(ViewerEvents eventHandler);

    void removeClientListener(ViewerEvents eventHandler);

    void start();

    void stop();

    String getExpert();

    String getMember();

    String getExpertcity();

    String getHelpUrl();

    void sendCtrlAltDel();

    void showPrefs();

    void showTaskManager();

    void resetInactivity();

    void downloadFile(String path);

    void setTargetDirectory(String path);

    void recordLatency(long millis);
}
