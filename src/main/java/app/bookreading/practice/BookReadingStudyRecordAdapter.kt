/*
 * Binds paragraph rows for a reading-practice list: every row gets its image, but only the row at
 * selectedPosition gets its sentence text, score views and button listeners. Button taps go out
 * through RecordClickListener. The host pushes progress, scores and VIP hint state back through
 * update methods that reach the row only via selectedHolder, and the ones taking a position drop
 * calls for any other position. A score shows either at once or through a staged animation on the
 * holder, whose end plays a pass or fail sound when sound is enabled and notifies the shared
 * AnimationCallback. setClickListener must run before a selected row is tapped, since
 * mClickListener is lateinit.
 */
package app.bookreading.practice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.fragment.PassResult
import app.image.ImageOptions
import app.media.AudioPlayer
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import work.launcher.WorkLauncher

/**
 * 绘本朗读段落录音适配器
 */
class BookReadingStudyRecordAdapter(private val context: Context, private val paragraphs: List<BookReadingParagraphEntity>, private val imageMaxHeight: Int) : BaseAdapter() {
    /** 当前选中的段落位置 */
    private var selectedPosition = 0
    /** 点击事件接口 */
    lateinit var mClickListener: RecordClickListener
    /**
     * Holder of the row bound at selectedPosition. It is null until that row is bound, or after
     * its view is recycled to another paragraph, and every update method does nothing while it is
     * null.
     */
    private var selectedHolder: RecordViewHolder? = null
    /**
     * Both VIP fields change only through setVipMode, which triggers no rebind, so the row's hint
     * image follows them on the next getView. The record button's click handler reads them when
     * tapped, not when bound.
     */
    private var vipHintShown = false
    private var vipMode: PassResult = PassResult(false)
    /**
     * 获取段数
     */
    override fun getCount(): Int {
        return paragraphs.size
    }

    /**
     * 获取段落对象
     */
    override fun getItem(position: Int): Any {
        return paragraphs[position]
    }

