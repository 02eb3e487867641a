/*
 * Holds two observable boolean flags for data binding, both starting false.
 */
package app.ui.flag

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel

class FlagViewModel : ViewModel() {

    var firstFlag = ObservableBoolean(false)
    var secondFlag = ObservableBoolean(false)
}
