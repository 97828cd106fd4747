/*
 * Fills a table, sized to the count of StateKind values, from ordinal to a small case number;
 * ordinals left out read 0. For example, ordinal 7 gives 3 and ordinal 2 gives 0.
 */
package com.uc.browser;

import unnamed.StateKind;

// Maps StateKind ordinals to switch case indexes.
final class ConstantIndexMap {
    static final int[] ordinalMap = new int[StateKind.all().length];
    static {
        try {
            ordinalMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[3] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[7] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[6] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[4] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
