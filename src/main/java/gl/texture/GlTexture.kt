/*
 * Wraps one GL texture name together with the unit and target it binds to. If no existing id is
 * passed, construction generates a name, binds it inside GlHelper.use, optionally allocates empty
 * storage, and sets filter and wrap parameters. bind and unbind switch the active unit, and delete
 * frees the name.
 */
package gl.texture

import android.opengl.GLES20
import gl.core.Bindable2
import gl.core.GlHelper
import gl.core.GlUtils
import gl.constants.GlConstants

/**
 * 纹理类
 */
class GlTexture(
    val textureUnit: Int,
    val target: Int,
    tx: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?
) : Bindable2 {

    /**
     * Passes null size and format, so the init block never allocates storage.
     */
    @JvmOverloads
    constructor(
        textureUnit: Int = GlConstants.defaultTextureUnit(),
        target: Int = GlConstants.defaultTextureTarget(),
        tx: Int? = null
    ) : this(textureUnit, target, tx, null, null, null, null, null)

    /**
     * 纹理id
     */
    val textureId: Int = tx ?: IntArray(1).apply {
        GLES20.glGenTextures(1, this, 0)
        GlUtils.checkError("glGenTextures")
    }[0]

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        GlUtils.checkError("bind")
    }
    /**
     * 删除纹理
     */
    fun delete() = GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)

    /**
     * Leaves the default unit active after unbinding, not whichever unit was active before bind.
     */
    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(GlConstants.defaultTextureUnit())
        GlUtils.checkError("unbind")
    }

    /**
     * This runs after textureId is set because it is declared below it; a passed-in tx skips all
     * setup.
     */
    init {
        if (tx == null) {
            GlHelper.use(this) {
                // Storage is allocated only when all five size and format values are given.
                if (width != null && height != null && format != null && type != null && internalFormat != null) {
                    // 初始化一个空的纹理
                    GLES20.glTexImage2D(target, 0, internalFormat, width, height, 0, format, type, null)
                }
                GLES20.glTexParameterf(target, GlConstants.textureMinFilter(), GlConstants.minFilterValue())
                GLES20.glTexParameterf(target, GlConstants.textureMagFilter(), GlConstants.magFilterValue())
                GLES20.glTexParameteri(target, GlConstants.textureWrapS(), GlConstants.wrapModeValue())
                GLES20.glTexParameteri(target, GlConstants.textureWrapT(), GlConstants.wrapModeValue())
                GlUtils.checkError("glTexParameter")
            }
        }
    }
}
