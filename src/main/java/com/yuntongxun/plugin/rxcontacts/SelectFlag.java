package com.yuntongxun.plugin.rxcontacts;

/**
 * The bits of a contact picker's "list_attr": which entrances and lists it shows and what a
 * choice does.
 */
public class SelectFlag {

    // Bits: 2 groups, 4 phone contacts, 8 enterprise, 16 official accounts, 32 keyed by mobile,
    // 64 return the result, 128 start a chat, 256 several, 1024 several groups, 2048 file helper,
    // 4096 oneself fixed, 8192 no limit, 16384 alphabet list.
    public static final int TYPE_START_CHAT = 2 | 8 | 256 | 4096;
    public static final int TYPE_MEETING_LAND = 32 | 8 | 256 | 4096;
    public static final int TYPE_MEETING_NETWORK = 8 | 256 | 4096;
    public static final int TYPE_SEND_CARD = 8;
    public static final int TYPE_SELECT_ENTERPRISE_ENTRANCE = 8 | 64 | 256;

    /** Whether all the bits are set. */
    public static boolean isContain(int flags, int bits) {
        return (flags & bits) == bits;
    }

    public static int remove(int flags, int bits) {
        return flags & ~bits;
    }
}
