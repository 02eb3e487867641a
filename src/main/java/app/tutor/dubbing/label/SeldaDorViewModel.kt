/*
 * Holds the filter state and paged results for a list of dubbing clips. Topic labels arrive as one
 * JSON string, from the repository cache or the network. That string is split into three lists,
 * one per school period, and applySchoolPeriod makes one of them current and resets every filter
 * to its default. loadDubbingList reads the filter fields, asks the repository for a page of ids,
 * fetches those entries, and either replaces or extends dubbingList. initFilters must run before
 * loadLabels or any select call, because those dereference the label LiveData with !! or write
 * into selectedLabel's value.
 */
package app.tutor.dubbing.label

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorLabelEntity
import com.lanvifen.tutor.entity.SeldaDorListEntity
import com.lanvifen.tutor.entity.LabelEntity

import app.base.VipStatus
import app.params.TutorUtils
import app.login.LoginResultListener
import app.json.JsonUtils

import org.json.JSONException
import org.json.JSONObject

class SeldaDorViewModel : ViewModel() {
    private val repository = SeldaDorRepository()
    var dubbingList = MutableLiveData<DataResult<List<SeldaDorListEntity>>>()
        private set
    var labelResult = MutableLiveData<DataResult<List<SeldaDorLabelEntity>>>()
        private set
    /**
     * Number of entries asked for per page, passed as the length to both repository queries.
     */
    private val pageSize = 10

    val schoolPeriodLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    val difficultyLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    val vipLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    val levelLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    /**
     * "-1" equals defaultTopicId and the topic_id that parseAllLabels puts at the head of each
     * list, so picking that entry sends loadDubbingList to queryDubbingPage instead of
     * queryDubbingList.
     */
    val topicId = ObservableField("-1")
    private val defaultTopicId = "-1"
    /**
     * Values 0, 1 and 2 pick the primary, middle and high lists; any other value leaves
     * currentLabels unchanged. schoolPeriod must be non-null, and the level, vip and difficulty
     * lists must already be built, because of the !! below.
     */
    fun applySchoolPeriod(schoolPeriod: Int?) {
        when (schoolPeriod) {
            0 -> {
                currentLabels.value = primaryLabels.value
            }
            1 -> {
                currentLabels.value = middleLabels.value
            }
            2 -> {
                currentLabels.value = highLabels.value
            }
        }
        // Keeps currentLabels non-null, so selectItem and selectedIndex can always walk it.
        if (currentLabels.value == null) {
            currentLabels.value = ArrayList()
        }

        // Restores the same defaults the fields start with, so the first page after a period
        // change is unfiltered.
        topicId.set(defaultTopicId)
        level.set(-1)
        vip.set(-1)
        difficulty.set("0")
        // Index 0 is the injected latest entry in the topic list, the -1 entry in the level and
        // vip lists, and "0" in the difficulty list.
        selectItem(currentLabels.value!!, 0)
        selectLevelAt(0)
        selectVipAt(0)
        selectDifficultyAt(0)
        val period = TutorUtils.getSchoolStageName(schoolPeriod!!)
        // Passing the default texts sets every *Selected flag to false, except periodSelected,
        // which is true for any period name other than allLabel.
        selectPeriod(period)
        selectTopic(latestLabel)
        selectLevel(allLabel)
        selectVip(allLabel)
        selectDifficulty(allLabel)
    }

    /**
     * Grades 1–5 and gradeSpecial become period 0, grades 6–9 become 1, and grades 10–12 become 2.
     * Any other grade keeps its existing period. Entities are changed in place before the whole
     * list goes to replaceLabels, whose count loadDubbingList later reads.
     */
    private fun assignSchoolPeriods(entityList: List<SeldaDorLabelEntity>) {
        val count = entityList.size
        for (i in 0 until count) {
            val entity = entityList[i]
            when (entity.getGrade()) {
                grade1, grade2, grade3, grade4, grade5, gradeSpecial -> {
                    entity.setSchool_period(0)
                }
                grade6, grade7, grade8, grade9 -> {
                    entity.setSchool_period(1)
                }
                grade10, grade11, grade12 -> {
                    entity.setSchool_period(2)
                }
            }
        }
        repository.replaceLabels(entityList)
    }

