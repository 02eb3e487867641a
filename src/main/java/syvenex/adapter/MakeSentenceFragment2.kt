/*
 * Runs a sentence-building exercise with two 2-column grids, an answer grid and a choice grid, fed
 * by a MakeSentenceViewModel that the hosting activity shares. A tap on a choice goes to
 * viewModel.checkAnswer, and the result comes back through moveAnim. A negative target index
 * shakes the choice and restores it; any other index flies a snapshot of the choice into that
 * answer cell. The animating flag blocks further taps until the next answer list arrives or the
 * shake branch clears it. When locked turns true, the fragment is replaced by
 * SingleSentencePortraitFragment.
 */
package syvenex.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.oral.span.SharkViewUtil
import app.oral.span.SpacingItemDecoration
import app.oral.span.animateTranslation
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.MakeSentenceEntity
import com.lanvifen.draveto.model.observe.WorkDataMoveAnim

class MakeSentenceFragment2 : BaseFragment() {

    override fun getLayoutId() = R.layout.work_make_sentence_protrait

    lateinit var viewModel: MakeSentenceViewModel
    /** 动画锁：选项消失入座过程中忽略重复点击 */
    private var animating = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model comes from the activity's store, so it is shared with other fragments of
        // that activity and outlives this fragment's replacement; it is set here, before
        // onViewCreated registers any observer.
        viewModel = ViewModelProvider(requireActivity()).get(MakeSentenceViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout managers are kept as locals because the moveAnim handler calls
        // findViewByPosition on them to find the exact cells to animate between.
        val answerLayoutManager = GridLayoutManager(requireContext(), 2)
        val choiceLayoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).layoutManager =
            answerLayoutManager
        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).layoutManager =
            choiceLayoutManager
        requireView().findViewById<RecyclerView>(R.id.wms_grid_answer)
            .addItemDecoration(SpacingItemDecoration(dpToPx(10f, requireContext()), dpToPx(8f, requireContext())))
        requireView().findViewById<RecyclerView>(R.id.wms_grid_choices)
            .addItemDecoration(SpacingItemDecoration(dpToPx(10f, requireContext()), dpToPx(8f, requireContext())))

        // Both observers capture these adapters. The answer adapter is rebuilt on every emission,
        // while the choice adapter is created once and then changed only through updateItems and
        // updateItemsAt.
        var adapterAnswer: SyveNexAdapter? = null
        var adapterChoice: ChoiceGridAdapter? = null
        viewModel.canSkip.value = false

        viewModel.syveNexItems.observe(viewLifecycleOwner, Observer { list ->
            if (list == null) return@Observer
            // The answer grid is replaced wholesale. Clearing animating just after means that,
            // after a correct move, taps are accepted again only once the view model publishes a
            // new answer list.
            adapterAnswer = SyveNexAdapter(list, true)
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).adapter = adapterAnswer
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.wms_grid_answer)
                .setNestedScrollingEnabled(false)
            animating = false
        })

        viewModel.choiceGridItems.observe(viewLifecycleOwner, Observer { list ->
            if (list == null) return@Observer
            // Only the first non-null list builds the choice adapter. Later emissions of
            // choiceGridItems are not applied here; the moveAnim handler pushes them into the
            // adapter.
            if (adapterChoice == null) {
                adapterChoice = ChoiceGridAdapter(list, true).apply {
                    // A tap made while animating is true is dropped, so one move cannot send
                    // checkAnswer twice; pos is the tapped adapter position.
                    itemClickListener = { pos, _ ->
                        if (!animating) {
                            animating = true
                            viewModel.checkAnswer(pos)
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.wms_grid_choices).adapter =
                    adapterChoice
                requireView().findViewById<RecyclerView>(R.id.wms_grid_choices)
                    .setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.wms_grid_choices)
                    .setNestedScrollingEnabled(false)
            }
        })

        /**
         * 动画分发：
         * - toItemIndex < 0 → 错误摇晃，选项回到原位
         * - toItemIndex >= 0 → 正确消失入座，选项飞入答案区后消失
         */
        viewModel.moveAnim.observe(viewLifecycleOwner, object : Observer<WorkDataMoveAnim?> {
            override fun onChanged(item: WorkDataMoveAnim?) {
                if (item == null) return
                // The flag is also set when a move arrives that no tap started.
                animating = true
                try {
                    // For example, toItemIndex -1 takes the shake branch, while toItemIndex 0
                    // flies the choice to the first answer cell.
                    if (item.toItemIndex < 0) {
                        // ── 错误动画：摇晃，然后选项回到原位 ──
                        val fromView = choiceLayoutManager.findViewByPosition(item.fromItemIndex)!!
                        SharkViewUtil.rotateShake(
                            fromView,
                            object : SharkViewUtil.ShakeEndListener {
                                override fun onShakeEnd() {
                                    // After the shake, only the tapped position is refreshed from
                                    // the current choice list.
                                    adapterChoice?.updateItemsAt(
                                        item.fromItemIndex,
                                        viewModel.choiceGridItems.value!!
                                    )
                                }
                            }
                        )
                        // This runs right after the shake starts, not in onShakeEnd, so taps are
                        // accepted again while the shake is still playing.
                        animating = false
                    } else {
                        // ── 正确动画：快照飞入答案格后移除 ──
                        val anchorView = requireActivity().window.decorView as ViewGroup
                        val fromView = choiceLayoutManager.findViewByPosition(item.fromItemIndex)!!
                        val toView = answerLayoutManager.findViewByPosition(item.toItemIndex)!!

                        SharkViewUtil.showSnapshotOverlay(
                            view = fromView,
                            mask = anchorView,
                            listener = object : SharkViewUtil.SnapshotListener {
                                override fun onSnapshot(
                                    imageView: ImageView,
                                    listener: ViewTreeObserver.OnDrawListener
                                ) {
                                    // Both points are in window coordinates, so their difference
                                    // is the shift to apply. For example, a snapshot at (40, 900)
                                    // and a target at (200, 300) give dx 160 and dy -600.
                                    val xy1 = IntArray(2)
                                    val xy2 = IntArray(2)
                                    imageView.getLocationInWindow(xy1)
                                    toView.getLocationInWindow(xy2)
                                    val dx = xy2[0] - xy1[0]
                                    val dy = xy2[1] - xy1[1]

                                    animateTranslation(
                                        view = imageView,
                                        dx = dx.toFloat(),
                                        dy = dy.toFloat(),
                                        duration = 300L,
                                        endListener = {
                                            // 动画结束后移除快照
                                            if (imageView.parent === anchorView) {
                                                anchorView.removeView(imageView)
                                            }
                                        }
                                    )
                                    // 同时更新选项网格
                                    adapterChoice?.updateItems(viewModel.choiceGridItems.value!!)
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    // 出错时忽略
                }
            }
        })

        viewModel.hintText.observe(viewLifecycleOwner, Observer { text ->
            requireView().findViewById<TextView>(R.id.wms_tv_question).text = text
        })

        viewModel.sampleText.observe(viewLifecycleOwner, Observer { text ->
            requireView().findViewById<TextView>(R.id.wms_tv_example).text = text
        })

        // Only true triggers the switch; false and null are ignored.
        viewModel.locked.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) showNextFragment()
        })

        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer<Int> {
            // The progress count is 1-based: workDataIndex 0 shows current 1. The total is the
            // size of the content list in data2, cast to MakeSentenceEntity. postValue re-sends
            // the same mutated object so that observers pick up the new fields.
            viewModel.progress.value!!.current = it + 1
            viewModel.progress.value!!.total = (viewModel.data2!! as MakeSentenceEntity).content.size
            viewModel.progress.postValue(viewModel.progress.value)
        })
    }

    /**
     * The replace is committed without addToBackStack, so pressing back does not return to this
     * fragment.
     */
    private fun showNextFragment() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.wc_layout, SingleSentencePortraitFragment())
            .commit()
    }
}
