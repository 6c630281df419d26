/*
 * Read-only view of a method: its suspend flag, return type, owning declaration and value
 * parameters.
 */
package metadata;

import java.util.List;

public interface Method extends Member, Callable {

   boolean isSuspendFunction();

   KotlinType getReturnType();

   /**
    * Declaration that owns this method.
    */
   Declaration getOwner();

   List<ValueParameterDescriptor> getValueParameters();
}