    /**
     * Expects an object whose school_primary, school_middle and school_high values are strings
     * holding JSON arrays. getString throws JSONException if a key is missing, and the empty catch
     * then leaves all three lists as they were.
     */
    fun parseAllLabels(allLabels: String?) {
        if (null == allLabels || "" == allLabels) {
            return
        }
        try {
            val root = JSONObject(allLabels)
            var primary = root.getString("school_primary")
            var middle = root.getString("school_middle")
            var high = root.getString("school_high")
            // Each list gets a leading "latest" topic entry, selected by default
            if (null == primary || primary.length <= 1) {
                primary = ""
            } else {
                // Splicing after the first character makes the latest entry the array's first
                // element: "[{a}]" becomes "[{latest},{a}]".
                primary = primary.substring(0, 1) + "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}," + primary.substring(1, primary.length)
            }
            if (null == middle || middle.length <= 1) {
                middle = ""
            } else {
                middle = middle.substring(0, 1) + "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}," + middle.substring(1, middle.length)
            }
            if (null == high || high.length <= 1) {
                high = ""
            } else {
                high = high.substring(0, 1) + "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}," + high.substring(1, high.length)
            }
            // A blanked string is passed on unchanged; if parseList gives null for it,
            // applySchoolPeriod swaps in an empty list.
            primaryLabels.value = JsonUtils.parseList(primary, SeldaDorLabelEntity::class.java)
            middleLabels.value = JsonUtils.parseList(middle, SeldaDorLabelEntity::class.java)
            highLabels.value = JsonUtils.parseList(high, SeldaDorLabelEntity::class.java)
            // Rebuilds currentLabels from the new lists and resets every filter to its default.
            applySchoolPeriod(schoolPeriod.get())
        } catch (e: JSONException) {
        }
        // Reached after a successful parse and after a JSONException, but not for null or empty
        // input, which returns early.
        allLabelsJson.value = allLabels
    }

    fun initVipState() {
        val vipSource = VipDataManager.getInstance().configEntity
        // True only when the config type is mCloudVIP and the spoken module reports is_vip.
        cloudVip.set(vipSource.type == VipDataManager.VIPType.mCloudVIP && VipStatus().cloudModule.spoken.is_vip)
    }

    /**
     * Builds schoolPeriodCount entries for periods 0–2 and marks only the one equal to
     * schoolPeriod. If schoolPeriod is null, none is marked.
     */
    fun initSchoolPeriodLabels() {
        schoolPeriodLabels.value = ArrayList()
        for (i in 0 until schoolPeriodCount) {
            val entity = SeldaDorLabelEntity()
            val period = schoolPeriod.get()
            if (null != period && i == period) {
                entity.setSelected(1)
            } else {
                entity.setSelected(0)
            }
            entity.setSchool_period(i)
            schoolPeriodLabels.value?.add(entity)
        }
    }

    /**
     * Count and prefix set the grade range. Middle school gives i = 1..4 and levels 6–9. Any other
     * non-primary period gives i = 1..3 and levels 10–12. Primary gives i = 1..6 and levels 1–5
     * plus gradeSpecial.
     */
    fun initLevelLabels() {
        levelLabels.value = ArrayList()
        var count: Int
        var prefix: Int
        val period = schoolPeriod.get()
        if (null != period && period == 0) {
            count = grade7
            prefix = 0
        } else {
            if (null != period && period == 1) {
                count = grade5
                prefix = grade5
            } else {
                count = grade4
                prefix = grade9
            }

        }
        // Index -1 is the "all" entry; for primary school the last entry is the special grade
        for (i in -1 until count) {
            if (0 == i) {
                continue
            }
            val entity = SeldaDorLabelEntity()
            if (-1 == i) {
                entity.setSelected(1)
            } else if (i == grade6) {
                if (null != period && period == 0) {
                    entity.setSelected(0)
                    entity.setLevel(gradeSpecial)
                } else {
                    entity.setSelected(0)
                    entity.setLevel(i + prefix)
                }
            } else {
                entity.setSelected(0)
                entity.setLevel(i + prefix)
            }
            levelLabels.value?.add(entity)
        }
        // filled in place: reassigned so observers get the grades, not the empty list posted above
        levelLabels.value = levelLabels.value
    }

