/*
 * Narrows the camera's picture sizes to exactly 1600x1200 or 1920x1080 when the camera offers
 * them, and returns the full list unchanged otherwise.
 */
package com.lanvifen.ocr.ui

import com.otaliastudios.cameraview.size.Size
import com.otaliastudios.cameraview.size.SizeSelector

/**
 * Prefers 1600x1200 and 1920x1080 picture sizes, falling back to all sizes.
 */
class PictureSizeSelector : SizeSelector {

    override fun select(sizes: MutableList<Size>): MutableList<Size> {
        val preferred = ArrayList<Size>()
        sizes.forEach {
            if (it.width == 1600 && it.height == 1200) {
                // Each match is inserted at the front, so matches come out in reverse input order:
                // [1920x1080, 1600x1200] yields [1600x1200, 1920x1080].
                preferred.add(0, it)
            }

            if (it.width == 1920 && it.height == 1080) {
                preferred.add(0, it)
            }

        }
        return if (preferred.size < 1) sizes else preferred
    }

}
