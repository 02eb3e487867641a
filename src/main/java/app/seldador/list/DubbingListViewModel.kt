/*
 * Holds the dubbing topic list, its page and its difficulty filter, and forwards each load to the
 * repository, publishing the result through listResult for the fragment to merge.
 */
package app.seldador.list

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorListNewEntity

class DubbingListViewModel : ViewModel() {

    val period = ObservableField<String>()
    /*list*/
    val items = arrayListOf<SeldaDorListNewEntity.ListBean>()

    val listResult = MutableLiveData<DataResult<SeldaDorListNewEntity>>()
    /**
     * This is the next page to request; the fragment advances and resets it, not this class.
     */
    var page = 1
    var difficulty = "0"

    private val albumViewModel: SeldaDorListRepository = SeldaDorListRepository()

    fun loadList(page: Int, bookId: String, unitId: String, diff: String) {
        albumViewModel.loadDubbingList(page, bookId, unitId, diff, object : LoginResultListener<SeldaDorListNewEntity>() {
            override fun onResult(dataResult: DataResult<SeldaDorListNewEntity>) {
                super.onResult(dataResult)
                listResult.value = dataResult
            }
        })
    }


}
