/*
 * Screen where the user builds an answer by tapping cells in a choice grid. It binds two
 * four-column grids and the hint texts to LiveData in the activity's ReadWordViewModel. The answer
 * adapter is rebuilt on every change, but the choice adapter is created only once. Later choice
 * changes reach the grid through AnswerMoveObserver. The busy flag is shared with that observer: a
 * click sets it, and a shake end or a new answer list clears it. When answers are to be shown, the
 * fragment is replaced by ReadSentenceFragment.
 */
package app.work.readsentence.view

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import syvenex.adapter.SyveNexAdapter
import syvenex.adapter.ChoiceGridAdapter
import com.lanvifen.draveto.R

class ReadWordChoiceFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.read_word_choice_view

    lateinit var mViewModel: ReadWordViewModel
    // true while a choice is being handled, further clicks are ignored
    var busy = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so the model outlives this fragment's view and keeps its state
        // across fragment replacement.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWordViewModel::class.java)

        val answerLayoutManager = GridLayoutManager(requireContext(), 4)
        val choiceLayoutManager = GridLayoutManager(requireContext(), 4)
        val rvAnswer = requireView().findViewById<RecyclerView>(R.id.rv_answer)
        val rvChoice = requireView().findViewById<RecyclerView>(R.id.rv_choice)
        rvAnswer.layoutManager = answerLayoutManager
        rvChoice.layoutManager = choiceLayoutManager
        // These locals are captured by the observers below; the lambda passed at the move observer
        // reads choiceAdapter's current value.
        var answerAdapter: SyveNexAdapter? = null
        var choiceAdapter: ChoiceGridAdapter? = null


        // Skip, score and record stay hidden while choosing.
        mViewModel.canSkip.value = false
        mViewModel.showScore.value = false
        mViewModel.showRecord.value = false

        mViewModel.workDataSyveNex.observe(viewLifecycleOwner, {
            // A fresh answer list also ends a move, so clearing busy here releases the click lock.
            answerAdapter = SyveNexAdapter(it, false)
            rvAnswer.adapter = answerAdapter
            busy = false
        })

        mViewModel.workDataChoiceGrid.observe(viewLifecycleOwner, {
            // Later values are not applied here; the move observer pushes them into the existing
            // adapter.
            if (choiceAdapter == null) {
                choiceAdapter = ChoiceGridAdapter(it, false)
                choiceAdapter!!.setItemClickListener { position, _ ->
                    if (busy) return@setItemClickListener
                    busy = true
                    mViewModel.onChoiceSelected(position)
                }
                rvChoice.adapter = choiceAdapter
            }
        })

        mViewModel.workDataMoveAnim.observe(viewLifecycleOwner, AnswerMoveObserver(this, choiceLayoutManager, { choiceAdapter }, answerLayoutManager))

        mViewModel.workDataStem.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.tv_hint).text = it
        })

        mViewModel.workDataAsk.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.tv_example).text = "示例：$it"
        })

        mViewModel.workDataShowAnswers.observe(viewLifecycleOwner, {
            // Comparing with true also skips a null value.
            if (it == true) {
                showNextFragment()
                mViewModel.showScore.value = true
                mViewModel.showRecord.value = true
            }
        })

        mViewModel.workDataIndex.observe(viewLifecycleOwner, {
            // The index is zero-based and progress is one-based, e.g. index 2 shows as 3. Negative
            // indices are skipped. The same object is mutated and set again so observers fire. It
            // requires progress to already hold a value.
            if (it >= 0)
                mViewModel.progress.value = mViewModel.progress.value!!.apply { current = it + 1 }
        })

    }

    /**
     * Swaps whatever the activity's wc_layout container holds for the sentence-reading screen.
     */
    private fun showNextFragment() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.wc_layout, ReadSentenceFragment())
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
