package com.dorromex.baselib;

/**
 * Marks a class whose members keep their names (beans read by Gson and the JS bridge).
 */
public interface INoProguard {
}
