/*
 * Loads a book's units through UnitListLoader and publishes the reply in unitsResult, tracking
 * which unit is selected. The caller must set intent, and optionally unitId, before calling
 * loadUnits. The first non-empty reply may match the preset unitId. Every other non-empty reply
 * resets the selection to the first unit and rereads stage, book id and title from the intent
 * extras.
 */
package app.tutor.unit

import android.content.Intent
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import app.util2.StringUtils2
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.TutorUnitsListEntity

class UnitSelectViewModel : ViewModel() {
    val repository = UnitListLoader()
    var intent: Intent? = null
    var isInitialized = false
    var isLocked = false
    var isExpandBookHint = false
    var isFromIndex = false
    var stageId: String = ""
    var bookId: String = ""
    var unitId: String = ""
    val bookTitle = ObservableField<String>()
    var selectedIndex = -1
    val unitsResult = MutableLiveData<DataResult<List<TutorUnitsListEntity>>>()


    /**
     * 获取单元数据集合
     */
    fun loadUnits(bookId: String) {
        repository.loadUnits(bookId, object : LoginResultListener<List<TutorUnitsListEntity>>() {
            override fun onResult(result: DataResult<List<TutorUnitsListEntity>>?) {
                // A null result or null data is dropped without updating unitsResult, so observers
                // see nothing.
                if (result != null && result.data != null) {
                    if (result.data.isNotEmpty()) {
                        // Only on the first load with a preset unitId: picks the last unit whose
                        // id matches; if none matches, selectedIndex keeps its old value. Later
                        // loads (a book change) take the book from the selector's reply.
                        if (StringUtils2.isNotEmpty(unitId) && !isInitialized) {
                            for (index in 0 until result.data.size) {
                                if (result.data[index].unit_id == unitId) {
                                    selectedIndex = index
                                }
                            }
                            isInitialized = true
                        } else {
                            // Example: a later load with three units sets selectedIndex to 0 and
                            // unitId to the first unit's id.
                            isInitialized = true
                            selectedIndex = 0
                            // The cast to String throws if intent is null or lacks the "stage_id"
                            // extra; the same holds for "book_id" below.
                            stageId = intent?.getStringExtra("stage_id") as String
                            bookTitle.set(intent?.getStringExtra("book_title"))
                            this@UnitSelectViewModel.bookId = intent?.getStringExtra("book_id") as String
                            unitId = result.data[0].unit_id
                        }
                    }
                    // An empty list still reaches observers but leaves the selection fields
                    // unchanged.
                    unitsResult.value = result
                }
            }
        })
    }
}