    /**
     * 获取ID
     * @return 当前段ID
     */
    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so an id does not stay attached to a paragraph if the list
        // contents change.
        return position.toLong()
    }

    /**
     * ViewHolder视图
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: RecordViewHolder
        var convertView = convertView
        // A recycled row reuses the holder stored in its view tag. A new view gets a fresh holder
        // that looks up its child views once.
        if (convertView == null) {
            // 首次初始化
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookreading_study_record_layout, parent, false)
            holder = RecordViewHolder(convertView, imageMaxHeight)
            convertView.tag = holder
        } else {
            holder = convertView.tag as RecordViewHolder
        }
        // The margin follows the current flag on every bind, so recycled rows are updated too.
        if (marginVisible) {
            holder.showMargin()
        } else {
            holder.marginView.visibility = View.GONE
        }
        // 展示本段绘本图片
        val options = ImageOptions().apply {
            enabled = true
            placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
        }
        // Every row loads its image here, selected or not, and the image URL is also kept in the
        // image view's tag.
        WorkLauncher.imageLoader.load(context, holder.imageView, paragraphs[position].img, options)
        holder.imageView.tag = paragraphs[position].img
        // Only the selected row gets text, result views and click listeners. Every other row binds
        // its image and has text, result views and listeners cleared. selectedHolder tracks the
        // holder last bound at the selected position, and the update methods reach the row only
        // through it.
        if (selectedPosition == position) {
            selectedHolder = holder
            // 设置文本
            var text = ""
            for (sentence in paragraphs[position].sentences) {
                text += sentence.text
            }
            holder.textView.text = Html.fromHtml(text)
            holder.recordButton.setImagePaintClick(true)
            if (paragraphs[position].recordResult != null) {
                // 本段落已有录音结果
                holder.playRecordButton.visibility = View.VISIBLE
                holder.scoreView.visibility = View.VISIBLE
                val resultScore = paragraphs[position].recordResult
                // The !! on score means a paragraph with a recordResult must also carry a score,
                // otherwise binding throws NullPointerException.
                val lastAnswer = resultScore!!.lastAnswer
                OralSpanHelper.INSTANCE.bindResultViews(holder.scoreView, holder.textView, paragraphs[position].score!!, lastAnswer, vipMode.passed)
                // Net effect of both branches: the hint is visible only when VIP mode has not
                // passed and the hint has not been shown yet, and it is invisible in both other
                // cases.
                if (!vipMode.passed && vipHintShown) {
                    // 未通过 vip 模式且已显示过提示时，隐藏 vip 提示
                    holder.vipHintImage.visibility = View.INVISIBLE
                } else {
                    holder.vipHintImage.visibility = if (vipMode.passed) View.INVISIBLE else View.VISIBLE
                }
            } else {
                // 本段落尚无录音结果
                holder.textView.setTextColor(context.resources.getColor(R.color.color_333333))
                holder.playRecordButton.visibility = View.INVISIBLE
                holder.scoreView.visibility = View.INVISIBLE
                holder.vipHintImage.visibility = View.INVISIBLE
            }
            // Play taps are dropped while holder.enabled is false, which only setPlayState sets.
            // The lambdas capture position from this bind.
            holder.playOriginalButton.setOnClickListener {
                if (holder.enabled) {
                    mClickListener.onPlayOriginalClicked(position)
                }
            }
            holder.playRecordButton.setOnClickListener {
                if (holder.enabled) {
                    mClickListener.onPlayRecordClicked(position)
                }
            }

            // 录音按钮
            holder.recordButton.setOnClickListener {
                // A record tap still passes while enabled is false if the recorder is currently
                // recording.
                if (holder.enabled || WorkLauncher.recorder.isRecording()) {
                    // Routing: a paragraph with a result while VIP mode has not passed calls
                    // onRecordClicked, and only if the hint has not been shown yet, otherwise the
                    // tap does nothing. No result, or VIP passed, calls onRecordNoResultClicked.
                    if (paragraphs[position].recordResult != null && !vipMode.passed) {
                        if (!vipHintShown) {
                            mClickListener.onRecordClicked(position)
                        }
                    } else {
                        mClickListener.onRecordNoResultClicked(position)
                    }
                }
            }

        } else {
            // When the former selected row's view is rebound to another paragraph, its animation
            // is ended and the reference dropped, so later updates cannot paint this paragraph.
            if (selectedHolder === holder) {
                // 选中行的视图被复用到其他段落
                holder.resetAnimations()
                selectedHolder = null
            }
            // Clears everything the selected binding sets, since a recycled view could otherwise
            // show another paragraph's text, buttons or score.
            holder.textView.text = ""
            holder.playOriginalButton.setOnClickListener(null)
            holder.playRecordButton.setOnClickListener(null)
            holder.recordButton.setOnClickListener(null)
            holder.playRecordButton.visibility = View.INVISIBLE
            holder.scoreView.visibility = View.INVISIBLE
            holder.vipHintImage.visibility = View.INVISIBLE
        }
        // convertView is non-null here, being either the view passed in or the one just inflated.
        return convertView!!
    }

    /**
     * 重置录音进度
     */
    fun resetRecordProgress() {
        selectedHolder?.resetRecordProgress()
    }

    /**
     * Changes the play buttons of the selected row only. getView never resets enabled, so a
     * recycled holder keeps the last state set here until resetAnimations sets it back to true.
     */
    fun setPlayButtonState(enabled:Boolean) {
        selectedHolder?.setPlayState(enabled)
    }
    /**
     * 添加监听器
     * @param listener
     */
    fun setClickListener(listener: RecordClickListener) {
        this.mClickListener = listener
    }

    /**
     * 更新原声播放进度方法
     *
     * @param percent
     */
    fun updatePlayOriginalProgress(position: Int, percent: Float) {
        // Updates for any position other than the selected one are ignored, and the holder then
        // clamps the percent.
        if (position == selectedPosition) {
            selectedHolder?.setPlayOriginalProgress(percent)
        }
    }

    /**
     * 更新录音播放进度
     */
    fun updateRecordProgress(position: Int, percent: Float) {
        if (position == selectedPosition) {
            selectedHolder?.setPlayRecordProgress(percent)
        }
    }

    /**
     * 更新录音进度
     */
    fun updateRecordStatus(position: Int, recordStatus: WorkDataRecordStatus) {
        if (position == selectedPosition) {
            selectedHolder?.setRecordProgress(recordStatus)
        }
    }

    /**
     * Passing -1 leaves no row selected, since no position equals -1. The next selection made
     * after -1 also calls notifyDataSetChanged.
     */
    fun setSelectedPosition(position: Int) {
        // Ends the running score animation on the old row first, which also re-enables its play
        // buttons, before the rebind moves the selection.
        selectedHolder?.resetAnimations()
        val previous = selectedPosition
        selectedPosition = position
        // Only a change from -1 to -1 skips the rebind. Selecting the same position again still
        // rebinds.
        if (previous != -1 || position != -1) {
            // 选中段落变化，重绘
            notifyDataSetChanged()
        }
    }

    /**
     * 设置 vip 模式
     */
    fun setVipMode(vipMode: PassResult, vipHintShown: Boolean) {
        // Takes effect on the row only at the next getView, since nothing is redrawn here.
        this.vipMode = vipMode
        this.vipHintShown = vipHintShown
    }

    /**
     * 显示分数结果
     */
    fun showScoreResult(recordResult: WorkDataRecordResult, position: Int) {
        // Shows the score at once, unlike playScoreAnimation, which reveals it after the staged
        // animation.
        if (position == selectedPosition) {
            selectedHolder?.showResult(recordResult, vipMode.passed)
        }
    }

    /**
     * 播放分数动画
     */
    fun playScoreAnimation(recordResult: WorkDataRecordResult, position: Int) {
        if (position == selectedPosition) {
            selectedHolder?.playScoreAnimation(recordResult, vipMode.passed)
        }
    }

    /**
     * 显示 Vip 提示
     *
     */
    fun setVipHintState(vipHintShown: Boolean, vipMode: Boolean) {
        // Unlike the other update methods this has no position check, so it changes whichever row
        // selectedHolder currently holds.
        selectedHolder?.setVipHintState(vipHintShown, vipMode)
    }

    /**
     * 段落条目的 ViewHolder
     */
    class RecordViewHolder(itemView: View, imageMaxHeight: Int) {
        /**
         * Child views are looked up once in init. enabled and animatorSet carry state across
         * rebinds of a recycled view.
         */
        lateinit var marginView: View
        lateinit var imageView: ImageView
        lateinit var textView: TextView
        lateinit var scoreView: TextView
        lateinit var playOriginalButton: CircleProgressViewPortrait
        lateinit var recordButton: CircleProgressViewPortrait
        lateinit var vipHintImage: ImageView
        lateinit var playRecordButton: CircleProgressViewPortrait
        lateinit var scoreAnimText: TextView
        lateinit var scoreAnimLayout: RelativeLayout
        lateinit var scoreAnimImage2: ImageView
        lateinit var scoreAnimImage3: ImageView
        /**
         * Gate for the play and record taps set up in getView. It is true by default and changed
         * only by setPlayState.
         */
        var enabled = true
        /**
         * Latest score animation set. Each playScoreAnimation call replaces it, and
         * resetAnimations ends it.
         */
        private var animatorSet: AnimatorSet? = null

        init {
            marginView = itemView.findViewById(R.id.br_v_margin_left)
            imageView = itemView.findViewById(R.id.br_iv_book_img)
            imageView.maxHeight = imageMaxHeight
            textView = itemView.findViewById(R.id.br_tv_text)
            scoreView = itemView.findViewById(R.id.br_tv_score)
            playOriginalButton = itemView.findViewById(R.id.hw_play_o)
            recordButton = itemView.findViewById(R.id.hw_record)
            vipHintImage = itemView.findViewById(R.id.oral_vip_hint_iv)
            playRecordButton = itemView.findViewById(R.id.hw_play_r)
            // Both play buttons start on their normal drawables, matching enabled = true.
            playRecordButton.setAttributeResourceId(R.drawable.hw_play_r_normal)
            playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_normal)
            scoreAnimText = itemView.findViewById(R.id.tv_book_reading_score_anim)
            scoreAnimLayout = itemView.findViewById(R.id.rl_book_reading_score_anim1)
            scoreAnimImage2 = itemView.findViewById(R.id.iv_book_reading_score_anim2)
            scoreAnimImage3 = itemView.findViewById(R.id.iv_book_reading_score_anim3)
        }

        /**
         * 结束分数动画并恢复播放按钮状态
         */
        fun resetAnimations() {
            // end() jumps a running set to its final state instead of leaving the row
            // mid-animation. A null set, before any score animation, skips this step.
            animatorSet?.let {
                it.removeAllListeners()
                it.end()
            }
            setPlayState(true)
        }

        /**
         * 根据view 测量宽度
         */
        private fun measureWidth(view: View): Int {
            // The returned value is view.width at the time of the call, which is 0 if the view has
            // not been laid out yet. The listener runs on a later layout pass and removes itself
            // on its first call.
            val w = intArrayOf(view.width)
            val vto2 = view.viewTreeObserver
            vto2.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @Override
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    w[0] = view.width
                }
            })
            return w[0]
        }

        /**
         * 重置录音进度
         */
        fun resetRecordProgress() {
            recordButton.setProgress(0f)
        }

        /**
         * 设置播放状态
         */
        fun setPlayState(enabled: Boolean) {
            // false swaps in the pressed drawables and blocks the taps in getView's listeners.
            // true restores the normal ones.
            this.enabled = enabled
            if (enabled) {
                playRecordButton.setAttributeResourceId(R.drawable.hw_play_r_normal)
                playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_normal)
            } else {
                playOriginalButton.setAttributeResourceId(R.drawable.hw_play_o_press)
                playRecordButton.setAttributeResourceId(R.drawable.hw_play_r_press)
            }
        }

        /**
         * 设置播放原声进度
         */
        fun setPlayOriginalProgress(percent: Float) {
            // Only values strictly between 0 and 100 are shown. 42.5 shows 42.5, while 0, 100 or
            // -1 reset the ring to 0, so a finished playback clears it.
            if (percent > 0 && percent < 100) {
                playOriginalButton.setProgress(percent)
            } else {
                playOriginalButton.setProgress(0f)
            }
        }

        /**
         * 设置播放录音进度
         */
        fun setPlayRecordProgress(percent: Float) {
            // Same clamp as setPlayOriginalProgress, applied to the recording's play button.
            if (percent > 0 && percent < 100) {
                playRecordButton.setProgress(percent)
            } else {
                playRecordButton.setProgress(0f)
            }
        }

        /**
         * 设置录音进度
         */
        fun setRecordProgress(recordStatus: WorkDataRecordStatus) {
            // Same clamp for the record button, with the percent read from the status object.
            if (recordStatus.percent > 0 && recordStatus.percent < 100) {
                recordButton.setProgress(recordStatus.percent)
            } else {
                recordButton.setProgress(0f)
            }
        }

        /**
         * 显示左侧间距
         */
        fun showMargin() {
            marginView.visibility = View.VISIBLE
        }

        /**
         * 显示分数结果
         */
        fun showResult(recordResult: WorkDataRecordResult, vipmode: Boolean) {
            // The score view stays hidden while its small score is set and is then shown. The
            // animation text gets the number in VIP mode and the fixed completion text otherwise.
            scoreView.visibility = View.INVISIBLE
            OralSpanHelper.INSTANCE.setSmallScore(scoreView, recordResult.score, vipmode)
            if (vipmode) {
                scoreAnimText.text = recordResult.score.toString()
            } else {
                scoreAnimText.text = "完成"
            }
            scoreView.visibility = View.VISIBLE
            OralSpanHelper.INSTANCE.bindResultViews(scoreView, textView, recordResult.score, recordResult.resultResult, vipmode)
            playRecordButton.visibility = View.VISIBLE
        }

        /**
         * 播放分数的动画
         */
        fun playScoreAnimation(recordResult: WorkDataRecordResult, vipmode: Boolean) {
            // The badge layout is shown and the score view hidden. The score view reappears when
            // the move-and-shrink step ends.
            scoreAnimLayout.visibility = View.VISIBLE
            OralSpanHelper.INSTANCE.setSmallScore(scoreView, recordResult.score, vipmode)
            scoreView.visibility = View.INVISIBLE
            if (vipmode) {
                scoreAnimText.text = recordResult.score.toString()
            } else {
                scoreAnimText.text = "完成"
            }

            /*
             * 第一大组动画
             */
            //分数提示的背景框，逐渐放大显示
            val animTiTLayoutX = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleX", 0f, 1f)
            val animTiTLayoutY = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleY", 0f, 1f)
            animTiTLayoutX.setDuration(700)
            animTiTLayoutX.setInterpolator(OvershootInterpolator())
            animTiTLayoutY.setDuration(700)
            animTiTLayoutY.setInterpolator(OvershootInterpolator())


            //小图标的动画，延时200ms
            val animImg2X = ObjectAnimator.ofFloat(scoreAnimImage2, "scaleX", 0f, 1f)
            val animImg2Y = ObjectAnimator.ofFloat(scoreAnimImage2, "scaleY", 0f, 1f)
            animImg2X.setDuration(800)
            animImg2X.setInterpolator(OvershootInterpolator())
            animImg2Y.setDuration(800)
            animImg2Y.setInterpolator(OvershootInterpolator())

            //分数，延时200ms
            val animTvX = ObjectAnimator.ofFloat(scoreAnimText, "scaleX", 0f, 1f)
            val animTvY = ObjectAnimator.ofFloat(scoreAnimText, "scaleY", 0f, 1f)
            animTvX.setDuration(600)
            animTvX.setInterpolator(OvershootInterpolator())
            animTvY.setDuration(600)
            animTvY.setInterpolator(OvershootInterpolator())

            //第二大组动画
            //光效的动画，提前
            val widthAnimImg = if (measureWidth(scoreAnimImage2) == 0) 180 else measureWidth(scoreAnimImage2) / 3
            val animImg3X = ObjectAnimator.ofFloat(scoreAnimImage3, "translationX", 0f, (widthAnimImg - 40).toFloat())
            val animImg3Y = ObjectAnimator.ofFloat(scoreAnimImage3, "translationY", 0f, -(widthAnimImg.toFloat()))
            // Zero durations and no delay make image3 jump straight to its offset when the set
            // starts.
            animImg3X.setDuration(0)
            animImg3Y.setDuration(0)

            //分数提示框右移、下移并缩小
            val line = if (measureWidth(scoreAnimLayout) == 0) 180 else measureWidth(scoreAnimLayout)
            Log.e("bookreading", "line = $line ")


            // The drop is 200 px for a one-line score text and 160 px otherwise. lineCount is 0
            // before the text view is laid out, which also gives 160.
            val translationY = (if (scoreAnimText.lineCount == 1) 200 else 160).toFloat()
            // With line = 180 the badge moves 900 px right while dropping and shrinking from scale
            // 1 to 0, all over 500 ms.
            val animTransX = ObjectAnimator.ofFloat(scoreAnimLayout, "translationX", 0f, (5 * line).toFloat())
            val animTransY = ObjectAnimator.ofFloat(scoreAnimLayout, "translationY", 0f, translationY)
            val animScaleX = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleX", 1f, 0f)
            val animScaleY = ObjectAnimator.ofFloat(scoreAnimLayout, "scaleY", 1f, 0f)
            animTransX.setDuration(500)
            animTransY.setDuration(500)
            animScaleX.setDuration(500)
            animScaleY.setDuration(500)

            //第三大组动画
            val animResultX = ObjectAnimator.ofFloat(scoreView, "scaleX", 0f, 1f)
            val animResultY = ObjectAnimator.ofFloat(scoreView, "scaleY", 0f, 1f)
            animResultX.setDuration(500)
            animResultX.setInterpolator(OvershootInterpolator())
            animResultY.setDuration(500)
            animResultY.setInterpolator(OvershootInterpolator())

            // Starts 3*line right and up, 540 and -540 for line = 180, and returns to 0 in 100 ms.
            // Scale is still 0 from the shrink, and the end listener then hides the badge parts.
            val animMoveLeftX = ObjectAnimator.ofFloat(scoreAnimLayout, "translationX", 3f * line, 0f)
            val animMoveLeftY = ObjectAnimator.ofFloat(scoreAnimLayout, "translationY", -3f * line, 0f)
            animMoveLeftX.setDuration(100)
            animMoveLeftY.setDuration(100)
            animImg2X.addListener(ScoreAnimStartListener())
            // scoreView is revealed only when the move-out ends, just as its own scale-in starts.
            animTransX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    //右移完成后显示分数
                    scoreView.visibility = View.VISIBLE
                }
            })
            animResultY.addListener(object : AnimatorListenerAdapter() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.cancel()
                    // The shared soundEnabled flag decides whether a clip plays. A score below 60
                    // plays the fail clip, so 59 fails and 60 passes, and both callbacks ignore
                    // every playback event.
                    if (soundEnabled) {
                        if (recordResult.score < 60) {
                            WorkLauncher.audioPlayer.playResource(R.raw.repository_hw_not_pass, PlayType.OTHER, PlaybackNotPassCallback())
                        } else {
                            WorkLauncher.audioPlayer.playResource(R.raw.repository_hw_pass, PlayType.OTHER, PlaybackPassCallback())
                        }
                    }
                    // Result text binding waits for the score pop to finish.
                    OralSpanHelper.INSTANCE.bindResultViews(scoreView, textView, recordResult.score, recordResult.resultResult, vipmode)
                    playRecordButton.visibility = View.VISIBLE
                }
            })
            animMoveLeftX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hides the badge, its text and image2, which the 200 ms handler made visible,
                    // then notifies the shared AnimationCallback if one is set.
                    scoreAnimText.visibility = View.GONE
                    scoreAnimImage2.visibility = View.GONE
                    scoreAnimLayout.visibility = View.GONE
                    super.onAnimationEnd(animation)
                    animation.cancel()
                    if (animationCallback != null) {
                        animationCallback!!.onAnimationFinished()
                    }
                }
            })
            // Timeline: the badge scales in at 0–700 ms, image2 and the text pop from 200 ms for
            // 600–800 ms, and image3 jumps at 0. The move-out and shrink run 1300–1800 ms, the
            // score pop 1800–2300 ms after animTransX, and the move-back 2300–2400 ms after
            // animResultX.
            animatorSet = AnimatorSet()
            animatorSet!!.playTogether(animTiTLayoutX, animTiTLayoutY)
            animatorSet!!.play(animImg2X).with(animImg2Y).with(animTvX).with(animTvY).after(200)
            animatorSet!!.play(animImg3X).with(animImg3Y)
            animatorSet!!.play(animTransX).with(animTransY).with(animScaleX).with(animScaleY).after(1300)
            animatorSet!!.play(animResultX).with(animResultY).after(animTransX)
            animatorSet!!.play(animMoveLeftX).with(animMoveLeftY).after(animResultX)
            // Handler() uses this thread's looper. The 200 ms post makes image2 and the text
            // visible just as their delayed scale-in starts.
            val handlerOne = Handler()
            handlerOne.postDelayed(object : Runnable {
                override fun run() {
                    scoreAnimImage2.visibility = View.VISIBLE
                    scoreAnimText.visibility = View.VISIBLE
                }
            }, 200)
            animatorSet!!.start()
        }

        /**
         * 显示本段绘本是否需要VIP
         */
        fun setVipHintState(vipHintShown: Boolean, vipMode: Boolean) {
            // Cases: VIP on with the hint not shown hides the hint and turns image paint click
            // off, a hint already shown is hidden, and otherwise the hint is shown. The flag is
            // set to true first, so only the first case leaves it off. Hiding here uses GONE,
            // whereas getView uses INVISIBLE.
            recordButton.setImagePaintClick(true)
            if (!vipHintShown && vipMode) {
                vipHintImage.visibility = View.GONE
                if (vipMode) {
                    recordButton.setImagePaintClick(false)
                }
            } else {
                if (vipHintShown) {
                    vipHintImage.visibility = View.GONE
                } else {
                    vipHintImage.visibility = View.VISIBLE
                }
            }
        }


        /**
         * 未通过音效的播放回调
         */
        class PlaybackNotPassCallback : AudioPlayer.PlaybackCallback {
            /**
             * Empty callback, so progress, end and errors of the fail sound are ignored.
             */
            override fun onProgress(progress: Float) {}
            override fun onFinish() {}
            override fun onError(errorMsg: String) {}
        }

        /**
         * 通过音效的播放回调
         */
        private class PlaybackPassCallback : AudioPlayer.PlaybackCallback {
            /**
             * Same empty handling for the pass sound.
             */
            override fun onProgress(progress: Float) {}
            override fun onFinish() {}
            override fun onError(errorMsg: String) {}
        }

        /**
         * 动画开始监听
         *
         */
        internal class ScoreAnimStartListener : AnimatorListenerAdapter() {
            /**
             * Only forwards to the superclass, so attaching it to animImg2X changes nothing.
             */
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }
        }
    }

    /**
     * 录音点击事件接口
     */
    interface RecordClickListener {
        /**
         * Called from the selected row's buttons with the position captured at bind time. The two
         * record callbacks split taps by whether a result exists while VIP mode has not passed, as
         * routed in getView.
         */
        fun onPlayOriginalClicked(position: Int)
        fun onPlayRecordClicked(position: Int)
        fun onRecordClicked(position: Int)
        fun onRecordNoResultClicked(position: Int)
    }

    /**
     * 动画播放完毕接口
     */
    interface AnimationCallback {
        /**
         * Called by the holder once the final move-back of the score animation ends, through the
         * single callback stored in the companion.
         */
        fun onAnimationFinished()
    }


    companion object {
        /**
         * Companion state is shared by every adapter instance and outlives any one list.
         * marginVisible is read only when rows bind, so a change shows after the next rebind.
         */
        private var soundEnabled = true
        private var marginVisible = false
        private var animationCallback: AnimationCallback? = null

        fun setSoundEnabled(soundEnabled: Boolean) {
            BookReadingStudyRecordAdapter.soundEnabled = soundEnabled
        }

        fun setAnimationCallback(callback: AnimationCallback?) {
            BookReadingStudyRecordAdapter.animationCallback = callback
        }

        fun setMarginVisible(marginVisible: Boolean) {
            BookReadingStudyRecordAdapter.marginVisible = marginVisible
        }
    }
}
