/*
 * Portrait variant of the prompt stage, with the same shared view model, flag resets and observers
 * as ReadWordThreeSentenceFragment. It requires a WorkType parcelable under the argument key
 * "type", which it reads during setup. It numbers the sentence with a "1." prefix. When
 * showingAnswers becomes true, it opens ReadSentenceFragment2 and passes that same WorkType along
 * under the same key.
 */
package app.readword

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.oral.span.OralSpanHelper
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType

class ReadWordThreeSentencePortraitFragment : BaseFragment() {

    private lateinit var mViewModel: ReadWordThreeViewModel
    /**
     * Filled from the "type" argument and forwarded unchanged to ReadSentenceFragment2.
     */
    private lateinit var workType: WorkType

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the fragment has no arguments or no parcelable under "type", so callers
        // must supply it before adding this fragment.
        workType = arguments?.getParcelable<WorkType>("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWordThreeViewModel::class.java)
        // These flags are cleared on every setup, so score and record state from the answer stage
        // is reset.
        mViewModel.canSkip.value = false
        mViewModel.showScore.value = false
        mViewModel.showRecord.value = false
        // 监听器
        mViewModel.stem.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(stem: String?) {
                requireView().findViewById<TextView>(R.id.tv_hint).text = stem
            }
        })
        mViewModel.ask.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(ask: String?) {
                // The text is prefixed with "1." before HTML rendering; for example, an ask of
                // "Good morning" is shown as "1.Good morning".
                OralSpanHelper.INSTANCE.setHtmlText(requireView().findViewById<TextView>(R.id.tv_sentence), "1.${ask}")
            }
        })
        mViewModel.showingAnswers.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(showing: Boolean?) {
                // Only an explicit true opens the answer list; null and false are ignored.
                if (true == showing) {
                    openSentenceFragment()
                    mViewModel.showScore.value = true
                    mViewModel.showRecord.value = true
                }
            }
        })
        mViewModel.playing.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    startFrameAnimation(requireView().findViewById(R.id.iv_play), R.drawable.anim_ic_playing)
                } else {
                    stopFrameAnimation(requireView().findViewById(R.id.iv_play), R.drawable.hw_play_r_normal)
                }
            }
        })
        mViewModel.workDataIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(newValue: Int) {
                if (newValue >= 0) {
                    // Turns the zero-based workDataIndex into a one-based count: index 2 sets
                    // current to 3. This needs progress.value to be non-null, and reassigning the
                    // mutated object notifies its observers.
                    mViewModel.progress.value = mViewModel.progress.value!!.apply { current = newValue + 1 }
                }
            }
        })
        // 定义本类事件
        requireView().findViewById<ImageView>(R.id.iv_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.playWordAudio()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.showAnswers()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.read_word_three_sentence_portrait_view
    }

    private fun openSentenceFragment() {
        val tran = requireActivity().supportFragmentManager.beginTransaction()
        // Unlike the landscape prompt, this switches to ReadSentenceFragment2, which receives the
        // work type through its arguments.
        val fragment = ReadSentenceFragment2()
        val bundle = Bundle()
        // The key "type" matches the one this fragment reads, so the same WorkType passes down the
        // chain.
        bundle.putParcelable("type", workType)
        fragment.arguments = bundle
        tran.replace(R.id.wc_layout, fragment)
        tran.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
