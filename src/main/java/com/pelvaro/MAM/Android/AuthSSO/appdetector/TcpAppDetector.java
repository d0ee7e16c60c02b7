/*
 * Scans a /proc/net/tcp or tcp6 table for the established connection whose ports match those given
 * to setPorts, and reports whether its owner uid is allowed. Columns are taken at fixed character
 * offsets from the colon after each row's slot number, with one set of offsets per address width.
 * setPorts must be called first, and the reader streams live in fields that each findUid call
 * replaces.
 */
package com.pelvaro.MAM.Android.AuthSSO.appdetector;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

class TcpAppDetector {

    private FileInputStream fstream = null;
    private DataInputStream in = null;
    private BufferedReader br = null;
    private AllowedApps allowedApps = null;

    private String remotePort = null;
    private String localPort = null;

    public TcpAppDetector(AllowedApps allowedApps) {
        this.allowedApps = allowedApps;
    }

    /**
     * Returns 1 for the first matching row in state 01 with a non-zero uid that AllowedApps
     * accepts. It returns 0 for a rejected uid, no match, or an unreadable file. The first port
     * field is compared with remotePort and the second with localPort, so the row found is the
     * socket at the other end of the caller's connection, and its uid is the connecting app's.
     */
    public int findUid(String searchFile, boolean isIpv6) {
        String strLine;
        int ret = 0;
        String rhPort = null;
        String lhPort = null;

        try {
            fstream = new FileInputStream(searchFile);
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in), 102400);

            strLine = br.readLine(); // skip header row
            while ((strLine = br.readLine()) != null) {

                try {
                    // fixed column offsets relative to the ':' after the slot number
                    int uidx = strLine.indexOf(':', 0);

                    // An IPv6 address is 32 hex digits, so the first port starts 2+32+1 = 35 past
                    // the colon and the second 38 further on; IPv4 uses 8 digits, giving 11 and
                    // 14.
                    if (isIpv6) {
                        rhPort = strLine.substring(uidx + 35, uidx + 39);
                        lhPort = strLine.substring(uidx + 35 + 38, uidx + 39 + 38); //pointing to lh port
                        if (rhPort.equalsIgnoreCase(remotePort) && lhPort.equalsIgnoreCase(localPort)) {
                            String state = strLine.substring(uidx + 78, uidx + 80);
                            String uidStr;
                            // The uid runs to the next space when the field starts at this offset;
                            // otherwise it starts one later and is trimmed.
                            if (' ' != strLine.charAt(uidx + 120)) {
                                uidStr = strLine.substring(uidx + 120, strLine.indexOf(' ', uidx + 120));
                            } else {
                                uidStr = strLine.substring(uidx + 121, 129);
                                uidStr = uidStr.trim(); // uid needs trim
                            }

                            // A matching row that is not established, or that is owned by uid 0,
                            // is passed over and the scan continues.
                            if (state.equals("01") && !uidStr.equals("0")) {
                                int uid = Integer.parseInt(uidStr);
                                // The scan stops at this row whatever isAllowed returns.
                                ret = allowedApps.isAllowed(uid);
                                break;
                            }
                        }
                    } else {
                        rhPort = strLine.substring(uidx + 11, uidx + 15);
                        lhPort = strLine.substring(uidx + 11 + 14, uidx + 15 + 14); //pointing to lh port
                        if (rhPort.equalsIgnoreCase(remotePort) && lhPort.equalsIgnoreCase(localPort)) {
                            String state = strLine.substring(uidx + 30, uidx + 32);
                            String uidStr;
                            if (' ' != strLine.charAt(uidx + 72)) {
                                uidStr = strLine.substring(uidx + 72, strLine.indexOf(' ', uidx + 72));
                            } else {
                                uidStr = strLine.substring(uidx + 73, uidx + 77);
                                uidStr = uidStr.trim(); // uid needs trim
                            }

                            if (state.equals("01") && !uidStr.equals("0")) { //01 is Established
                                int uid = Integer.parseInt(uidStr);
                                ret = allowedApps.isAllowed(uid);
                                break;
                            }
                        }
                    }
                } catch (StringIndexOutOfBoundsException strExcept) {
                    // line too short, skip it
                }
            }
            try {
                br.close();
                in.close();
                fstream.close();
            } catch (IOException e) {
                CtxLog.Error("MDX-MITM-TcpDetector", "Error getting UID for App Detection", e);
            }
        } catch (FileNotFoundException fnfe) {
            // A missing file or a read error counts as no match.
            ret = 0;
            CtxLog.Error("MDX-MITM-TcpDetector", "Error getting UID for App Detection", fnfe);
        } catch (IOException e) {
            ret = 0;
            CtxLog.Error("MDX-MITM-TcpDetector", "Error getting UID for App Detection", e);
        }
        CtxLog.Info("MDX-MITM-TcpDetector", "appDetectTcp allowed:" + ret);
        return ret;
    }

    /**
     * Ports must be hex strings; they are compared case-insensitively with the four-digit fields,
     * and a null port matches nothing.
     */
    public void setPorts(String remotePort, String localPort) {
        this.remotePort = remotePort;
        this.localPort = localPort;
    }

}
