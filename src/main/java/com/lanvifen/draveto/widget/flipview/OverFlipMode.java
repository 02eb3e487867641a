package com.lanvifen.draveto.widget.flipview;

/**
 * What a FlipView shows when it is pulled past its first or last page: a glow at the edge, or
 * the page following the finger with growing resistance.
 */
public enum OverFlipMode {
    GLOW,
    RUBBER_BAND
}
