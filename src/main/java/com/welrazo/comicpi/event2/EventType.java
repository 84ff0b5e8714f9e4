/*
 * Maps the two favorite kinds, interest and wish, to the integer codes 0 and 1 and back again.
 */
package com.welrazo.comicpi.event2;

public enum EventType {
    INTEREST(0),
    WISH(1);

    /**
     * Both constants overwrite the -1 default in the constructor.
     */
    private int code = -1;

    private EventType(int code) {
        this.code = code;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static EventType fromCode(int code) {
        EventType type = null;
        switch (code) {
            case 0:
                type = INTEREST;
                break;
            case 1:
                type = WISH;
                break;
            default:
                break;
        }
        return type;
    }

    public static int toCode(EventType type) {
        int code = -1;
        // A switch on a null type throws a NullPointerException.
        switch (type) {
            case INTEREST:
                code = 0;
                break;
            case WISH:
                code = 1;
                break;
            default:
                break;
        }
        return code;
    }

    public int getCode() {
        return code;
    }
}
