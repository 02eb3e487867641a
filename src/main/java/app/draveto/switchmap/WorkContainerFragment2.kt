/*
 * Portrait form of the work container: as a subclass it keeps what WorkContainerFragment provides
 * and overrides only createFragment, mapping each work type to a portrait answer fragment.
 */
package app.draveto.switchmap

import androidx.fragment.app.Fragment
import app.dorvetor.DorveTorFragment2
import app.reading.sentence.ReadSentenceFragment2
import app.readword.ReadWordThreeSentencePortraitFragment
import app.scene.dialogue.ScenePortraitHintFragment
import app.work.confirm.NextSentenceFragment
import app.work.phonetic.PhoneticVideoFragment2
import app.work.read.adapter.ReadRememberWordFragment2
import app.work.readremember.ReadRememberPortraitFragment
import app.work.readsentence.FindSentencePortraitFragment
import app.work.readsentence.view.WorkChoiceFragment
import app.work.readsentence2.ReadSentenceOneChoicesFragment
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.WorkType.*
import syvenex.adapter.MakeSentenceFragment2
import work.readsentence.two.ReadSentenceTwoFragment2

/**
 * 竖屏版作答容器：与 [WorkContainerFragment] 共用 ViewModel、弹窗与标题栏，只把答题区换成各题型的竖屏 Fragment。
 */
class WorkContainerFragment2 : WorkContainerFragment() {

    /**
     * Each call returns a new fragment instance; any type not listed falls through to the parent's
     * createFragment and gets whatever fragment the base class picks.
     */
    override fun createFragment(type: WorkType): Fragment = when (type) {
        // The text, dialogue and paragraph sentence-reading types all share ReadSentenceFragment2,
        // so a change to that class reaches all three.
        READ_SENTENCE_TEXT,
        READ_SENTENCE_DIALOGUE,
        READ_SENTENCE_PARAGRAPH -> ReadSentenceFragment2()
        MAKE_SENTENCE -> MakeSentenceFragment2()
        READ_WORD_ONE_TWO -> WorkChoiceFragment()
        READ_WORD_THREE -> ReadWordThreeSentencePortraitFragment()
        READ_REMEMBER -> ReadRememberPortraitFragment()
        SCENE_DIALOGUE -> ScenePortraitHintFragment()
        READ_REMEMBER_WORD -> ReadRememberWordFragment2()
        READ_SENTENCE_ONE -> ReadSentenceOneChoicesFragment()
        READ_SENTENCE_TWO -> ReadSentenceTwoFragment2()
        PHONETIC_STUDY -> PhoneticVideoFragment2()
        ORAL_REPLY -> DorveTorFragment2()
        FINAL_CONFIRM -> NextSentenceFragment()
        FIND_SENTENCE -> FindSentencePortraitFragment()
        // 绘本没有竖屏版
        else -> super.createFragment(type)
    }
}
