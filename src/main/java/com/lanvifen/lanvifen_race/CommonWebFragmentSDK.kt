package com.lanvifen.lanvifen_race

/**
 * Request code for permission requests; keep it distinct from other request codes.
 */
const val PERMISSION_CODE = 40001
