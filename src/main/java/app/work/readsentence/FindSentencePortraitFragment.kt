/*
 * Shows the same find-sentence exercise in portrait, bound to the activity-scoped
 * FindReadViewModel. onAttach obtains the model. onViewCreated wires PortraitSentenceAdapter taps
 * to chooseOption and keeps the question, the found count, the total and the choices in step with
 * the model's LiveData. Once the unit is finished it moves on to ReadSentenceFragment.
 */
package app.work.readsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.BaseFragment
import com.lanvifen.draveto.R

class FindSentencePortraitFragment : BaseFragment() {
    /**
     * Each getter is looked up anew through requireView on every use, so it is valid only between
     * view creation and destruction.
     */
    private val fsp_tv_question get() = requireView().findViewById<android.widget.TextView>(R.id.fsp_tv_question)!!
    private val fsp_tv_find_num get() = requireView().findViewById<android.widget.TextView>(R.id.fsp_tv_find_num)!!
    private val fsp_tv_total_num get() = requireView().findViewById<android.widget.TextView>(R.id.fsp_tv_total_num)!!
    private val fsp_rv_choices get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fsp_rv_choices)!!

    override fun getLayoutId() = R.layout.find_sentence_portrait

    private lateinit var viewModel: FindReadViewModel

    private lateinit var adapter: PortraitSentenceAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(FindReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty, and the choices observer fills it with the model's current
        // list.
        adapter = PortraitSentenceAdapter(arrayListOf())
        adapter.setItemClickListener {
            viewModel.chooseOption(it)
        }

        fsp_rv_choices.adapter = adapter
        fsp_rv_choices.layoutManager = LinearLayoutManager(requireContext())

        viewModel.choices.observe(viewLifecycleOwner, Observer { list ->
            adapter.replaceItems(list)
        })

        viewModel.title.observe(viewLifecycleOwner, Observer { title ->
            fsp_tv_question.text = title
        })

        viewModel.correctCount.observe(viewLifecycleOwner, Observer { count ->
            fsp_tv_find_num.text = count.toString()
        })

        viewModel.correctNum.observe(viewLifecycleOwner, Observer { count ->
            fsp_tv_total_num.text = count.toString()
        })

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next onViewCreated. A true value already held by unitFinished
        // triggers the switch at once.
        viewModel.unitFinished.observe(viewLifecycleOwner, Observer { finished ->
            if (finished) {
                showFragment(ReadSentenceFragment())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
