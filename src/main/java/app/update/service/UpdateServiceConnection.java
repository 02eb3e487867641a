/*
 * Base connection for binding the update service; subclasses implement only onServiceConnected.
 */
package app.update.service;

import android.content.ComponentName;
import android.content.ServiceConnection;

public abstract class UpdateServiceConnection implements ServiceConnection {
    @Override
    public void onServiceDisconnected(ComponentName name) {
    } // 置空,无需重写
}
