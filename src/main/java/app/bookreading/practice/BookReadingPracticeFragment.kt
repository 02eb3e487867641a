/*
 * Shows a book's practice questions one per page in a ViewPager. A TabLayout of numbered tabs
 * marks each question as answered correctly, wrongly or not at all. setData fills the question and
 * paragraph lists, and onAttach passes them, with the title and the vip and hideVip flags, to the
 * activity-scoped ReadingViewModel. onViewCreated then builds one page and one tab for each
 * question. The view model's pageIndex ties navigation together: tab selection, the two arrow
 * buttons and its observer all read or write it, and readState.passed and ready decide whether the
 * answer analysis or an upgrade prompt appears.
 */
package app.bookreading.practice

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.fragment.PassResult
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingAskEntity
import com.lanvifen.draveto.model.BookReadingAskItem
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.google.android.material.tabs.TabLayout
import work.launcher.WorkLauncher

class BookReadingPracticeFragment : Fragment() {
    private lateinit var mViewModel: ReadingViewModel
    private var title: String? = null
    private var vip: Boolean = false
    private var hideVip: Boolean = false
    /**
     * One inflated page per question, rebuilt from askEntities every time the view is created; the
     * ViewPagerAdapter is given this list.
     */
    private val pageViews = ArrayList<View>()
    /**
     * Filled only by setData and handed by reference to the view model in onAttach, so the view
     * model holds this same list object.
     */
    private val askEntities = ArrayList<BookReadingAskEntity>()
    private val paragraphEntities = ArrayList<BookReadingParagraphEntity>()

    /**
     * These fields belong to the class, not the instance, so every instance of this fragment
     * shares one bookIndex and one currentFragment.
     */
    companion object {
        private var currentFragment: BookReadingFragment? = null
        private var bookIndex: Int? = null

        fun recordIndex(index: Int) {
        }
    }

    /**
     * Does nothing when the fragment has no activity; otherwise commits a replace on the
     * activity's fragment manager, which is carried out asynchronously rather than before this
     * method returns.
     */
    fun replaceFragment(containerId: Int, fragment: Fragment) {
        if (activity != null) {
            val manage: FragmentManager = requireActivity().supportFragmentManager
            manage.beginTransaction().replace(containerId, fragment).commit()
        }
    }

