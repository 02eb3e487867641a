/*
 * Shows the find-sentence exercise in a landscape layout and takes all its data from a
 * FindReadViewModel shared with the host activity. onAttach fetches that model. onViewCreated then
 * builds the choice list and subscribes the views to the model's LiveData, so the text and the
 * list follow the model while each tap goes back through chooseOption. When the model reports the
 * unit finished, the fragment moves on to ReadSentenceFragment2.
 */
package app.work.readsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.decoration.SpaceItemDecoration
import app.fragment.BaseFragment
import com.lanvifen.draveto.R

class FindSentenceLandscapeFragment : BaseFragment() {
    /**
     * Each getter looks the view up again through requireView on every access, so it can only be
     * used while the view exists. The !! throws if the id is missing from the layout.
     */
    private val fsl_tv_question get() = requireView().findViewById<android.widget.TextView>(R.id.fsl_tv_question)!!
    private val fsl_tv_progress get() = requireView().findViewById<android.widget.TextView>(R.id.fsl_tv_progress)!!
    private val fsl_tv_total get() = requireView().findViewById<android.widget.TextView>(R.id.fsl_tv_total)!!
    private val fsl_rv_sentences get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fsl_rv_sentences)!!

    override fun getLayoutId() = R.layout.find_sentence_landscape

    private lateinit var viewModel: FindReadViewModel
    private lateinit var adapter: LandscapeSentenceAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping the model to the activity rather than to this fragment means the model and its
        // progress are shared with any other fragment of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(FindReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showScore.value = false
        viewModel.showRecord.value = false

        adapter = LandscapeSentenceAdapter(arrayListOf())
        adapter.setItemClickListener {
            viewModel.chooseOption(it)
        }

        fsl_rv_sentences.adapter = adapter
        fsl_rv_sentences.layoutManager = LinearLayoutManager(context)
        fsl_rv_sentences.addItemDecoration(
            SpaceItemDecoration(
                0, view.context.resources.getDimension(R.dimen.dp_16)
                    .toInt()
            )
        )

        viewModel.choices.observe(viewLifecycleOwner, Observer { list ->
            adapter.replaceItems(list)
        })

        viewModel.title.observe(viewLifecycleOwner, Observer { title ->
            fsl_tv_question.text = title
        })

        viewModel.correctCount.observe(viewLifecycleOwner, Observer { count ->
            fsl_tv_progress.text = count.toString()
        })

        viewModel.correctNum.observe(viewLifecycleOwner, Observer { count ->
            fsl_tv_total.text = count.toString()
        })

        // LiveData delivers its current value on subscribe, so a unit already marked finished
        // switches fragments as soon as the view is created.
        viewModel.unitFinished.observe(viewLifecycleOwner, Observer { finished ->
            if (finished) {
                showFragment(ReadSentenceFragment2())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
