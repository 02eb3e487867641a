package gl.core

/**
 * A GL object that is bound before use and unbound after.
 */
interface Bindable2 {
    fun bind()

    fun unbind()
}
