/*
 * Shows a list of word cards that flip from a picture-and-word front to a back with the word type
 * and translation, with a pulsing hint circle on the first card. onBindViewHolder fills each card,
 * records which holder sits at each position in views, and loads animator sets per position.
 * selectWord is the entry point for a selection: it resets the previously selected card, switches
 * off the hint once the choice moves away from the first card, and flips the new card. Clicks are
 * passed to the OnWordClickListener, and updatePlayIcon animates the play button only on the
 * selected card.
 */
package app.bookreading.practice

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageOptions
import work.launcher.WorkLauncher
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingWordEntity

/**
 * @Description 单词卡片 wordCardAdapter
 */
class WordCardAdapter(private val context: Context, private val mWordList: ArrayList<BookReadingWordEntity>) : RecyclerView.Adapter<WordCardAdapter.WordViewHolder>() {

    /**
     * Selected position, where -1 means no card is selected; only selectWord changes it, and the
     * play button and updatePlayIcon compare against it.
     */
    private var mSelectIndex = -1

    /**
     * Gate for the hint circle on position 0; setEnabled sets it, and selectWord clears it when
     * the hint is switched off.
     */
    private var enabled = true
    /**
     * Lets the hint switch-off in selectWord run once, since nothing shown sets it back to true.
     */
    private var canAnimate = true

    /**
     * Maps each adapter position to the holder currently bound there; selectWord skips a
     * position that has no holder.
     */
    private var views = hashMapOf<Int, WordViewHolder>()

    /**
     * Animator sets looked up by adapter position in startFlip and resetCard, so prepareAnimators
     * must have added entries past a position before that card is flipped or reset.
     */
    private var flipOutAnimators = arrayListOf<AnimatorSet>()
    private var flipInAnimators = arrayListOf<AnimatorSet>()
    private var noTimeAnimators = arrayListOf<AnimatorSet>()

    private var listener: OnWordClickListener? = null

    /**
     *  prepareAnimators
     */
    @SuppressLint("ResourceType")
    fun prepareAnimators(view: View) {
        // Each call appends one set of each kind per word, and every bind calls it, so the lists
        // keep growing while index lookups reach the earliest sets loaded.
        for (i in mWordList.indices) {
            flipOutAnimators.add(AnimatorInflater.loadAnimator(context, R.anim.anim_out) as AnimatorSet)
            flipInAnimators.add(AnimatorInflater.loadAnimator(context, R.anim.anim_in) as AnimatorSet)
            noTimeAnimators.add(AnimatorInflater.loadAnimator(context, R.anim.anim_in_no_time) as AnimatorSet)
        }
    }

    companion object {
        /**
         * Held in the companion, so one setting applies to every adapter instance in the process.
         */
        private var animEnabled = false
        fun setAnimEnabled(value: Boolean) {
            animEnabled = value
        }
    }

    /**
     * onCreateViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookreading_study_word_layout, parent, false)
        return WordViewHolder(view)
    }

    /**
     * getItemCount
     */
    override fun getItemCount(): Int {
        return mWordList.size
    }

    /**
     * onBindViewHolder
     */
    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        // 浮窗动画
        if (position == 0 && enabled && animEnabled) {
            // The hint appears only at position 0 when both flags are on; the else branch hides
            // it, so a recycled holder that last showed position 0 drops the circle.
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).let {
                startFloatAnimation(it, LinearInterpolator())
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.GONE
        }
        val word = mWordList[position]

