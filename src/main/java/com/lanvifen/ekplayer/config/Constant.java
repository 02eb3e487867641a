/*
 * Declares no members; an empty holder class for player configuration constants.
 */
package com.lanvifen.ekplayer.config;

public class Constant {
}