    fun setBookIndex(index: Int) {
        bookIndex = index
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so other fragments of the same activity get this same view model
        // instance and see the lists and pageIndex set here.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadingViewModel::class.java)
        mViewModel.asks = askEntities
        mViewModel.paragraph = paragraphEntities
        // A fragment the system restores (rotation, process restore) has had no setData; its
        // activity puts a new one with the data in its place, so the title is kept as it is.
        title?.let { mViewModel.title = it }
        mViewModel.readState = PassResult(vip)
        // onAttach runs before onCreateView, so readState and ready are in place when the pages
        // below read them.
        mViewModel.ready = hideVip
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.work_bookreading_study_practice_layout,container,false)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again whenever the view is recreated while this instance lives, so
        // old pages are dropped first; without this every question would appear twice.
        pageViews.clear()
        for((index, value) in askEntities.withIndex()) {
            val vpView: View =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_bookreading_practice_vp_detail, null)
            // Questions are numbered from 1 for display, so the first ask with text X shows as
            // 1.X.
            val realIndex = index + 1
            vpView.findViewById<TextView>(R.id.br_tv_practice_ask).text = "$realIndex.${value.ask}"
            val orders = value.item
            val answerAdapter = AnswerResultAdapter(requireContext(), orders as ArrayList<BookReadingAskItem>)
            answerAdapter.practiceType = askEntities[index].askType
            if (askEntities[index].userAnswer.isNotEmpty())
                // orders and item are read as parallel lists: the position of userAnswer in orders
                // picks the item whose key the adapter treats as the chosen answer. With orders
                // [A, B, C] and userAnswer B, item[1].key is used.
                answerAdapter.userAnswer = value.item[indexOfAnswer(value.orders, value.userAnswer)].key
            else {
                answerAdapter.userAnswer = ""
            }
            answerAdapter.correctAnswer = value.answer
            // Picture questions lay their answers out in a row; every other askType lays them out
            // in a column.
            val answersLayout: LinearLayoutManager = if(askEntities[index].askType != "pic")
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            else {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
            vpView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).layoutManager = answersLayout
            vpView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).adapter = answerAdapter
            val tvAnswerResolver = vpView.findViewById<TextView>(R.id.bookreading_tv_answer_resolver)
            tvAnswerResolver.apply {
                this.text = "[答案解析]${askEntities[index].analy}"
            }
            // An unanswered question shows the not-done notice and the footer margin; an answered
            // one hides both.
            if (askEntities[index].userAnswer.isEmpty()){
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.VISIBLE
                vpView.findViewById<View>(R.id.bookreading_footer_common_margin).visibility = View.VISIBLE
            } else {
                vpView.findViewById<TextView>(R.id.bookreading_topic_do_not).visibility = View.GONE
                vpView.findViewById<View>(R.id.bookreading_footer_common_margin).visibility = View.GONE
            }
            // Three cases: passed shows the analysis and hides the upgrade prompt; ready without
            // passed hides both; neither hides the analysis and shows the upgrade prompt.
            if (mViewModel.readState.passed || mViewModel.ready) {
                if (mViewModel.readState.passed){
                    vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).visibility = View.GONE
                    tvAnswerResolver.visibility = View.VISIBLE
                } else{
                    vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).visibility = View.GONE
                    tvAnswerResolver.visibility = View.GONE
                }
            } else {
                vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).visibility = View.VISIBLE
                tvAnswerResolver.visibility = View.GONE
            }
            val spannableString = SpannableString("升级VIP会员查看答案解析")
            // The underline spans the whole 13-character prompt.
            spannableString.setSpan(UnderlineSpan(),0, 13, 0)
            vpView.findViewById<TextView>(R.id.bookreading_topic_upgrade_vip).apply {
                this.text = spannableString
                this.setOnClickListener{
                    WorkLauncher.dialogFactory.buildFollowDialog(requireContext()).show2()
                }
            }
            pageViews.add(vpView)
        }
        // Linking the TabLayout to the ViewPager makes it create one tab per page and keeps swipes
        // and tab selection in step, so a swipe also reaches onTabSelected below.
        view.findViewById<ViewPager>(R.id.br_vp_practice).adapter = ViewPagerAdapter(pageViews)
        view.findViewById<TabLayout>(R.id.br_tab_practice).setupWithViewPager(view.findViewById(R.id.br_vp_practice))
        // Custom tab views are set only after setupWithViewPager, because that call rebuilds the
        // tabs from the adapter and would drop views attached earlier.
        for ((index, value) in askEntities.withIndex()) {
            val realIndex = index + 1
            val tabView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_bookreading_practice_tab_view, null)
            tabView.findViewById<TextView>(R.id.br_tv_tab).text = "$realIndex"
            val currentIndex = mViewModel.pageIndex.value
            // Tabs other than the current page get the tab_correct, tab_error or answer_undo
            // style; the tab at pageIndex gets white text and the answer_correct or answer_error
            // background.
            if (currentIndex == null || index != currentIndex){
                if (value.userAnswer.isNotEmpty()){
                    if (askEntities[index].answer == askEntities[index].item[indexOfAnswer(askEntities[index].orders, askEntities[index].userAnswer)].key){
                        tabView.findViewById<TextView>(R.id.br_tv_tab).setTextColor(resources.getColor(R.color.color_4AD26B))
                        tabView.findViewById<TextView>(R.id.br_tv_tab).setBackgroundResource(R.drawable.bookreading_practice_tab_correct)
                    }else{
                        tabView.findViewById<TextView>(R.id.br_tv_tab).setTextColor(resources.getColor(R.color.color_FF7575))
                        tabView.findViewById<TextView>(R.id.br_tv_tab).setBackgroundResource(R.drawable.bookreading_practice_tab_error)
                    }
                }else{
                    tabView.findViewById<TextView>(R.id.br_tv_tab).setTextColor(resources.getColor(R.color.color_707B81))
                    tabView.findViewById<TextView>(R.id.br_tv_tab).setBackgroundResource(R.drawable.bookreading_practice_answer_undo)

                }
            } else{
                tabView.findViewById<TextView>(R.id.br_tv_tab).setTextColor(resources.getColor(R.color.color_FFFFFF))
                //选中
                //根据正确答案适配背景
                if (value.userAnswer.isNotEmpty() && askEntities[index].answer == askEntities[index].item[indexOfAnswer(askEntities[index].orders, askEntities[index].userAnswer)].key){
                    tabView.findViewById<TextView>(R.id.br_tv_tab).setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                }else{
                    tabView.findViewById<TextView>(R.id.br_tv_tab).setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                }
            }

            view.findViewById<TabLayout>(R.id.br_tab_practice).getTabAt(index)?.customView = tabView
        }
        view.findViewById<TabLayout>(R.id.br_tab_practice).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Marks the newly selected tab and writes its position to pageIndex; the early return
            // and the fall-through write the same position, so only the background differs between
            // them.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setTextColor(resources.getColor(R.color.color_FFFFFF))
                // 历史记录有答案，并且文本二者相等，则显示正确，否则显示错误
                //根据当前页面的答案以及正确答案适配背景
                if (askEntities[tab!!.position].userAnswer.isNotEmpty()){
                    if (askEntities[tab.position].answer == askEntities[tab.position].item[indexOfAnswer(askEntities[tab.position].orders, askEntities[tab.position].userAnswer)].key){
                        tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setBackgroundResource(R.drawable.bookreading_practice_answer_correct)
                        //观察实例变量的变化，实现Fragment之间变量的传递
                        mViewModel.pageIndex.value = tab.position
                        return
                    }

                }
                tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setBackgroundResource(R.drawable.bookreading_practice_answer_error)
                mViewModel.pageIndex.value = tab.position

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Restores the unselected look built in the loop above, choosing correct, wrong or
            // undone by the same comparison of answer with the chosen item's key.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //恢复没有变化的显示颜色
                Log.e("bookreading", " tab = ${tab?.position}")
                if (askEntities[tab!!.position].userAnswer.isNotEmpty()){
                    if (askEntities[tab.position].answer == askEntities[tab.position].item[indexOfAnswer(askEntities[tab.position].orders, askEntities[tab.position].userAnswer)].key) {
                        tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setTextColor(resources.getColor(R.color.color_4AD26B))
                        tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setBackgroundResource(R.drawable.bookreading_practice_tab_correct)
                    } else {
                        tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setTextColor(resources.getColor(R.color.color_FF7575))
                        tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setBackgroundResource(R.drawable.bookreading_practice_tab_error)
                    }
                    return
                }
                tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setTextColor(resources.getColor(R.color.color_707B81))
                tab.customView?.findViewById<TextView>(R.id.br_tv_tab)?.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
            }
        })
        // pageIndex must already hold a value when the view is created; a null here throws. The
        // observer registered below then selects the matching tab.
        view.findViewById<ViewPager>(R.id.br_vp_practice).currentItem = mViewModel.pageIndex.value!!
        // Acts only while attached and after setBookIndex has been called; bookIndex is both
        // passed to BookReadingFragment and used as the container id for the replace.
        view.findViewById<LinearLayout>(R.id.br_ll_book_read).setOnClickListener {
            if (activity != null) {
                if (bookIndex != null) {
                    recordIndex(1)
                    currentFragment = BookReadingFragment(this, bookIndex!!)
                    replaceFragment(bookIndex!!, currentFragment!!)
                }
            }
        }
        view.findViewById<ImageView>(R.id.br_iv_practice_to_left).setOnClickListener(View.OnClickListener {
            // The arrows only change pageIndex; the observer turns that into a tab selection,
            // which in turn moves the ViewPager. There is no bound check here, and the observer
            // hides the left arrow at 0 and the right arrow on the last page.
            mViewModel.pageIndex.value = mViewModel.pageIndex.value!! - 1
        })
        view.findViewById<ImageView>(R.id.br_iv_practice_to_right).setOnClickListener(View.OnClickListener {
            mViewModel.pageIndex.value = mViewModel.pageIndex.value!! + 1
        })
        mViewModel.pageIndex.observe(viewLifecycleOwner, object: Observer<Int> {
            override fun onChanged(t: Int?) {
                Log.e("bookreading", "it = $t")
                //进入页面的时候设置正确位置
                if (t!! < askEntities.size)
                    requireView().findViewById<TabLayout>(R.id.br_tab_practice).getTabAt(mViewModel.pageIndex.value!!)?.select()
                // The 0 branch is checked first, so with one question both arrows hide; with five
                // questions, t = 4 hides only the right arrow and t = 2 shows both.
                when (t) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = if (askEntities.size > 1) View.VISIBLE else View.GONE
                    }
                    askEntities.size - 1 -> {
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.VISIBLE
                    }
                }
            }
        })
        view.findViewById<ImageView>(R.id.br_iv_back).setOnClickListener(View.OnClickListener { activity?.finish() })
    }
    /**
     * Returns the last index whose entry equals answer, or 0 when none does, so an answer missing
     * from the list falls back to the first item. For [A, B, B], B gives 2 and D gives 0.
     */
    private fun indexOfAnswer(answers: List<String>, answer: String):Int{
        var index = 0
        for ((i, value) in answers.withIndex()){
            if (value == answer){
                index = i
            }
        }
        return index
    }
    /**
     * Both lists are appended to, never replaced, so calling this twice on one instance doubles
     * the questions. It must run before onAttach, which hands title to the view model.
     */
    fun setData(asks: List<BookReadingAskEntity>, paragraphs: List<BookReadingParagraphEntity>, title: String, vip: Boolean, hideVip: Boolean) {
        asks.forEach {
            askEntities.add(it)
        }
        this.title = title
        paragraphs.forEach {
            paragraphEntities.add(it)
        }
        this.vip = vip
        this.hideVip = hideVip
    }

    /**
     * Clears the shared reference so the fragment created by the book-read button is no longer
     * held once this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        currentFragment = null
    }

}
