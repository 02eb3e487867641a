/*
 * Shows a scene description and its number of dialogue sections as a hint page, then replaces
 * itself with the dialogue reading screen. It needs a "type" WorkType in its arguments and passes
 * it on to SceneDialogueFragment. It resets the same view model flags as the other hint page. When
 * nextEnabled turns true it switches the score and record flags back on. Tapping the read button
 * sets the step to 1, shows a toast and sets nextEnabled one second later.
 */
package app.scene.dialogue

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.SceneDialogueEntity
import work.launcher.WorkLauncher

class ScenePortraitHintFragment : BaseFragment() {

    private lateinit var viewModel: SceneWorkViewModel

    private lateinit var workType: WorkType

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the arguments are missing or hold no "type" entry.
        workType = arguments?.getParcelable<WorkType>("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(SceneWorkViewModel::class.java)
        viewModel.canSkip.value = false
        viewModel.showScore.value = false
        viewModel.showRecord.value = false

        viewModel.showAnswer.value = false
        viewModel.showPrompt.value = false


        viewModel.sceneText.observe(viewLifecycleOwner){
            requireView().findViewById<TextView>(R.id.scene_description_tv).text = "场景描述:$it"
            // Needs data2 to be set and to be a SceneDialogueEntity whenever sceneText emits. For
            // example, three content entries show "(共3段)".
            requireView().findViewById<TextView>(R.id.scene_size_tv).text = "(共${(viewModel.data2!! as SceneDialogueEntity).content.size}段)"
        }

        viewModel.nextEnabled.observe(viewLifecycleOwner){
            if(it == true)
            {
                // The replace is only queued by commit, so the score and record flags are switched
                // on at once, undoing the false values set when the page opened.
                onSceneFinished()

                //显示评分
                viewModel.showScore.value = true
                viewModel.showRecord.value = true
            }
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

    override fun getLayoutId(): Int = R.layout.scene_dialogue_hint_portrait_view

    private fun onSceneFinished() {
        replaceContentFragment()
    }

    private fun replaceContentFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        //传递work
        val fagment = SceneDialogueFragment()
        // The new bundle holds only "type", so no other argument of this page reaches the dialogue
        // screen.
        val bundle = Bundle()
        bundle.putParcelable("type",workType)
        fagment.arguments = bundle

        transaction.replace(R.id.wc_layout, fagment)
        transaction.commit()
    }
}
