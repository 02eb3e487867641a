/*
 * Pairs each texture parameter name with its value. Both filters get GL_LINEAR as a Float, while
 * the wrap mode, used for S and T alike, stays an Int.
 */
package gl.constants

import android.opengl.GLES20

/**
 * The texture defaults: unit 0, 2D target, linear filtering, edges clamped.
 */
object GlConstants {
    fun defaultTextureUnit() = GLES20.GL_TEXTURE0

    fun defaultTextureTarget() = GLES20.GL_TEXTURE_2D

    fun textureMinFilter() = GLES20.GL_TEXTURE_MIN_FILTER

    fun textureMagFilter() = GLES20.GL_TEXTURE_MAG_FILTER

    fun minFilterValue() = GLES20.GL_LINEAR.toFloat()

    fun magFilterValue() = GLES20.GL_LINEAR.toFloat()

    fun textureWrapS() = GLES20.GL_TEXTURE_WRAP_S

    fun textureWrapT() = GLES20.GL_TEXTURE_WRAP_T

    fun wrapModeValue() = GLES20.GL_CLAMP_TO_EDGE
}
