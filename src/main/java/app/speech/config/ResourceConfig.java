package app.speech.config;

/**
 * The offline resource path every engine of the process uses (set by the last engine that resolved it).
 */
public class ResourceConfig {
    public static String resourceName = "";
}
