package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * Fallback server addresses from server/list: oneList and twoList for the API host, threeList
 * for the socket.io host.
 */
public class IPResult {
    private List<IP> oneList;
    private List<IP> twoList;
    private List<IP> threeList;

    public List<IP> getOneList() {
        return oneList;
    }

    public List<IP> getTwoList() {
        return twoList;
    }

    public List<IP> getThreeList() {
        return threeList;
    }

    /**
     * One address, used as "ip:port".
     */
    public static class IP {
        private String ip;
        private int port;

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        @Override
        public String toString() {
            return ip + ":" + port;
        }
    }
}
