package com.hk.zenvenix.device;

/**
 * The device identifiers found. Without an identifier SDK none is known, and no caller reads one.
 */
public class Identifier {
}