    /**
     * Builds entries with isVip -1, 0 and 1, with -1 selected first to match vip's default of -1.
     */
    fun initVipLabels() {
        vipLabels.value = ArrayList()
        for (i in -1..1) {
            val entity = SeldaDorLabelEntity()
            if (-1 == i) {
                entity.setSelected(1)
            } else {
                entity.setSelected(0)
            }
            entity.setIsVip(i)
            vipLabels.value?.add(entity)
        }

    }

    /**
     * Builds difficulty values "0", "1", "2" and "4", with only "0" selected. "0" is the default,
     * and it is the one value that makes performRequest false in loadDubbingList.
     */
    fun initDifficultyLabels() {
        difficultyLabels.value = ArrayList()
        val first = SeldaDorLabelEntity()
        first.setSelected(1)
        first.setDifficulty("0")
        difficultyLabels.value?.add(first)
        val two = SeldaDorLabelEntity()
        two.setDifficulty("1")
        difficultyLabels.value?.add(two)
        val three = SeldaDorLabelEntity()
        three.setDifficulty("2")
        difficultyLabels.value?.add(three)
        val bigThree = SeldaDorLabelEntity()
        bigThree.setDifficulty("4")
        difficultyLabels.value?.add(bigThree)
    }

    /**
     * initSchoolPeriod comes first because the period and level label builders read schoolPeriod.
     * initSelectedLabel must run before any select call, since those write through
     * selectedLabel.value.
     */
    fun initFilters() {
        initSchoolPeriod()
        initOralDubbing()
        initVipState()
        initSchoolPeriodLabels()
        initLevelLabels()
        initVipLabels()
        initDifficultyLabels()
        initSelectedLabel()
    }

    fun initSelectedLabel() {
        // Starts with five empty fields that the select methods then fill in place.
        selectedLabel.value = LabelEntity("", "", "", "", "")
    }

    fun initOralDubbing() {
        oralDubbing.set(VipDataManager.getInstance().configEntity.oral_dubbing_can_do)
    }

    fun initSchoolPeriod() {
        // Needs the user LiveData to hold a value (!!). A null or unrecognised school_period name
        // falls back to 1.
        val schoolPeriodName = UserInfoManager.getInstance().liveData.value!!.school_period
        if (null != schoolPeriodName) {
            when (schoolPeriodName) {
                "school_middle" -> {
                    schoolPeriod.set(1)
                }
                "school_primary" -> {
                    schoolPeriod.set(0)
                }
                "school_high" -> {
                    schoolPeriod.set(2)
                }
                else -> {
                    schoolPeriod.set(1)
                }
            }
        } else {
            schoolPeriod.set(1)
        }
    }

    /**
     * Tags and stores the labels, then reloads from the first page.
     */
    fun applyLabels(entityList: List<SeldaDorLabelEntity>) {
        assignSchoolPeriods(entityList)
        loadDubbingList("refresh")
    }