        // 显示卡片
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front).visibility = View.VISIBLE
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_back).visibility = View.VISIBLE

        // 设置正面内容
        WorkLauncher.imageLoader.load(context, holder.itemView.findViewById<ImageView>(R.id.item_iv_word_img), word.img,
            ImageOptions().apply {
                isEnabled = true
                placeholder = context.resources.getDimension(R.dimen.dp_5).toInt()
            })
        holder.itemView.findViewById<TextView>(R.id.item_tv_word_text).text = word.text

        // 设置反面内容
        holder.itemView.findViewById<TextView>(R.id.item_br_tv_word).text = word.text
        // The back line is the word type and the translation joined by a single space.
        holder.itemView.findViewById<TextView>(R.id.item_br_tv_word_type).text = word.word_type + " " + word.translation

        // 点击事件
        holder.itemView.setOnClickListener {
            // Hides the hint on this holder right away, before the listener decides what the tap
            // means.
            holder.itemView.findViewById<ImageView>(R.id.item_iv_float_circle).visibility = View.GONE
            listener?.onWordClick(position, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.item_br_iv_play).setOnClickListener {
            // Tapping play on the selected card plays audio; on any other card it acts as
            // selecting that word.
            if (mSelectIndex == position) {
                listener?.onPlayClick(position)
            } else {
                listener?.onWordClick(position, it)
            }
        }
        // A recycled holder may still be mapped under its old position, so that entry is removed
        // before mapping the new one; otherwise two positions would point at one view.
        views.values.remove(holder)
        views[position] = holder
        prepareAnimators(holder.itemView)
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * setOnWordClickListener
     * 单词点击文字和播放音频 事件
     */
    fun setOnWordClickListener(listener: OnWordClickListener) {
        this.listener = listener
    }

    /**
     * OnWordClickListener
     */
    interface OnWordClickListener {
        fun onWordClick(position: Int, view: View)
        fun onPlayClick(position: Int)
    }

    /**
     * ViewHolder
     */
    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setPlayingIcon(isPlaying: Boolean) {
            if (isPlaying) {
                startFrameAnimation(itemView.findViewById<ImageView>(R.id.item_br_iv_play), R.drawable.bookreading_anim_ic_playing)
            } else {
                stopFrameAnimation(itemView.findViewById<ImageView>(R.id.item_br_iv_play), R.drawable.bookreading_ic_playing_anim2)
            }
        }
    }

    /**
     * updatePlayIcon
     */
    fun updatePlayIcon(isPlaying: Boolean) {
        val selectIndex = mSelectIndex
        if (selectIndex == -1) {
            return
        }
        // The selected position may have no bound holder, in which case nothing is updated.
        views[selectIndex]?.setPlayingIcon(isPlaying)
    }

    /**
     * selectWord
     */
    fun selectWord(index: Int, isClick: Boolean): Boolean {
        // Selecting the card that is already selected returns false and leaves both cards alone.
        if (this.mSelectIndex != index) {
            if (this.mSelectIndex != -1) {
                views[this.mSelectIndex]?.let { resetCard(it.itemView, this.mSelectIndex) }
            }
            // True when the new index is not 0 and the old one was -1 or 0; for example -1 to 3
            // switches the hint off, while -1 to 0 keeps it, and a later 0 to 2 switches it off.
            if ((this.mSelectIndex == -1 && index != 0) || (this.mSelectIndex == 0 && index != 0)) {
                if (canAnimate && enabled) {
                    enabled = false
                    canAnimate = false
                    // Rebinding position 0 with enabled now false takes the else branch in
                    // onBindViewHolder, which hides the circle.
                    notifyItemChanged(0)
                }
            }
            this.mSelectIndex = index
            // If the new position has no bound holder, the index is still stored but no flip runs.
            views[index]?.let { startFlip(it.itemView, index) }
            return true
        }
        return false
    }

    /**
     * startFlip
     */
    fun startFlip(itemView: View, index: Int) {
        flipOutAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front))
        flipInAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_back))
        // Both sets start together, so the front turns out while the back turns in.
        flipOutAnimators[index].start()
        flipInAnimators[index].start()
    }

    /**
     * resetCard
     */
    fun resetCard(itemView: View, index: Int) {
        // end() jumps any running flip to its final values before the front face is restored by
        // the no-time set.
        flipOutAnimators[index].end()
        flipInAnimators[index].end()

        noTimeAnimators[index].setTarget(itemView.findViewById<ConstraintLayout>(R.id.item_word_crad_front))
        noTimeAnimators[index].start()
    }

    /**
     * 飘动缩放动画
     */
    fun startFloatAnimation(view: View, interpolator: Interpolator) {
        // Scales up to 1.5 times about the view's centre, then restarts from normal size each
        // second.
        val anim = ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 1000
        anim.interpolator = interpolator
        anim.repeatCount = Int.MAX_VALUE
        anim.repeatMode = Animation.RESTART
        view.startAnimation(anim)
    }
}
