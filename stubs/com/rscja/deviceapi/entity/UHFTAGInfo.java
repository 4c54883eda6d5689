/*
 * Stand-in for the UHF RFID reader's driver, a device that is not rebuilt here: one tag as the reader read it.
 */
package com.rscja.deviceapi.entity;

import java.util.Locale;

public class UHFTAGInfo {

    private final String epc;
    private final int power;

    public UHFTAGInfo(String epc, int power) {
        this.epc = epc;
        this.power = power;
    }

    public String getEPC() {
        return epc;
    }

    public String getAnt() {
        return "1";
    }

    /** The protocol control word: the EPC's length in 16-bit words, in its top five bits. */
    public String getPc() {
        return String.format(Locale.US, "%04X", (epc.length() / 4) << 11);
    }

    /** The signal strength in dBm: stronger at a higher power level. */
    public String getRssi() {
        return String.format(Locale.US, "%.1f", -70 + power - (Math.abs(epc.hashCode()) % 10) / 10.0);
    }

    /** The user memory bank, which an inventory does not read. */
    public String getUser() {
        return "";
    }
}
