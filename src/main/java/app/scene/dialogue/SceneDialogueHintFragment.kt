/*
 * Shows the scene text as a hint page before the dialogue reading screen and moves on to it when
 * told to. It gets the activity-scoped SceneWorkViewModel, which it shares with the other scene
 * pages, and switches off its skip, score, record, answer and prompt flags. Observers on sceneText
 * and nextEnabled drive the page. Tapping the read button sets the step to 1 and shows a toast.
 * One second later it sets nextEnabled, and that observer swaps in SceneDialogueFragment.
 */
package app.scene.dialogue

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import work.launcher.WorkLauncher

class SceneDialogueHintFragment : BaseFragment() {

    private lateinit var viewModel: SceneWorkViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, not the fragment, so the values set here reach the pages that
        // replace this one.
        viewModel = ViewModelProvider(requireActivity()).get(SceneWorkViewModel::class.java)
        viewModel.canSkip.value = false
        viewModel.showScore.value = false
        viewModel.showRecord.value = false

        viewModel.showAnswer.value = false
        viewModel.showPrompt.value = false

        viewModel.sceneText.observe(viewLifecycleOwner){

            var text = it
            // 找到第一个 "." 的位置
            val firstPeriodIndex = text.indexOf(".", 0)

            // The check needs a period past the first character; a missing period (-1) or one at
            // index 0 leaves the text unchanged. For example, "Hi. Bye." has its period at 2, so
            // "Hi." becomes "Hi.\n" and the text shows "Hi." on its own line.
            if (firstPeriodIndex > 0 && firstPeriodIndex < text.length) {
                // 在 "." 后面插入换行符
                text = text.replace(text.substring(0, firstPeriodIndex + 1), "${text.substring(0, firstPeriodIndex + 1)}\n")
            }

            requireView().findViewById<TextView>(R.id.tv_scene).text = text
        }

        viewModel.nextEnabled.observe(viewLifecycleOwner){
            // The value can be null, so it is compared with true; null and false do nothing.
            if(it == true) onSceneFinished()
        }

        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            //跳转到读台词的界面

            //step
            viewModel.currentStep.value = 1

            WorkLauncher.workToast.showShortRes(context!!, R.string.scene_hint)
            // 延迟一秒
            viewModel.handler.postDelayed({
                viewModel.nextEnabled.value = true
            }, 1000)
        }

    }

    override fun getLayoutId(): Int = R.layout.sence_dialogue_hint_view

    private fun onSceneFinished() {
        replaceContentFragment()
    }

    private fun replaceContentFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // the work type this page was given goes on with it, as the portrait hint page hands it on
        transaction.replace(R.id.wc_layout, SceneDialogueFragment().apply { arguments = this@SceneDialogueHintFragment.arguments })
        transaction.commit()
    }
}