    /**
     * type is "refresh" or "loadmore". Any other string computes an offset like loadmore, but its
     * result is dropped by the callback. For example, with 20 entries shown and a localCount of
     * 25, loadmore requests up to pageSize entries starting at index 20.
     */
    fun loadDubbingList(type: String) {
        val localCount = repository.countLabels()
        val requestStart =
            if (dubbingList.value == null || "refresh" == type) 0 else dubbingList.value?.data?.size ?: 0
        if (requestStart < localCount) {
            val startIdx = if ("refresh" == type) 0 else requestStart
            // performRequest is true for any difficulty other than "0".
            val performRequest = difficulty.get()!! != "0"
            val idJson = if (defaultTopicId == topicId.get()) {
                repository.queryDubbingPage(
                    schoolPeriod.get()!!,
                    level.get()!!,
                    vip.get()!!,
                    performRequest,
                    difficulty.get()!!, startIdx, pageSize
                ).toString()
            } else {
                repository.queryDubbingList(
                    topicId.get()!!,
                    level.get()!!, vip.get()!!, performRequest, difficulty.get()!!, startIdx, pageSize
                )
            }
            // When the query returns no ids, nothing is fetched, and only the flag for this type
            // is set to true.
            if (idJson == null || idJson.isBlank()) {
                when (type) {
                    "refresh" -> refreshing.value = true
                    "loadmore" -> loadingMore.value = true
                }
            } else
                repository.fetchDubbingListByIds(idJson, type, object : LoginResultListener<List<SeldaDorListEntity>>() {
                    override fun onResult(dataResult: DataResult<List<SeldaDorListEntity>>) {
                        super.onResult(dataResult)
                        // Cleared on every callback, whatever the type or the outcome.
                        loadingMore.value = false
                        // Refresh stores the result even when it failed. Loadmore appends only on
                        // success.
                        when (type) {
                            "refresh" -> dubbingList.value = dataResult
                            "loadmore" -> {
                                if (dataResult.isSuccess()) {
                                    // If the shown data is missing or not a MutableList, the new
                                    // page replaces it instead of being appended.
                                    val shown = dubbingList.value?.data as? MutableList<SeldaDorListEntity>
                                    if (shown == null) {
                                        dubbingList.value = dataResult
                                    } else {
                                        shown.addAll(dataResult.data)
                                        // Reassigning the same value notifies observers of the
                                        // in-place append.
                                        dubbingList.value = dubbingList.value
                                    }
                                }
                            }
                        }

                    }
                })
        } else {
            // Reached when the next offset is at or past the stored label count, so no request is
            // made.
            loadingMore.value = true
        }
    }

    /**
     * Marks the entry at position and clears all others. An out-of-range position clears every
     * entry, and a null or empty list is left untouched.
     */
    fun selectItem(value: MutableList<SeldaDorLabelEntity>?, position: Int) {
        if (value != null && value.size > 0) {
            val count = value.size
            for (i in 0 until count) {
                if (i == position) {
                    value[i].setSelected(1)
                } else {
                    value[i].setSelected(0)
                }
            }
        }
    }

    /**
     * Throws if initDifficultyLabels has not run, because of the !!; the three helpers below need
     * their own init calls in the same way.
     */
    fun selectDifficultyAt(position: Int) {
        selectItem(difficultyLabels.value!!, position)
    }

    fun selectVipAt(position: Int) {
        selectItem(vipLabels.value!!, position)
    }

    fun selectLevelAt(position: Int) {
        selectItem(levelLabels.value!!, position)
    }

    fun selectSchoolPeriodAt(position: Int) {
        selectItem(schoolPeriodLabels.value!!, position)
    }

    /**
     * An empty result makes the next loadmore compute a start offset of 0.
     */
    fun clearDubbingList() {
        val empty = ArrayList<SeldaDorListEntity>()
        dubbingList.value?.data
        dubbingList.value = DataResult(empty)
    }


    /**
     * Saves the raw string only when parsing left a non-empty currentLabels. A failed or empty
     * response is therefore never cached, and loadLabels will fetch again.
     */
    fun fetchAllLabels() {
        repository.fetchTopic(object : LoginResultListener<String>() {
            override fun onResult(dataResult: DataResult<String>) {
                super.onResult(dataResult)
                parseAllLabels(dataResult.data)
                if (currentLabels.value?.isNotEmpty() == true)
                    repository.saveResult(dataResult.data)
            }
        })
    }

    /**
     * Uses the cached JSON when it is non-blank; otherwise it goes to the network.
     */
    fun loadLabels() {
        val allLabelsJson = repository.cachedLabels
        if (null == allLabelsJson || allLabelsJson.isBlank()) {
            fetchAllLabels()
        } else parseAllLabels(allLabelsJson)
    }

    /**
     * The result is exposed unparsed through labelResult and does not touch currentLabels.
     */
    fun loadAllLabels() {
        repository.fetchAllLabels(object : LoginResultListener<List<SeldaDorLabelEntity>>() {
            override fun onResult(dataResult: DataResult<List<SeldaDorLabelEntity>>) {
                super.onResult(dataResult)
                labelResult.value = dataResult
            }
        })
    }

