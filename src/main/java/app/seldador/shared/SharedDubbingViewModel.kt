/*
 * Holds dubbing state as mutable fields with no logic: pass parameters, text, sentences, an
 * observable sentence index starting at 0, and the book, unit and topic names.
 */
package app.seldador.shared

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.VideoVoiceSentenceEntity

class SharedDubbingViewModel: ViewModel() {

    var passParameters: SeldaDorPassParametersEntity? = null

    var dubbingText: SeldaDorTextEntity? = null

    var sentences: List<VideoVoiceSentenceEntity>? = null

    val index = ObservableInt(0)

    var bookName: String = ""

    var unitName: String = ""

    var topicName: String = ""

}
