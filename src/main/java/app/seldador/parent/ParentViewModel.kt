/*
 * Holds page, book id and unit id as plain mutable fields.
 */
package app.seldador.parent

import androidx.lifecycle.ViewModel

class ParentViewModel : ViewModel() {

    var page = 0

    var bookId: String?=""

    var unitId: String?=""

    fun onBookChanged(bookId: String?){

    }

}
