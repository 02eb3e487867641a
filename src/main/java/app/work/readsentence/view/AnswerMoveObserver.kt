/*
 * Animates a player's choice in response to each move event from the view model. When the event
 * has no answer slot, the chosen choice cell shakes and its grid entry is refreshed once the shake
 * ends. Otherwise a snapshot of the choice cell is laid over the window's decor view and slid to
 * the answer cell, then removed. Both paths set the fragment's busy flag first. The shake path
 * clears it itself, while the move path leaves it for the fragment's answer-list observer to
 * clear.
 */
package app.work.readsentence.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.oral.span.SharkViewUtil
import app.oral.span.SharkViewUtil.ShakeEndListener
import app.oral.span.SharkViewUtil.SnapshotListener
import app.oral.span.animateTranslation
import syvenex.adapter.ChoiceGridAdapter
import com.lanvifen.draveto.model.observe.WorkDataMoveAnim

/**
 * choiceAdapter is a function so each call reads the fragment's current adapter, which is null
 * until the choice grid's first value arrives.
 */
class AnswerMoveObserver(
    private val fragment: ReadWordChoiceFragment,

    private val choiceLayoutManager: GridLayoutManager,
    private val choiceAdapter: () -> ChoiceGridAdapter?,
    private val answerLayoutManager: GridLayoutManager
) : Observer<WorkDataMoveAnim?> {

    override fun onChanged(t: WorkDataMoveAnim?) {
        if (t == null) return

        fragment.busy = true

        // A negative target index means the choice has no answer slot, so the cell is shaken
        // instead of moved.
        if (t.toItemIndex < 0) {

            // Throws if the choice cell is not currently laid out, for example when it is scrolled
            // off screen.
            val targetView = choiceLayoutManager.findViewByPosition(t.fromItemIndex)!!
            SharkViewUtil.rotateShake(targetView, object : ShakeEndListener {
                override fun onShakeEnd() {
                    // Uses the index from t, the move that started this shake.
                    choiceAdapter()?.updateItemsAt(
                        t.fromItemIndex,
                        fragment.mViewModel.workDataChoiceGrid.value!!
                    )
                    // Clearing busy lets the next choice click through.
                    fragment.busy = false
                }
            })

        } else {
            val activity = fragment.requireActivity()
            val decorView = activity.window.decorView as ViewGroup
            // 获取起始和结束位置
            val choiceItemView = choiceLayoutManager.findViewByPosition(t.fromItemIndex)!!
            val answerItemView = answerLayoutManager.findViewByPosition(t.toItemIndex)!!

            SharkViewUtil.showSnapshotOverlay(choiceItemView, decorView, object : SnapshotListener {
                override fun onSnapshot(
                    imageView: ImageView,
                    onDrawListener: ViewTreeObserver.OnDrawListener
                ) {
                    // Both positions are taken in window coordinates so their difference is the
                    // travel distance, e.g. overlay at (100, 800) and answer at (340, 200) gives a
                    // translation of (240, -600).
                    val overlayViewLocation = IntArray(2)
                    val answerViewLocation = IntArray(2)
                    imageView.getLocationInWindow(overlayViewLocation)
                    answerItemView.getLocationInWindow(answerViewLocation)

                    // 动画
                    imageView.animateTranslation(
                        (answerViewLocation[0] - overlayViewLocation[0]).toFloat(),
                        (answerViewLocation[1] - overlayViewLocation[1]).toFloat(),
                        300
                    ) {
                        // Removed even if the fragment is gone by the time the move ends.
                        decorView.removeView(imageView)
                    }
                    // Only the snapshot moves, so the grid is refreshed at once rather than after
                    // the 300 ms animation.
                    choiceAdapter()?.updateItems(fragment.mViewModel.workDataChoiceGrid.value!!)
                }

            })
        }
    }
}
