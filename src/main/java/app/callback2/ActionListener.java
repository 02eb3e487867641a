/*
 * Callback contract with a single no-argument execute action to run.
 */
package app.callback2;

public interface ActionListener {
    /**
     * 具体动作
     */
    void execute();
}
