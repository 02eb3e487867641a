package app.image2.viewer.callback;

/**
 * Set on an ImageConfig by its Builder; the preview calls none of its members.
 */
public interface ImageTransformer {
}
