/*
 * Runs a choice exercise. Tapping a cell in the choice grid sends its position to the shared view
 * model, which publishes the answer grid, the choice grid, move animations, the stem and ask
 * texts, and the index. The `animating` flag blocks further taps from the tap until a republished
 * answer list or the end of a shake clears it. A move with a negative target shakes the tapped
 * cell. Otherwise a snapshot of the cell flies over the activity's decor view to the target answer
 * cell. When answers are to be shown, this fragment is replaced by the next one with the same work
 * type.
 */
package app.work.readsentence.view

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
import syvenex.adapter.SyveNexAdapter
import syvenex.adapter.ChoiceGridAdapter
import app.oral.span.SharkViewUtil
import app.oral.span.SpacingItemDecoration
import app.oral.span.animateTranslation
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.observe.WorkDataSyveNexItem
import com.lanvifen.draveto.model.observe.WorkDataChoiceGridItem
import com.lanvifen.draveto.model.observe.WorkDataMoveAnim

class WorkChoiceFragment : BaseFragment() {

    private var choiceAdapter : ChoiceGridAdapter? = null
    private var answerAdapter : SyveNexAdapter? = null
    lateinit var viewModel : ReadWordViewModel
    lateinit var workType : WorkType
    /**
     * Gate for taps: set on a tap and when a move starts, cleared by a new answer list or a
     * finished shake.
     */
    var animating:Boolean = false;

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The "type" argument must be present; without it the `!!` throws and the view is never
        // set up.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // Scoped to the activity, so any fragment of the same activity asking for this class
        // shares its LiveData.
        viewModel = requireActivity().let{
            ViewModelProvider(it!!).get(ReadWordViewModel::class.java)
        }