    /**
     * Returns the first selected index in currentLabels, or 0 when the list is empty or nothing is
     * selected.
     */
    fun selectedIndex(): Int {
        val labels = currentLabels.value
        if (labels == null || labels.isEmpty()) {
            return 0
        }
        val count = labels.size
        for (i in 0 until count) {
            if (labels[i].getSelected() == 1) {
                return i
            }
        }
        return 0
    }

    fun resetLevelLabels() {
        initLevelLabels()
    }

    /**
     * Each select method changes selectedLabel in place and then reassigns it to notify observers.
     * If selectedLabel is null, only the flag is updated.
     */
    fun selectPeriod(period: String) {
        selectedLabel.value?.period = period
        selectedLabel.value = selectedLabel.value
        periodSelected.set(allLabel != period)
    }

    fun selectLevel(level: String) {
        selectedLabel.value?.level = level
        selectedLabel.value = selectedLabel.value
        levelSelected.set(allLabel != level)
    }

    fun selectDifficulty(level: String) {
        selectedLabel.value?.difficulty = level
        selectedLabel.value = selectedLabel.value
        difficultySelected.set(allLabel != level)
    }

    /**
     * Cuts topics longer than maxTopicLength: a 6-character topic becomes its first 4 characters
     * plus "…". topicSelected compares the uncut text with latestLabel.
     */
    fun selectTopic(topic: String) {
        var topicName = topic
        if (topic.length > maxTopicLength)
            topicName = topic.substring(0, maxTopicLength) + "…"
        selectedLabel.value?.topic = topicName
        selectedLabel.value = selectedLabel.value
        topicSelected.set(latestLabel != topic)
    }

    fun selectVip(vip: String) {
        selectedLabel.value?.vip = vip
        selectedLabel.value = selectedLabel.value
        vipSelected.set(allLabel != vip)
    }

    /**
     * allLabel and latestLabel are the default texts applySchoolPeriod passes, and each *Selected
     * flag is set by comparing against them.
     */
    private val allLabel = "全部"
    private val latestLabel = "最新"
    private val grade1 = 1
    private val grade2 = 2
    private val grade3 = 3
    private val grade4 = 4
    private val grade5 = 5
    private val grade6 = 6
    private val grade7 = 7
    private val grade8 = 8
    private val grade9 = 9
    private val grade10 = 10
    private val grade11 = 11
    private val grade12 = 12
    private val gradeSpecial = 20

    /**
     * Holds the period index 0–2. The default of 1 is overwritten by initSchoolPeriod.
     */
    var schoolPeriod = ObservableField(1)
        private set
    /**
     * level -1, difficulty "0" and vip -1 are the defaults that applySchoolPeriod restores.
     */
    var level = ObservableField(-1)
        private set
    var difficulty = ObservableField("0")
        private set
    var vip = ObservableField(-1)
        private set

    var oralDubbing = ObservableField(false)
        private set
    var filterEnabled = ObservableField(false)
    val cloudVip = ObservableField(false)
    val defaultTitle = ObservableField("趣味配音-片段")
    /**
     * Set only by loadDubbingList and its callback.
     */
    val refreshing = MutableLiveData(false)
    val loadingMore = MutableLiveData(false)


    var selectedLabel = MutableLiveData<LabelEntity>()
    var levelSelected = ObservableField(false)
    var difficultySelected = ObservableField(false)
    var vipSelected = ObservableField(false)
    var topicSelected = ObservableField(false)
    var periodSelected = ObservableField(false)


    private val schoolPeriodCount = 3
    /**
     * currentLabels is set to one of these same list objects, so selecting entries through
     * currentLabels also changes the stored period list.
     */
    private var primaryLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    private var middleLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    private var highLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    var currentLabels = MutableLiveData<MutableList<SeldaDorLabelEntity>>()
    var allLabelsJson = MutableLiveData<String>()
    val maxTopicLength = 4
}
