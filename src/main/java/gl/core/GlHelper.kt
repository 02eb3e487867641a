package gl.core

object GlHelper {
    /**
     * Runs block with the object bound, and unbinds it afterwards even when block throws.
     */
    inline fun use(bindable: Bindable2, block: () -> Unit) {
        bindable.bind()
        try {
            block()
        } finally {
            bindable.unbind()
        }
    }
}