        // Both grids use two columns; the layout managers are kept so the move observer can find
        // cells by adapter position.
        val syveNexLayoutManager = GridLayoutManager(requireContext(), 2)
        val choiceGridLayoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rv_answer).layoutManager = syveNexLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_choice).layoutManager = choiceGridLayoutManager

        requireView().findViewById<RecyclerView>(R.id.rv_answer).addItemDecoration(SpacingItemDecoration(10F.dpToPx(requireContext()), 8F.dpToPx(requireContext())))
        requireView().findViewById<RecyclerView>(R.id.rv_choice).addItemDecoration(SpacingItemDecoration(10F.dpToPx(requireContext()), 18F.dpToPx(requireContext())))

        // adapters are created anew for each created view
        answerAdapter = null
        choiceAdapter = null

        // Resets flags on every view creation, since the activity-scoped model may still hold
        // values from an earlier screen.
        viewModel.canSkip.value = false
        viewModel.showScore.value =  false
        viewModel.showRecord.value =  false
        //append text
        viewModel.workDataSyveNex.observe(viewLifecycleOwner,object: Observer<ArrayList<WorkDataSyveNexItem>>{
            override fun onChanged(t: ArrayList<WorkDataSyveNexItem>?) {
                if (t == null) return;
                // A fresh adapter is built on each emission, so the whole answer grid is rebound
                // rather than patched.
                answerAdapter = SyveNexAdapter( t as List<WorkDataSyveNexItem>,true )

                requireView().findViewById<RecyclerView>(R.id.rv_answer).adapter = answerAdapter
                // Clearing here is what ends the busy state after a move that reached the answer
                // grid.
                animating = false;
            }
        })
        viewModel.workDataChoiceGrid.observe(viewLifecycleOwner,object:Observer<ArrayList<WorkDataChoiceGridItem>>{
            override fun onChanged(t: ArrayList<WorkDataChoiceGridItem>?) {
                if (t == null) return
                // Only the first non-null list per view builds the adapter; later lists reach it
                // through updateItems or updateItemsAt in the animation callbacks.
                if (choiceAdapter == null){
                    choiceAdapter = ChoiceGridAdapter(t,true)
                    choiceAdapter!!.setItemClickListener{
                            position,view ->
                        if (!animating)
                        {
                            animating = true
                            viewModel.onChoiceSelected(position)
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_choice).adapter = choiceAdapter
                }
            }
        })
        //move a choice into the answer grid, or shake it when it has no target
        viewModel.workDataMoveAnim.observe(viewLifecycleOwner,MoveAnimObserver(choiceGridLayoutManager,syveNexLayoutManager))
        //refresh stem
        viewModel.workDataStem.observe(viewLifecycleOwner,object:Observer<String>{
            override fun onChanged(t: String?) {
                requireView().findViewById<TextView>(R.id.tv_hint).text = t ?: ""
            }
        })
        viewModel.workDataAsk.observe(viewLifecycleOwner,object:Observer<String>{
            override fun onChanged(t: String?) {
                requireView().findViewById<TextView>(R.id.tv_example).text = t ?:""
            }
        })
        viewModel.workDataShowAnswers.observe(viewLifecycleOwner,object:Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                // Null and false are ignored; only true switches screens and turns on score and
                // record.
                if (t == true) {
                    showNextFragment();
                    viewModel.showScore.value =  true
                    viewModel.showRecord.value = true
                }
            }
        })
        viewModel.workDataIndex.observe(viewLifecycleOwner,object:Observer<Int>{
            override fun onChanged(t: Int?) {
                if (t!! >= 0) {
                    // The index is zero-based and the progress is one-based, so index 2 shows as
                    // current 3; reassigning the same object to `value` still notifies observers.
                    viewModel.progress.value= viewModel.progress.value!!.also { it.current = t!! + 1 }
                }
            }
        })

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
     inner class MoveAnimObserver(private val choiceLayoutManager: GridLayoutManager,val answerLayoutManager: GridLayoutManager):Observer<WorkDataMoveAnim>{
         override fun onChanged(t: WorkDataMoveAnim?) {
             if (t == null) return
             // Set again here because a move may be published without a tap having set it.
             animating = true;

             if (t.toItemIndex < 0) {
                 // The source cell must be laid out on screen now, since findViewByPosition
                 // returns null for positions without a view.
                 val movingView = choiceLayoutManager.findViewByPosition(t.fromItemIndex)!!
                 SharkViewUtil.rotateShake(movingView, MoveAnimEndCallback(t.fromItemIndex))

             } else {
                 // The overlay goes on the decor view so the snapshot can travel across both
                 // RecyclerViews without being clipped by either.
                 val snapshotContainer =
                     requireActivity().window.decorView as ViewGroup
                 val movingView = choiceLayoutManager.findViewByPosition(t.fromItemIndex)!!
                 val toView = answerLayoutManager.findViewByPosition(t.toItemIndex)!!
                 SharkViewUtil.showSnapshotOverlay(
                     movingView,
                     snapshotContainer,
                     MoveAnimStartCallback(toView, snapshotContainer)
                 )
             }
         }
        /**
         * Keeps the source position so only that cell is refreshed when the shake stops.
         */
        inner class MoveAnimEndCallback(private val fromItemIndex: Int):SharkViewUtil.ShakeEndListener{
            override fun onShakeEnd() {
                // Refreshes only the cell of the move that started this shake; taps are accepted
                // again once it ends.
                choiceAdapter?.updateItemsAt(fromItemIndex,viewModel.workDataChoiceGrid.value!!)
                animating = false
            }

        }

         inner class MoveAnimStartCallback(private val toView: View,private val group:ViewGroup):SharkViewUtil.SnapshotListener {
            override fun onSnapshot(
                imageView: ImageView,
                onDrawListener: ViewTreeObserver.OnDrawListener
            ) {
                // Offsets are window coordinates: a snapshot at (40, 900) and a target at (200,
                // 300) give a translation of (160, -600) over 300 ms.
                val snapshotLocation = IntArray(2)
                val targetLocation = IntArray(2)
                imageView.getLocationInWindow(snapshotLocation)
                toView.getLocationInWindow(targetLocation)
                imageView.animateTranslation(
                    (targetLocation[0] - snapshotLocation[0]).toFloat(),
                    (targetLocation[1] - snapshotLocation[1]).toFloat(),
                    300, RemoveImageAction(imageView)
                )
                // The choice grid is refreshed as the flight starts, so the source cell changes
                // under the moving snapshot rather than after it lands.
                choiceAdapter?.updateItems(viewModel.workDataChoiceGrid.value!!)

            }

            /**
             * Runs when the translation ends and takes the snapshot out of the decor view.
             */
            private inner class RemoveImageAction(private val imageView:ImageView): () -> Unit{
                override fun invoke() {
                    removeViewIfAdded()
                }
                private  fun removeViewIfAdded() {
                    // The animation can end after the fragment is detached. In that case the
                    // overlay is still removed from the container it was added to.
                    if (imageView.parent === group) {
                        group.removeView(imageView)
                    }
                }

            }
        }
    }

    /**
     * Layout that must hold rv_answer, rv_choice, tv_hint and tv_example.
     */
    override fun getLayoutId(): Int {
        return R.layout.read_word_choice_portrait_view
    }

    /**
     * Swaps the wc_layout container for the sentence fragment and hands on the same work type
     * under the same "type" key.
     */
    fun showNextFragment(){
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.wc_layout, PortraitReadSentenceFragment().also { fragment ->
            fragment.arguments = Bundle().apply {
                putParcelable("type",workType)
            }
        }).commit();
    }

}
