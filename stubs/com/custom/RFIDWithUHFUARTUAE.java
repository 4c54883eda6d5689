/*
 * Stand-in for the UHF RFID reader's driver, a device that is not rebuilt here. It keeps the reader's power state
 * and power level (5..30), and the tags in range that the example puts there; during an inventory each tag in range
 * is read once, then readTagFromBuffer gives null. Safe to poll from another thread.
 */
package com.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class RFIDWithUHFUARTUAE {

    private static RFIDWithUHFUARTUAE instance;

    private final List<String> tagsInRange = new ArrayList<>();
    private final Queue<String> unread = new ArrayDeque<>();
    private boolean powerOn;
    private boolean inventory;
    private int power = 20;

    public static synchronized RFIDWithUHFUARTUAE getInstance_2() {
        if (instance == null) {
            instance = new RFIDWithUHFUARTUAE();
        }
        return instance;
    }

    /** The phone's part: the tags (EPC in hex) now in the reader's range. */
    public synchronized void setTagsInRange(List<String> epcs) {
        tagsInRange.clear();
        tagsInRange.addAll(epcs);
    }

    public synchronized boolean init() {
        powerOn = true;
        return true;
    }

    public synchronized boolean isPowerOn() {
        return powerOn;
    }

    public synchronized boolean free() {
        powerOn = false;
        inventory = false;
        return true;
    }

    public synchronized int getPower() {
        return power;
    }

    public synchronized boolean setPower(int power) {
        if (!powerOn || power < 5 || power > 30) {
            return false;
        }
        this.power = power;
        return true;
    }

    public synchronized boolean startInventoryTag() {
        if (!powerOn) {
            return false;
        }
        inventory = true;
        unread.clear();
        unread.addAll(tagsInRange);
        return true;
    }

    public synchronized boolean stopInventory() {
        boolean was = inventory;
        inventory = false;
        return was;
    }

    /** The next tag this inventory has not read yet, or null. */
    public synchronized UHFTAGInfo readTagFromBuffer() {
        String epc = inventory ? unread.poll() : null;
        return epc == null ? null : new UHFTAGInfo(epc, power);
    }
}
