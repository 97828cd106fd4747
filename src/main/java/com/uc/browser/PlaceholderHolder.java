/*
 * Declares an empty final class with no fields or methods beyond its constructor.
 */
package com.uc.browser;

final class PlaceholderHolder {
    PlaceholderHolder() { }
}
