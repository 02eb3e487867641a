/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvifen.lanvifen_race.utils;

public class NetWorkRequestUtils{
}
