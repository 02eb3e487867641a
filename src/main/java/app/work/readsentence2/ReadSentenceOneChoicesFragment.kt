/*
 * Shows one two-option question from the current item of an activity-scoped
 * ReadSentenceOneViewModel and marks the tapped option right or wrong. onViewCreated fills the
 * text, wires the clicks and, for an item already answered, replays the stored result through
 * showAnswerResult. showAnswerResult colours both options, sets the item's selected and right
 * flags, mirrors them into selectedCache at workDataIndex and dispatches a SAVE event. The bottom
 * button is enabled only after an answer. It swaps this fragment for SingleSentenceFragment and
 * then resets the view model's round.
 */
package app.work.readsentence2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.event.Event
import app.fragment.BaseFragment
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback

import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneCacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneItem
import com.lanvifen.draveto.model.ReadSentenceOneOrherCacheEntity


class ReadSentenceOneChoicesFragment : BaseFragment() {
    /**
     * Each of these getters calls requireView and findViewById again on every access. They work
     * only while the fragment has a view, and the !! throws if the id is missing from the layout.
     */
    private val tv_question_hint get() = requireView().findViewById<android.widget.TextView>(R.id.tv_question_hint)!!
    private val tv_ask get() = requireView().findViewById<android.widget.TextView>(R.id.tv_ask)!!
    private val read_find_right_ll get() = requireView().findViewById<android.widget.LinearLayout>(R.id.read_find_right_ll)!!
    private val read_option1_rl get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.read_option1_rl)!!
    private val item_find1_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.item_find1_iv)!!
    private val read_option1 get() = requireView().findViewById<android.widget.TextView>(R.id.read_option1)!!
    private val read_option2_rl get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.read_option2_rl)!!
    private val item_find2_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.item_find2_iv)!!
    private val read_option2 get() = requireView().findViewById<android.widget.TextView>(R.id.read_option2)!!
    private val view_hw_change_pause_in get() = requireView().findViewById<android.view.View>(R.id.view_hw_change_pause_in)!!
    private val tv_bottom_goread get() = requireView().findViewById<android.widget.TextView>(R.id.tv_bottom_goread)!!

    /**
     * Read from the "type" argument in onAttach and passed on unchanged to SingleSentenceFragment.
     */
    lateinit var workType: WorkType

    /**
     * Scoped to the activity, so any fragment of the same activity that asks
     * ViewModelProvider(requireActivity()) for it gets this same instance and current item.
     */
    lateinit var mViewModel: ReadSentenceOneViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the fragment was created without arguments or without a "type" entry.
        workType = arguments?.getParcelable<WorkType>("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(ReadSentenceOneViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_question_hint.text = mViewModel.currentDataEntity.hint
        tv_ask.text = mViewModel.currentDataEntity.ask
        // Sets the unanswered look first: both icons hidden and both texts dark. The replay below
        // then only has to change the views that differ from it.
        item_find1_iv.visibility = View.GONE
        item_find2_iv.visibility = View.GONE
        read_option1.setTextColor(resources.getColor(R.color.color_333333))
        read_option2.setTextColor(resources.getColor(R.color.color_333333))
        read_find_right_ll.visibility = View.VISIBLE
        view_hw_change_pause_in.visibility = View.GONE
        tv_bottom_goread.visibility = View.VISIBLE
        read_option1_rl.setOnClickListener { onOptionOneClick() }
        read_option2_rl.setOnClickListener { onOptionTwoClick() }
        tv_bottom_goread.setOnClickListener { onGoReadClick() }
        // Only the first two choices are shown. With a single choice, the second option keeps
        // whatever text the layout gives it.
        if (mViewModel.currentDataEntity.choices != null) {
            if (mViewModel.currentDataEntity.choices.size > 0) {
                read_option1.text = mViewModel.currentDataEntity.choices[0].text
                if (mViewModel.currentDataEntity.choices.size > 1) read_option2.text = mViewModel.currentDataEntity.choices[1].text
            }
        }
        // For a replay, the index passed must be the option the user tapped, because
        // showAnswerResult paints from the tapped option's side. For example, if the item is wrong
        // and choices[0] is the standard answer, the user tapped option 1. Passing 1 paints option
        // 2 red and option 1 green. Replaying also rewrites selectedCache and dispatches SAVE
        // again.
        if (mViewModel.currentDataEntity.selected) {
            if (mViewModel.currentDataEntity.right) {
                if (mViewModel.currentDataEntity.standardAnswer == mViewModel.currentDataEntity.choices[0].key) {
                    showAnswerResult(mViewModel.currentDataEntity, 0, item_find1_iv, item_find2_iv, read_option1_rl, read_option2_rl, read_option1, read_option2)
                } else {
                    showAnswerResult(mViewModel.currentDataEntity, 1, item_find2_iv, item_find1_iv, read_option2_rl, read_option1_rl, read_option2, read_option1)
                }
            } else {
                if (mViewModel.currentDataEntity.standardAnswer == mViewModel.currentDataEntity.choices[0].key) {
                    showAnswerResult(mViewModel.currentDataEntity, 1, item_find2_iv, item_find1_iv, read_option2_rl, read_option1_rl, read_option2, read_option1)
                } else {
                    showAnswerResult(mViewModel.currentDataEntity, 0, item_find1_iv, item_find2_iv, read_option1_rl, read_option2_rl, read_option1, read_option2)
                }
            }
            tv_bottom_goread.setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
        } else {
            tv_bottom_goread.isClickable = false
            tv_bottom_goread.setBackgroundResource(R.drawable.bg_rect_6dp_ebebeb)
        }

        // Converts the zero-based index to the one-based progress shown. Index 2 out of 5 items
        // gives current 3 and total 5. The same progress object is posted again so its observers
        // are notified.
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer<Int> { integer ->
            mViewModel.progress.value!!.current = integer + 1
            mViewModel.progress.value!!.total = mViewModel.data2!!.content.size
            mViewModel.progress.postValue(mViewModel.progress.value)
        })

        // Once confirmed, the dialog clears autoAdvance, so it is not shown again on later view
        // creations.
        if (mViewModel.autoAdvance) {
            showExitDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_one_choices_protrait
    }

    private fun onOptionOneClick() {
        // Ignores the tap when there is no current item.
        if (mViewModel.currentDataEntity == null) {
            return
        }
        // Only the first answer counts. Once selected is true, further taps on either option do
        // nothing.
        if (!mViewModel.currentDataEntity.selected) {
            val ent = mViewModel.currentDataEntity
            val iv = item_find1_iv
            val ivOther = item_find2_iv
            val rl = read_option1_rl
            val rlOther = read_option2_rl
            val tv = read_option1
            val tvOther = read_option2
            showAnswerResult(ent!!, 0, iv, ivOther, rl, rlOther, tv, tvOther)
        }
    }

    private fun onOptionTwoClick() {
        if (mViewModel.currentDataEntity == null) {
            return
        }
        if (!mViewModel.currentDataEntity.selected) {
            val ent = mViewModel.currentDataEntity
            val iv = item_find2_iv
            val ivOther = item_find1_iv
            val rl = read_option2_rl
            val rlOther = read_option1_rl
            val tv = read_option2
            val tvOther = read_option1
            showAnswerResult(ent!!, 1, iv, ivOther, rl, rlOther, tv, tvOther)
        }
    }

    private fun onGoReadClick() {
        // The replace targets the activity's wc_layout container. commit only schedules the swap,
        // so resetForNewRound runs before the new fragment is shown.
        val tran = requireActivity().supportFragmentManager.beginTransaction()
        val sFragment = SingleSentenceFragment()
        val arguments = Bundle()
        arguments.putParcelable("type", workType)
        sFragment.arguments = arguments
        tran.replace(R.id.wc_layout, sFragment)
        tran.commit()
        mViewModel.resetForNewRound()
    }

    /**
     * 显示提示对话框
     */
    fun showExitDialog() {
        val dialog = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                mViewModel.autoAdvance = false
            }
        })
        dialog.setMode(1)
        dialog.prepare()
        dialog.show()
    }

    /**
     * @param indexBean：当前答案对象
     * @param optionIndex：item索引
     * @param ivSelf：点击的item对号图标
     * @param ivAnother：没点击的item对号图标
     * @param rlSelf：点击的item布局
     * @param rlAnother：没点击的item布局
     * @param tvSelf：点击的item字体
     * @param tvAnother：没点击的item字体
     */
    fun showAnswerResult(
        indexBean: ReadSentenceOneItem,
        optionIndex: Int, ivSelf: ImageView, ivAnother: ImageView,
        rlSelf: RelativeLayout,
        rlAnother: RelativeLayout, tvSelf: TextView, tvAnother: TextView
    ) {
        // The colouring and the right flag change only when there are at least two choices. With
        // fewer choices, right keeps its old value, but selected is still set below and the answer
        // is still saved.
        val itemChoices = indexBean.choices
        if (itemChoices != null) {
            if (itemChoices.size > 1) {
                // Correct tap: only the tapped option gets the tick icon, a green background and
                // green text. The other option's background goes back to white and its icon stays
                // hidden.
                if (indexBean.standardAnswer == itemChoices[optionIndex].key) {
                    ivSelf.visibility = View.VISIBLE//对号更改状态
                    ivSelf.setImageResource(R.drawable.oral_sentence_right_icon)
                    rlSelf.setBackgroundColor(resources.getColor(R.color.color_EAF8E9))
                    rlAnother.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))//另一个item恢复之前状态
                    tvSelf.setTextColor(resources.getColor(R.color.hw_common_green))
                    indexBean.right = true
                } else {
                    ivSelf.visibility = View.VISIBLE//对号更改状态
                    ivAnother.visibility = View.VISIBLE
                    rlSelf.setBackgroundColor(resources.getColor(R.color.color_FFEEEE))
                    rlAnother.setBackgroundColor(resources.getColor(R.color.color_EAF8E9))
                    ivSelf.setImageResource(R.drawable.oral_sentence_error_icon)
                    ivAnother.setImageResource(R.drawable.oral_sentence_right_icon)
                    tvSelf.setTextColor(resources.getColor(R.color.hw_common_red))
                    tvAnother.setTextColor(resources.getColor(R.color.hw_common_green))
                    indexBean.right = false
                }
            }
        }
        indexBean.selected = true//已选择
        // Enables the bottom button. The listener set in onViewCreated has stayed attached while
        // the button was unclickable.
        tv_bottom_goread.isClickable = true
        // Records the answer only while the index is inside the content list. If the cache is no
        // longer than the index, the entry is appended; otherwise the entry at the index is
        // overwritten. For example, a cache of size 3 with index 3 appends at position 3, and a
        // cache of size 5 with index 3 overwrites position 3.
        if (mViewModel.workDataIndex.value!! < mViewModel.data2!!.content.size) {
            if (mViewModel.selectedCache.size <= mViewModel.workDataIndex.value!!) {
                mViewModel.selectedCache.add(ReadSentenceOneOrherCacheEntity(indexBean.selected, indexBean.right))
            } else {
                mViewModel.selectedCache[mViewModel.workDataIndex.value!!].selected = indexBean.selected
                mViewModel.selectedCache[mViewModel.workDataIndex.value!!].right = indexBean.right
            }
            // The SAVE event bundles the current index, the elapsed time from tickElapsed, the
            // progress count and userAnswers with the whole selectedCache.
            mViewModel.dispatchEvent(Event(EventType.SAVE, ReadSentenceOneCacheEntity(CacheEntity(mViewModel.workDataIndex.value!!, 0, mViewModel.tickElapsed(), mViewModel.progress.value!!.currentCount, mViewModel.userAnswers), mViewModel.selectedCache)))
        }
        tv_bottom_goread.setBackgroundResource(R.drawable.bg_rect_4dp_05c3f9)
    }
}
