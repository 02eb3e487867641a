/*
 * Runs a sentence-building exercise whose state lives in a view model shared with the host
 * activity, drawing answer slots and choice tiles in two four-column grids. Tapping a tile sends
 * its position to checkAnswer, and a local flag blocks further taps until new answer items arrive
 * or a wrong-choice shake starts. The view model answers through moveAnim: a wrong pick shakes the
 * tile, a right pick flies a snapshot of it onto its answer slot. When the view model's locked
 * value turns true, the page is replaced by ReadSentenceLandFragment and score and record display
 * are switched on.
 */
package syvenex.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.oral.span.SharkViewUtil
import app.oral.span.animateTranslation
import com.lanvifen.draveto.R

class MakeSentenceFragment : BaseFragment() {

    lateinit var mViewModel: MakeSentenceViewModel

    override fun getLayoutId(): Int {
        return R.layout.work_make_sentence
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to requireActivity() shares one instance with the activity, and fetching it in
        // onAttach makes it ready before the observers in onViewCreated.
        mViewModel = ViewModelProvider(requireActivity()).get(MakeSentenceViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val answerLayoutManager = GridLayoutManager(requireContext(), 4)
        val choiceLayoutManager = GridLayoutManager(requireContext(), 4)

        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).apply {
            layoutManager = answerLayoutManager
        }

        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).apply {
            layoutManager = choiceLayoutManager
        }

        // These locals are captured by the observer lambdas below, so they live only as long as
        // this view's observers.
        var syveNexAdapter: SyveNexAdapter? = null
        var choiceGridAdapter: ChoiceGridAdapter? = null

        // Skip, score and record start off on every view creation; the locked observer turns score
        // and record back on.
        mViewModel.canSkip.value = false
        mViewModel.showScore.value = false
        mViewModel.showRecord.value = false

        mViewModel.syveNexItems.observe(viewLifecycleOwner) {
            // The answer adapter is rebuilt on every emission, and clearing locked here is what
            // re-enables taps after a correct pick.
            syveNexAdapter = SyveNexAdapter(it, false)
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).apply {
                adapter = syveNexAdapter
            }
            locked = false
        }

        mViewModel.choiceGridItems.observe(viewLifecycleOwner) {
            // The choice adapter is built once; later emissions are not applied here but through
            // updateItems and updateItemsAt in the moveAnim observer.
            if (choiceGridAdapter == null) {
                ChoiceGridAdapter(it, false).apply {
                    itemClickListener = { position, _ ->
                        if (!locked) {
                            locked = true
                            mViewModel.checkAnswer(position)
                        }
                    }
                    choiceGridAdapter = this
                    requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).apply {
                        adapter = choiceGridAdapter
                    }
                }
            }
        }

        mViewModel.moveAnim.observe(viewLifecycleOwner) { moveAnim ->
            if (moveAnim == null) return@observe
            locked = true

            // A negative target marks a wrong pick, e.g. fromItemIndex 2 with toItemIndex -1
            // shakes the third tile and refreshes only that position when the shake ends.
            if (moveAnim.toItemIndex < 0) {
                //选错了
                choiceLayoutManager.findViewByPosition(moveAnim.fromItemIndex)!!.apply {
                    SharkViewUtil.rotateShake(this) {
                        choiceGridAdapter?.updateItemsAt(moveAnim.fromItemIndex, mViewModel.choiceGridItems.value!!)
                    }
                }
                // Taps reopen as soon as the shake starts, not when it finishes.
                locked = false
            } else {
                // The snapshot overlay is added to the activity's decor view so it can move across
                // both grids.
                val rootView = requireActivity().window.decorView as FrameLayout
                val fromItem = choiceLayoutManager.findViewByPosition(moveAnim.fromItemIndex)!!
                val toItem = answerLayoutManager.findViewByPosition(moveAnim.toItemIndex)!!
                SharkViewUtil.showSnapshotOverlay(fromItem, rootView) { dragView, _ ->
                    //得到feed view在底层的位置
                    val loc = IntArray(2)
                    val targetLoc = IntArray(2)
                    dragView.getLocationInWindow(loc)
                    // The offset is target minus current window position, e.g. a tile at (100,
                    // 900) and a slot at (300, 400) give a translation of (200, -500).
                    toItem.getLocationInWindow(targetLoc)
                    //做到达动画
                    dragView.animateTranslation(
                        (targetLoc[0] - loc[0]).toFloat(),
                        (targetLoc[1] - loc[1]).toFloat(), 300L) {
                        // The translation runs for 300 ms, by which time this fragment may have
                        // been replaced by goToNextPage, so the overlay is removed from the
                        // activity's decor view whether or not the fragment is still added.
                        if (dragView.parent === rootView) {
                            rootView.removeView(dragView)
                        }
                    }

                    //更新格子内容
                    choiceGridAdapter?.updateItems(mViewModel.choiceGridItems.value!!)
                }
            }
        }

        mViewModel.hintText.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.wms_tv_question).text = it
        }

        mViewModel.sampleText.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.wms_tv_example).text = "示例：" + it
        }

        // This is the view model's locked value, separate from the private tap flag; true means
        // the exercise is finished.
        mViewModel.locked.observe(viewLifecycleOwner) {
            if (it == true) {
                goToNextPage()
                mViewModel.showScore.value = true
                mViewModel.showRecord.value = true
            }
        }

        mViewModel.workDataIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                // Progress is one-based, so index 0 shows as 1; negative indexes leave it
                // unchanged.
                mViewModel.progress.value = mViewModel.progress.value!!.also { progress ->
                    progress.current = it + 1
                }
            }
        }
    }

    private fun goToNextPage() {
        // Replacing the content of wc_layout destroys this view, ending the observers registered
        // above.
        requireActivity()
            .supportFragmentManager
            .beginTransaction()
                .replace(R.id.wc_layout, ReadSentenceLandFragment())
                .commit()
    }

    /**
     * Set on each accepted tap and each move animation, and cleared by new answer items or a wrong
     * pick.
     */
    private var locked = false
}
