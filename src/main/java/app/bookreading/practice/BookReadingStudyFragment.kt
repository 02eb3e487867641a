/*
 * Shows the shared view model's paragraphs as flippable book pages in a FlipView, with the word
 * strip hidden and the adapter's per-page progress control set to GONE. Each flip writes the new
 * position into pageIndex, and its observer redraws the "page/total" counter, so the counter
 * follows the FlipView. Tapping the book area opens a preview dialog seeded with the current page,
 * and picking an entry there flips the book to that page. The back button resets playback and
 * replaces this fragment with a PracticeStudyFragment.
 */
package app.bookreading.practice

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import work.launcher.WorkLauncher
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.widget.flipview.FlipView
import com.lanvifen.draveto.widget.flipview.OverFlipMode
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.work.core.fragment.bookreading.PracticeStudyFragment

class BookReadingStudyFragment : BaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider in onAttach, so it is the instance shared with
     * the activity's other fragments and is ready before onViewCreated reads paragraph from it.
     */
    private lateinit var mViewModel: BookReadingViewModel
    /**
     * Current page, starting at 0; written only by the flip listener and read by the counter
     * observer and when a preview dialog is set up.
     */
    val pageIndex: MutableLiveData<Int> = MutableLiveData<Int>(0)
    private lateinit var mAdapterStudy: BookReadingStudyReadAdapter
    /**
     * Set while a preview dialog is open so further taps on the book area are ignored; cleared
     * only by the dialog's onItemClick or onReadModeChanged callbacks.
     */
    private var suppressTap = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.GONE
        // optionalIndex must be non-null here or the !! throws; its value becomes the adapter's
        // maxImageHeight.
        mAdapterStudy = BookReadingStudyReadAdapter(requireContext(), mViewModel.paragraph, mViewModel.optionalIndex!!)
        // Set before setAdapter so every page getView builds already gets GONE for its progress
        // control.
        mAdapterStudy.setImageVisibility(View.GONE)
        requireView().findViewById<FlipView>(R.id.br_fv_book).setAdapter(mAdapterStudy)
        requireView().findViewById<FlipView>(R.id.br_fv_book).setOverFlipMode(OverFlipMode.RUBBER_BAND)
        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnFlipListener(object : FlipView.OnFlipListener {
            override fun onFlip(v: FlipView, position: Int, id: Long) {
                pageIndex.value = position
            }
        })
        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnOverFlipListener(object : FlipView.OnOverFlipListener {
            override fun onOverFlip(v: FlipView?, mode: OverFlipMode, overFlippingPrevious: Boolean, overFlipDistance: Float, flipDistancePerPage: Float) {
                // The first-page toast fires while over-flipping backward, the last-page toast while
                // over-flipping forward, and v must be non-null.
                if (v!!.getCurrentPage() == 0 && overFlippingPrevious) {
                    WorkLauncher.workToast.showLong(requireContext(), "当前是第一页哦～")
                } else if (v.getCurrentPage() >= mViewModel.paragraph.size - 1 && !overFlippingPrevious) {
                    WorkLauncher.workToast.showLong(requireContext(), "已经是最后一页啦～")
                }
            }
        })

        // Bound to viewLifecycleOwner so updates stop once the view is destroyed; for example,
        // position 2 of 5 pages shows "3/5".
        pageIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                requireView().findViewById<TextView>(R.id.bookreading_tv_index).setText(Integer.toString(integer + 1) + "/" + mViewModel.paragraph.size)
            }
        })

        requireView().findViewById<ImageView>(R.id.br_iv_back).setBackgroundResource(R.drawable.bookreading_origin_close_selector)
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel?.resetPlayback()
                PracticeStudyFragment.setSyncTipShown(true)
                // showFragment does nothing if this fragment is no longer attached to an activity.
                showFragment(PracticeStudyFragment())
            }
        })
        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!suppressTap) {
                    val dialog = BookReadingPreviewDialog(requireContext(), mViewModel.paragraph)
                    mViewModel.bookReadingInfoEntity?.title?.let { dialog.setBookTitle(it) }
                    dialog.setWorkType(BookWorkType.PRACTICE)
                    dialog.setReadMode(mViewModel.readMode)
                    // pageIndex holds an Int from its initial 0 onward, so the dialog opens on the
                    // page currently shown.
                    pageIndex.value?.let { dialog.setSelectedIndex(it) }
                    dialog.setClickListener(object : BookReadingPreviewDialog.PreviewListener {
                        override fun onItemClick(index: Int, readWorkMode: ReadMode) {
                            requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(index)
                            suppressTap = false
                        }

                        override fun onReadModeChanged(readWorkMode: ReadMode) {
                            suppressTap = false
                        }
                    })
                    suppressTap = true
                    dialog.show()
                }
            }
        })
        // Starts on the first page each time the view is created; since pageIndex already holds 0,
        // the counter reads "1/N" either way.
        requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(0)
    }


    override fun getLayoutId(): Int {
        return R.layout.work_bookreading_study_read_layout
    }
}
