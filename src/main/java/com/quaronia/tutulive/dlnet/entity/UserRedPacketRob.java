/*
 * Serializable value holder of a few numeric and text fields, with plain accessors and no logic.
 * The fixed serialVersionUID keeps Java serialization of stored instances working across builds,
 * as long as the field changes stay compatible.
 */
package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;

public class UserRedPacketRob implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7610685476854028033L;
    private int remainNum;
    private long randomRedpacket;
    private long userDiamond;
    private String remain;
    private int type;

    public long getRandomRedpacket() {
        return randomRedpacket;
    }

    public void setRandomRedpacket(long randomRedpacket) {
        this.randomRedpacket = randomRedpacket;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserDiamond() {
        return userDiamond;
    }

    public void setUserDiamond(long userDiamond) {
        this.userDiamond = userDiamond;
    }
}
