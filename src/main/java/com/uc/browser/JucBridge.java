package com.uc.browser;

public class JucBridge {
}
