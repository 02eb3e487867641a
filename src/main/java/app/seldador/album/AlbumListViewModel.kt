/*
 * Keeps a separate page counter and album list for each of the three period keys "1", "2" and "3",
 * chooses the set by the observable period, and loads a page through the repository, posting the
 * result to albumResult.
 */
package app.seldador.album

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.DubbingAlbumListEntity

class AlbumListViewModel() : ViewModel() {


    val period = ObservableField<String>()
    /*page*/
    private val pageCounts = hashMapOf("1" to 1, "2" to 1, "3" to 1)

    /*list*/
    val albumLists = hashMapOf(
            "1" to arrayListOf<DubbingAlbumListEntity>(),
            "2" to arrayListOf<DubbingAlbumListEntity>(),
            "3" to arrayListOf<DubbingAlbumListEntity>()
    )

    fun getCurrentAlbums(): ArrayList<DubbingAlbumListEntity> {
        // This throws if period is unset or is not one of the three keys, because both !! fail on
        // null.
        return albumLists[period.get()!!]!!
    }

    fun incrementPage() {
        // Only the current period's counter advances; the other periods keep their own pages.
        pageCounts[period.get()!!] = pageCounts[period.get()!!]!! + 1
    }

    fun resetPage() {
        // Resetting also clears that period's list, so the next load starts at page 1 on an empty
        // list.
        pageCounts[period.get()!!] = 1
        albumLists[period.get()!!]?.clear()
    }


    private val repository: AlbumListRepository = AlbumListRepository()
    val albumResult = MutableLiveData<DataResult<List<DubbingAlbumListEntity>>>()

    fun loadAlbums() {
        // setValue is only valid on the main thread, so this relies on the listener being called
        // there.
        repository.loadAlbumList(pageCounts[period.get()]!!, period.get()!!, object : LoginResultListener<List<DubbingAlbumListEntity>>() {
            override fun onResult(dataResult: DataResult<List<DubbingAlbumListEntity>>) {
                super.onResult(dataResult)
                albumResult.value = dataResult
            }
        })
    }


}
