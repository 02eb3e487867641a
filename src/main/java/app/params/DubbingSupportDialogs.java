/*
 * Shows a dialog with the unsupported-dubbing text whose listener finishes the host activity; a
 * null or already finishing host gets no dialog.
 */
package app.params;

import android.app.Activity;

import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.tutor.core.R;

public class DubbingSupportDialogs {
    public static void showUnsupportedDialog(Activity host) {
        if (host == null || host.isFinishing()) return;
        OrdinaryDialogOne ordinaryDialogOne = new OrdinaryDialogOne(host, view -> host.finish());
        ordinaryDialogOne.setDatas(host.getString(R.string.tutor_no_support_dubbing_content));
        ordinaryDialogOne.setMode(1);
        ordinaryDialogOne.show();
    }
}
