/*
 * Adapts a machine-connect protobuf response into the SessionInfo interface. getSessionInfo wraps
 * the stored response in a new inner MachineConnectParams, and each getter on it reads the
 * response directly without caching. Some fields hold comma-separated lists. The single-value
 * getters take only the first entry, while getProxyPorts parses every entry. hgMode is only ever
 * set to false, so getFlags and getAudioFlowCtlTokens take the plain token fields, and
 * getUseHourGlass returns 0.
 */
package com.seltaren.airtop.rest;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.SessionInfo;
import com.seltaren.airtop.SessionInfoProvider;
import com.seltaren.log.Log2;

public class BrokerSessionParamsProvider implements SessionInfoProvider {

    /**
     * The response is kept for the provider's lifetime, and every SessionInfo built from it reads
     * this same object.
     */
    private RestMessages.MachineConnectResponse response;

    public BrokerSessionParamsProvider(RestMessages.MachineConnectResponse response) {
        this.response = response;
    }

    @Override
    public SessionInfo getSessionInfo() {
        // A new wrapper is built on each call; wrappers hold no state of their own apart from
        // hgMode.
        return new MachineConnectParams(this.response);
    }

    public int getBuildNumber() {
        return this.response.getHostBuildNumber();
    }

    private class MachineConnectParams implements SessionInfo {

        private boolean hgMode;

        private RestMessages.MachineConnectResponse response;

        public MachineConnectParams(RestMessages.MachineConnectResponse response) {
            this.hgMode = false;
            this.response = response;
            this.hgMode = false;
        }

        @Override
        public int getSessionId() {
            return (int) this.response.getClientId();
        }

        @Override
        public String getGuestToken() {
            return this.response.getGuestToken();
        }

        @Override
        public String getProxyHost() {
            // Keeps only the first comma-separated entry, so "hostA,hostB" gives "hostA". A value
            // without a comma is returned whole, and an empty value gives "".
            return this.response.getProxyHost().split(",")[0];
        }

        @Override
        public int getProxyPort() {
            // Parses only the first entry, so "443,8443" gives 443. An empty or non-numeric first
            // entry throws NumberFormatException instead of being logged as in getProxyPorts.
            return Integer.parseInt(this.response.getProxyPort().split(",")[0]);
        }

        @Override
        public int getClientId() {
            return (int) this.response.getSessionId();
        }

        @Override
        public String getSessionEncryptionKey() {
            return this.response.getSEK();
        }

        @Override
        public int getHeight() {
            return this.response.getFlowCtlTokens();
        }

        @Override
        public int getFlowCtlPacketSize() {
            return this.response.getFlowCtlPacketSize();
        }

        @Override
        public int[] getProxyPorts() {
            int[] bounds = null;
            // String.split drops trailing empty entries, so "443,8443," yields two slots, not
            // three.
            String[] ports = this.response.getProxyPort().split(",");
            if (ports != null) {
                bounds = new int[ports.length];
                for (int i = 0; i < bounds.length; i++) {
                    // Blank or unparsable entries keep the array default of 0, so " 443, ,x"
                    // becomes [443, 0, 0], with the failure for "x" logged.
                    if (ports[i].trim().length() > 0) {
                        try {
                            bounds[i] = Integer.parseInt(ports[i].trim());
                        } catch (Exception ex) {
                            Log2.info("BrokerRestSessionParametersProvider.getPortArray:Exception=" + ex.toString());
                        }
                    }
                }
            }
            return bounds;
        }

        @Override
        public String getUserLocale() {
            return null;
        }

        @Override
        public String getAccessCode() {
            return this.response.getTempAccessCode();
        }

        @Override
        public String getAccessCodeSalt() {
            return this.response.getAccessCodeSalt();
        }

        @Override
        public int getFlags() {
            // hgMode switches between the hourglass token count and the plain flow-control token
            // count.
            return this.hgMode ? this.response.getHgFCT() : this.response.getFlowCtlTokens();
        }

        @Override
        public String getFfoParameters() {
            return this.response.getFfoParameters();
        }

        @Override
        public int getAudioFlowCtlPacketSize() {
            return this.response.getAudioFlowCtlPacketSize();
        }

        @Override
        public int getAudioFlowCtlTokens() {
            return this.hgMode ? this.response.getHgAudioFCT() : this.response.getAudioFlowCtlTokens();
        }

        @Override
        public String getDirectConnectParams() {
            return this.response.getDirectConnectParams();
        }

        @Override
        public int getWindowSize() {
            return this.response.getFlowCtlSSSendWinThrottle();
        }

        @Override
        public int getShowFeedback() {
            return this.response.getShowFeedback();
        }

        @Override
        public String getCommServerHostName() {
            // Uses the same first-entry rule as getProxyHost.
            return this.response.getCommServerHostName().split(",")[0];
        }

        @Override
        public int getSsNumTokens() {
            return this.response.getHgSSFCT();
        }

        @Override
        public int getNumSockets() {
            return this.response.getHgNoOfSockets();
        }

        @Override
        public int getUseHourGlass() {
            // Reports the boolean mode as an int flag, 1 for on and 0 for off.
            return this.hgMode ? 1 : 0;
        }
    }
}
