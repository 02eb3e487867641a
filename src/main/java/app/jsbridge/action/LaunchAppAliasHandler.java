/*
 * Behaves exactly like LaunchAppHandler under a second type name, adding nothing.
 */
package app.jsbridge.action;

public class LaunchAppAliasHandler extends LaunchAppHandler {
}
