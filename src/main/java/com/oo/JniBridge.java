package com.oo;

/**
 * Receives the game's string commands.
 */
public interface JniBridge {
    void onJniCall(String tag);
}
