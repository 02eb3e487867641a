/*
 * Lazily created process-wide singleton; the volatile field with double-checked locking makes
 * concurrent first calls create only one instance. cancelRequests cancels the wrapper's download
 * list and does nothing for a null wrapper.
 */
package app.ui.dialog;

import com.lanvifen.httpplus.NetworkRequestWrapper;

import java.util.List;

public class RequestHelper {
  public volatile static RequestHelper instance;

  public static RequestHelper getInstance() {
    if (instance == null) {
      synchronized (RequestHelper.class) {
        if (instance == null) {
          instance = new RequestHelper();
        }
      }
    }
    return instance;
  }

  public void cancelRequests(List<String> urls, NetworkRequestWrapper requestWrapper) {
    if (requestWrapper != null) {
      requestWrapper.cancelDownloadList();
    }
  }
}
