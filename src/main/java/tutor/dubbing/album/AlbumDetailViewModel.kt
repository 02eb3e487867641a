/*
 * Holds album detail state for a screen: observable text and count fields for data binding, and a
 * LiveData that receives the fetch result. loadAlbumDetail hands albumId to AlbumDetailFetcher and
 * forwards each result into resultLiveData.
 */
package tutor.dubbing.album

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity
import app.login.LoginResultListener

class AlbumDetailViewModel : ViewModel() {
    var albumId: String? = ""
    val titleField = ObservableField("")
    val subtitleField = ObservableField("")
    val descField = ObservableField("")
    val countField = ObservableField(0)
    private val repository: AlbumDetailFetcher = AlbumDetailFetcher()
    var resultLiveData = MutableLiveData<DataResult<FunnyAlbumDetailEntity>>()

    fun loadAlbumDetail() {
        // albumId must be set before this call; a null value throws here, while the default empty
        // string is passed on.
        repository.fetchAlbumDetail(albumId!!, object : LoginResultListener<FunnyAlbumDetailEntity>() {
            override fun onResult(dataResult: DataResult<FunnyAlbumDetailEntity>) {
                super.onResult(dataResult)
                // Setting value requires the main thread, so the fetcher's callback must arrive
                // there.
                resultLiveData.value = dataResult
            }
        })
    }
}
