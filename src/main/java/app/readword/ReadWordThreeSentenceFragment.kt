/*
 * Shows the prompt stage: the stem hint, the HTML-formatted sentence, a play button for the word
 * audio and a button that asks the shared view model to show answers. On setup it clears canSkip,
 * showScore and showRecord. When showingAnswers becomes true, it replaces itself with
 * ReadSentenceFragment and raises showScore and showRecord. It also keeps progress.current one
 * higher than the zero-based workDataIndex.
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

class ReadWordThreeSentenceFragment : BaseFragment() {

    private lateinit var mViewModel: ReadWordThreeViewModel

    /**
     * Views are looked up here with requireView(), which relies on the view already being created
     * before this callback runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWordThreeViewModel::class.java)
        // These flags are reset each time the prompt screen is set up, so values left true by the
        // answer stage do not carry over.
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
                // The ask text is rendered as HTML through OralSpanHelper instead of being set as
                // plain text.
                OralSpanHelper.INSTANCE.setHtmlText(requireView().findViewById<TextView>(R.id.tv_sentence), ask.toString())
            }
        })
        mViewModel.showingAnswers.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(showing: Boolean?) {
                // Null and false are both ignored; only true switches to the answer list.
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
                    // progress.value must already be set, or !! throws. The object is changed in
                    // place and then reassigned so that its observers fire. For example, index 0
                    // gives current 1 and index 4 gives current 5.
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
                // No fragment switch happens here; the switch follows from the showingAnswers
                // observer once the view model updates it.
                mViewModel.showAnswers()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.read_word_three_sentence_view
    }

    private fun openSentenceFragment() {
        val tran = requireActivity().supportFragmentManager.beginTransaction()
        tran.replace(R.id.wc_layout, ReadSentenceFragment())
        tran.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
