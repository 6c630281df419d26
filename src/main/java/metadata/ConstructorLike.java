/*
 * Callable member whose value parameters are returned as a list.
 */
package metadata;

import java.util.List;

public interface ConstructorLike extends Member, Callable {

   List<ValueParameterDescriptor> getValueParameters();
}
