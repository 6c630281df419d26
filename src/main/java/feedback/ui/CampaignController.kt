/*
 * Runs a feedback campaign's page flow by checking the campaign's transforms against the answers
 * given so far. Those checks decide which fields and buttons are visible and where a button press
 * leads. loadPage installs a page's fields, buttons and privacy items, first saving the outgoing
 * page's values in previousFields so later conditions can still read them. Field events arrive
 * through onStart, which re-checks the SHOW transforms that field feeds and then calls the
 * PageListener. Button presses arrive through onUpdateFromButton, which validates required input,
 * picks the first matching TRANSITION transform, and then opens a URI, changes page or goes back.
 * Visibility and transitions share one rule: a transform fires when any of its scenarios has every
 * condition matched by pairMatches.
 */
package feedback.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.net.Uri
import android.view.View
import feedback.shared.sdk.api.network.entities.BaseResult
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.api.network.entities.FieldType
import feedback.shared.sdk.api.network.entities.PageResult
import feedback.shared.sdk.api.network.entities.PageType
import feedback.shared.sdk.api.network.entities.Transform
import feedback.shared.sdk.api.network.entities.TransformAction
import feedback.shared.sdk.api.network.entities.TransformData
import feedback.shared.sdk.api.network.entities.TransformRule
import feedback.shared.sdk.api.network.entities.TransformType
import java.util.Arrays
import java.util.concurrent.TimeUnit

/**
 * Fields and buttons report their events here through EventListener; the visibility hooks and
 * hasMissingRequired are open, so a subclass can replace them.
 */
