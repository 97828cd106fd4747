package com.uc.browser;

import com.google.zxing.client.result.ParsedResultType;

/**
 * Maps a scan result's type (the content kind's ordinal + 1, see unnamed.InterfaceVersion) to
 * the action the browser takes: 1 e-mail, 2 web address, 3 text message, 4 telephone; 0 none.
 */
final class BarcodeTypeMap {
    static final int[] TYPES = new int[ParsedResultType.values().length];

    static {
        TYPES[ParsedResultType.EMAIL_ADDRESS.ordinal()] = 1;
        TYPES[ParsedResultType.URI.ordinal()] = 2;
        TYPES[ParsedResultType.SMS.ordinal()] = 3;
        TYPES[ParsedResultType.TEL.ordinal()] = 4;
    }

    private BarcodeTypeMap() {
    }
}
