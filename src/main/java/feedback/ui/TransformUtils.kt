package feedback.ui

import feedback.shared.sdk.api.network.entities.BaseResult
import feedback.shared.sdk.api.network.entities.Transform
import feedback.shared.sdk.api.network.entities.TransformData
import feedback.shared.sdk.api.network.entities.TransformScenario

internal fun Transform.filterScenarios(results: List<BaseResult>): List<TransformScenario> {
    // The order and duplicates of results don't matter. A scenario with no conditions always
    // passes.
    return scenarios.filter { scenario ->
        // A scenario passes if every field of its conditions
        // has a result
        results.map { field ->
            field.fieldId
        }.containsAll(
            scenario.conditions.map { it.from.field }
        )
    }
}

/**
 * Maps the field ids of each condition to find the correct
 * value.
 *
 * CAUTION: Two or more fields with the same field id and different values
 * can cause problems in the mapping.
 */
internal fun TransformScenario.mapConditionResults(
    results: List<BaseResult>
): List<Pair<BaseResult, TransformData?>> {
    // first() throws NoSuchElementException when no result carries the condition's field id, so
    // call this only on scenarios kept by filterScenarios. With duplicate ids, the earliest result
    // wins.
    return conditions.map { condition ->
        results.first { field ->
            // Compare condition ID with fields ID
            field.fieldId == condition.from.field
        } to condition.transformData
    }
}

/**
 * Collects results from [FieldViewBase] and collects them
 * to a list of objects
 */
internal fun ArrayList<FieldViewBase>.collectValues(): List<BaseResult> {
    // One entry per field, in list order.
    return this.map { field ->
        field.fieldResult
    }
}