open class CampaignController(
    private val currentCampaign: Campaign,
    private val campaignPages: CampaignPages,
    private val pageResultListener: PageListener,
    private val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
    private val currentActivityHelper: CurrentActivityHelper,
    private val propertiesHelper: ParamsHolder,
    private val campaignDialogWrapper: BaseFeedbackForm
) : EventListener {
    /**
     * Becomes 1 once a URL or DEEPLINK transition has been taken; nothing in this class sets it
     * back to 0.
     */
    var redirected : Int = 0;
    /**
     * Grows on every loadPage call with the values of the page being left. It is merged with the
     * current values wherever conditions are checked, so a condition can still refer to a field on
     * an earlier page.
     */
    private val previousFields = arrayListOf<BaseResult>()

    /**
     * The current page's field views, replaced as a whole by loadPage and searched by id when a
     * transform targets a field.
     */
    val fields = arrayListOf<FieldViewBase>()
    /**
     * Buttons of the current page; onUpdateFromButton treats any button the same way and does not
     * use which one was pressed.
     */
    private val buttons = arrayListOf<BaseButtonWrapper>()
    /**
     * Privacy checkboxes of the current page; all of them must be checked for hasMissingRequired
     * to return false.
     */
    val privacyItems = arrayListOf<BasePrivacyWrapper>()

    /**
     * A campaign without transforms is treated as having none, so every check below simply finds
     * nothing to apply.
     */
    private fun getTransforms() = currentCampaign.transforms ?: emptyArray()

    /**
     * Called when a field's value changes. A transform is picked when it has action SHOW and one
     * of its conditions reads this field. Its target id is then searched among both the fields and
     * the buttons, because the transform does not say which kind it targets.
     */
    override fun onStart(fromField: FieldViewBase) {
        getTransforms()
            .filter { it.to.action == TransformAction.SHOW }
            .filter {
                // Each scenario becomes the list of its conditions' source field ids, and any(...)
                // is true when one of those lists holds this field's id.
                it.scenarios.map { scenario ->
                    scenario.conditions.map { condition -> condition.from.field }
                }.any { fields -> fields.contains(fromField.fieldResult.fieldId) }
            }.forEach { transform ->
                val targetId = transform.to.value
                // updateFieldVisibility may call onStart again when the target becomes hidden, so
                // a change can cascade through a chain of dependent fields before the listener is
                // told.
                fields
                    .find {  it.fieldModel.id == targetId }
                    ?.let { updateFieldVisibility(it)}

                buttons
                    .find { it.button.id == targetId }
                    ?.let { updateButtonVisibility(it) }
            }

        // The listener is called only after every dependent field and button has been re-checked,
        // so it sees the updated visibility.
        pageResultListener.onNext(fromField)
    }

    /**
     * Every privacy item is cleared, not only the one passed in.
     */
    override fun onFinish(basePrivacy: PrivacyFieldView) {
        privacyItems.forEach {
            it.clearState()
        }
    }

    /**
     * When a shown required field is empty or a privacy item is unchecked, nothing happens apart
     * from the warnings and scrolling done inside hasMissingRequired.
     */
    override fun onUpdateFromButton(fromButton: BaseButtonWrapper) {
        if (hasMissingRequired()) return;

        getTransforms()
            .filter { it.to.action == TransformAction.TRANSITION }
            .filter {
                // Only transitions with a condition tied to the current page's id are candidates;
                // they are then ordered by ScenarioComparator, and the first whose scenarios match
                // wins.
                it.scenarios.map { scenario ->
                    scenario.conditions.map { condition -> condition.from.page }
                }.any { pages -> pages.contains(campaignPages.currentPage().id) }
            }
            .sortedWith(ScenarioComparator<Transform>())
            .firstOrNull { transform ->
                //all fields that has ever visible
                val fields = (previousFields + fields.collectValues()).toSet().toList()
                //all of these fields has rule
                val scenarios = transform.scenarios
                    .filter { scenario -> fields.map { it.fieldId }.containsAll(scenario.conditions.map { it.from.field }) || scenario.conditions.any { it.from.field == null } }
                //check by rules
                scenarios.map { scenario ->
                    scenario.conditions
                        .map { condition ->
                            if (condition.transformData == null) {
                                //if no transform data specified we have to check field is not empty
                                (FieldResult("", FieldType.COMMENT, condition.id) to TransformData(TransformRule.FILLED, emptyArray()))
                            } else {
                                // A condition without transformData becomes a synthetic FILLED
                                // check, and one with data is paired with the first result
                                // carrying its field id. toSet keeps first-seen order, so when the
                                // same id appears with different values, e.g. from an earlier page
                                // and the current one, the earlier result is checked.
                                val field = fields.first { it.fieldId == condition.from.field }
                                field to condition.transformData
                            }
                        }
                        .map { pairMatches(it) }
                        .all { it }
                //if any rule is triggered current transform is acceptable
                }.contains(true)
            }
            ?.let { transform ->
                when (transform.to.type) {
                    // URL and DEEPLINK are handled the same way: the transform value is opened
                    // with an ACTION_VIEW intent.
                    TransformType.URL,
                    TransformType.DEEPLINK -> {
                        try {


                            // buildUpon keeps the URI's existing query, so the parameters below
                            // are appended after it.
                            val uri = Uri.parse(transform.to.value)
                            val newUrl = uri.buildUpon()

                            if (transform.to.queryParams != null) {
                                // User parameters are read from propertiesHelper.params by key,
                                // and a key with no value is sent as "nodata". For example, user
                                // ["city"] with no "city" property appends city=nodata.
                                UriParams.appendSystemParams(newUrl, transform.to.queryParams.system)
                                val props = propertiesHelper.params
                                transform.to.queryParams.user.forEach { key ->
                                    val value = props[key] ?: "nodata"
                                    newUrl.appendQueryParameter(key, value)
                                }
                            }

                            // If no activity is current, nothing is started, but the flow still
                            // sets redirected and goes back.
                            currentActivityHelper.activity
                                ?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        newUrl.build()
                                    )
                                )
                        } catch (e: Exception) {
                            // Any failure while parsing or starting the activity is only printed,
                            // and control continues to the two lines below.
                            e.printStackTrace()
                        }
                        redirected = 1;
                        pageResultListener.onBack()
                    }
                    // On the LAST page a PAGE transition closes the form instead of navigating.
                    // Elsewhere the target page id is passed on with a result whose timings are
                    // both 0.
                    TransformType.PAGE -> {
                        if (campaignPages.currentPage().type == PageType.LAST) {
                            pageResultListener.onBack()
                        } else {
                            pageResultListener.onPageResult(transform.to.value, buildPageResult(0, 0))
                        }
                    }
                    else -> {}
                }
            }
            ?: run {
                // With no matching transition, the last page closes and any other page reports an
                // empty target id; what the listener does with "" is up to it.
                if (campaignPages.currentPage().type == PageType.LAST) {
                    pageResultListener.onBack()
                } else {
                    pageResultListener.onPageResult("", buildPageResult(0, 0))
                }
            }
    }

    /**
     * Only fields whose result holds a value are reported; the two timings come from the caller.
     */
    private fun buildPageResult(screenTime: Int, showTime: Int): PageResult {
        return PageResult(
            campaignPages.currentPage().id,
            screenTime,
            fields.filter { it.fieldResult.isValuePresent }.map { it.fieldResult }.toTypedArray(),
            showTime
        )
    }

    /** The result of the page shown now. */
    fun pageResult() = buildPageResult(0, 0)

    /**
     * Archiving must come before clear(). Otherwise the outgoing page's answers would be lost to
     * conditions checked on later pages.
     */
    fun loadPage(
        fields: ArrayList<FieldViewBase>,
        buttons: ArrayList<BaseButtonWrapper>,
        privacyItems: List<BasePrivacyWrapper>
    ) {
        previousFields.addAll(this.fields.collectValues())


        this.fields.clear()
        this.fields.addAll(fields)

        this.privacyItems.clear()
        this.privacyItems.addAll(privacyItems)

        // Only fields targeted by a SHOW transform of type FIELD are re-checked; the others keep
        // whatever isShown they already had.
        this.fields
            .forEach { field ->
                if (getTransforms().any { transform -> transform.to.action == TransformAction.SHOW && transform.to.type == TransformType.FIELD && transform.to.value == field.fieldModel.id }) {
                    updateFieldVisibility(field);
                }
            }

        this.buttons.clear()
        this.buttons.addAll(buttons)

        // Uses the parameter list, which holds the same buttons that were just copied into
        // this.buttons.
        buttons
            .forEach { button ->
                if (getTransforms().any { transform -> transform.to.action == TransformAction.SHOW && transform.to.type == TransformType.BUTTON && transform.to.value == button.button.id }) {
                    updateButtonVisibility(button);
                }
            }

        when(campaignPages.currentPage().type) {
            PageType.REGULAR -> {
                // A regular page with no visible field advances on its own, as if a button had
                // been pressed. This needs at least one button, because first() throws
                // NoSuchElementException on an empty list.
                if (this.fields.filter { it.isShown }.isEmpty()) {
                    onUpdateFromButton(this.buttons.first())
                }
            }
            PageType.LAST -> {
                // When the last page has nothing missing and autoclose is not 0, it closes after
                // autoclose seconds. For example, 5 calls onBack on the main thread after 5 s. The
                // timer is held in compositeDisposable, so disposing that stops the close. The
                // check also shows warnings.
                if (!hasMissingRequired() && currentCampaign.autoclose != 0) {
                    compositeDisposable.add(io.reactivex.Completable.timer(
                            currentCampaign.autoclose.toLong(),
                            TimeUnit.SECONDS
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                        pageResultListener.onBack()
                    })
                }
            }
            else -> {}
        }
    }

    /**
     * The button is visible only when some SHOW transform with its id as target has a scenario
     * whose conditions all match. With no such transform, it is set to GONE. Unlike loadPage, the
     * transform type is not checked here.
     */
    open fun updateButtonVisibility(toButton: BaseButtonWrapper) {

        val isShown = getTransforms()
             .filter { it.to.value == toButton.button.id }
             .filter { it.to.action == TransformAction.SHOW }
             .map { transform ->
                 // все поля которые когда-либо были видны
                 val fields = (previousFields + fields.collectValues()).toSet().toList()
                 // все правила относящиеся к этим полям
                 val scenarios = transform.scenarios
                     .filter { scenario ->
                         fields.map { it.fieldId }.containsAll(scenario.conditions.map { it.from.field }) || scenario.conditions.any { it.from.field == null }
                     }
                 // A scenario is kept only when every field it reads has been seen on some page,
                 // or when one of its conditions has no source field.
                 scenarios.map { scenario ->
                     scenario.conditions
                         .map { condition ->
                             if (condition.transformData == null) {
                                 //if no transform data specified we have to check field is not empty
                                 (FieldResult("", FieldType.COMMENT, condition.id) to TransformData(
                                     TransformRule.FILLED,
                                     emptyArray()
                                 ))
                             } else {
                                 val field = fields.first { it.fieldId == condition.from.field }
                                 field to condition.transformData
                             }
                         }
                         .map { pairMatches(it) }
                         .all { it }
                     //if any rule is triggered current transform is acceptable
                 }.contains(true)
             }.contains(true)

        // A button without a root view keeps its current visibility.
        toButton.rootView?.visibility = when(isShown) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Uses the same rule as updateButtonVisibility. It also keeps toField.fieldResult.scenarios in
     * step with the scenarios checked here, so the result records which scenarios showed the
     * field.
     */
    open fun updateFieldVisibility(toField: FieldViewBase) {
        val oldVisible = toField.isShown
        //update field show state according transforms
        val isShown = getTransforms()
            .filter { it.to.value == toField.fieldModel.id }
            .filter { it.to.action == TransformAction.SHOW }
            .map { transform ->
                // все поля которые когда-либо были видны
                val fields = (previousFields + fields.collectValues()).toSet().toList()
                // все правила относящиеся к этим полям
                val scenarios = transform.scenarios
                    .filter { scenario ->
                        fields.map { it.fieldId }.containsAll(scenario.conditions.map { it.from.field }) || scenario.conditions.any { it.from.field == null }
                    }
                scenarios.map { scenario ->
                    scenario.conditions
                    .map { condition ->
                        if (condition.transformData == null) {
                            //if no transform data specified we have to check field is not empty
                            (FieldResult("", FieldType.COMMENT, condition.id) to TransformData(
                                TransformRule.FILLED,
                                emptyArray()
                            ))
                        } else {
                            val field = fields.first { it.fieldId == condition.from.field }
                            field to condition.transformData
                        }
                    }
                    .let { pairs ->
                        // the scenario id follows each checked condition, stopping at the first mismatch
                        pairs.all { pair ->
                            if(pairMatches(pair)) {
                                // A matched condition adds the scenario id once; a duplicate is
                                // never added.
                                var scenarios = toField.fieldResult.scenarios.toMutableList()
                                var newScenariosForResult = scenario.id
                                if(!scenarios.contains(newScenariosForResult)){
                                    scenarios.add(newScenariosForResult)
                                }
                                toField.fieldResult.scenarios = scenarios.toTypedArray()
                                true



                            } else {
                                // A failed condition removes the scenario id if present. For
                                // example, conditions A (match) then B (fail) add s1 and then
                                // remove it, leaving s1 absent.
                                var scenarios = toField.fieldResult.scenarios.toMutableList()
                                var newScenariosForResult = scenario.id
                                if(!scenarios.contains(newScenariosForResult)){
                                }else {
                                    scenarios.remove(newScenariosForResult)
                                }
                                toField.fieldResult.scenarios = scenarios.toTypedArray()
                                false

                            }
                        }

                    }

                 //if any rule is triggered current transform is acceptable
                }.contains(true)
            }.contains(true)

        //if it is needed to generate event generate it
        toField.isShown = isShown
        // Only a change from visible to hidden raises onStart, so fields and buttons that read
        // this one are re-checked. Becoming visible does not cascade from here.
        if (oldVisible && !isShown) {
            //handle it as generated event
            onStart(toField)
        }
    }

    /**
     * Checks one result against one rule, and a missing rule fails. EQUAL ignores order: ["b","a"]
     * equals ["a","b"], but ["a"] does not equal ["a","a"]. CONTAIN needs any one expected value.
     * Any other rule fails.
     */
    private fun pairMatches(m: Pair<BaseResult, TransformData?>): Boolean {
        val data = m.second ?: return false

        return when (data.rule) {
            TransformRule.EQUAL -> {
                Arrays.equals(data.value.sortedArray(), m.first.values.sortedArray())
            }
            TransformRule.FILLED -> {
                m.first.values.isNotEmpty()
            }
            TransformRule.CONTAIN -> {
                data.value.any { m.first.values.contains(it) }
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns true when something is missing. Every shown required field is checked, so every
     * invalid field gets its warning, but only the first invalid one is scrolled to.
     */
    open fun hasMissingRequired(): Boolean {
        var mReady = true

        fields.forEach { field ->
            var oReady = false
            if(field.fieldModel.required == true && field.isShown == true) {
                // A required field that is shown and has no value is flagged and gets its model's
                // warning text, if it has one.
                field.hasPendingWarning = !field.fieldResult.isValuePresent
                if (field.hasPendingWarning) {
                    val warningMsg = field.fieldModel.warning
                    if (warningMsg != null) {
                        field?.onWarning(warningMsg)
                    }
                } else {
                    // A valid required field is given an empty warning message.
                    field?.onWarning("")
                }
                oReady = !field.hasPendingWarning;
            } else {
                oReady = true
            }
           

            
            if(!oReady) {
                if(mReady) 
                {
                    try 
                    {
                        // Scrolls to the top of the field's root view. A missing binding or scroll
                        // view just skips the scroll.
                        campaignDialogWrapper.formLayout?.scrollView?.smoothScrollTo(0, field.binding!!.root.getTop())
                    } 
                    catch (e : Exception) 
                    {
                        // scrolling to the first invalid field is best-effort
                    }
                }
                
                mReady = false
            }
        }
        // An unchecked privacy item makes the page incomplete but shows no warning and causes no
        // scroll.
        privacyItems.forEach {
            if (!it.isChecked()) {
                mReady = false
            }
        }
        return !mReady;
    }
}
