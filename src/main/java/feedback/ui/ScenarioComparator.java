/*
 * Orders Transform objects by a single flag: 1 if any condition in any of its scenarios has a null
 * source field, otherwise 0.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Transform;
import feedback.shared.sdk.api.network.entities.TransformCondition;
import feedback.shared.sdk.api.network.entities.TransformScenario;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Transforms having a condition without a source field are ordered after the others.
public final class ScenarioComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        // Both arguments are cast to Transform; any other type throws ClassCastException.
        TransformScenario[] scenarios = ((Transform) t).getScenarios();
        int firstHasEmptyField = 0;
        for (TransformScenario scenario : scenarios) {
            TransformCondition[] conditions = scenario.getConditions();
            boolean found = false;
            for (TransformCondition condition : conditions) {
                // Calls getFrom without a null check, so a condition must always have a source.
                if (condition.getFrom().getField() == null) {
                    found = true;
                    break;
                }
            }
            // The first match is enough, so the outer loop stops here; a transform with no
            // scenarios or no conditions keeps 0.
            if (found) {
                firstHasEmptyField = 1;
                break;
            }
        }
        TransformScenario[] scenarios2 = ((Transform) t2).getScenarios();
        int secondHasEmptyField = 0;
        for (TransformScenario scenario : scenarios2) {
            TransformCondition[] conditions = scenario.getConditions();
            boolean found = false;
            for (TransformCondition condition : conditions) {
                if (condition.getFrom().getField() == null) {
                    found = true;
                    break;
                }
            }
            if (found) {
                secondHasEmptyField = 1;
                break;
            }
        }
        // Example: t has a condition with a null field (1) and t2 has none (0); compareValues(1,
        // 0) is positive, so t sorts after t2. Equal flags give 0, so a stable sort keeps their
        // relative order.
        return ComparisonsKt.compareValues(firstHasEmptyField, secondHasEmptyField);
    }
}
