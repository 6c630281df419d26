package metadata;

import java.util.List;

public interface Method2 extends Member, Callable {

   boolean isSuspendFunction();

   KotlinType getReturnType();

   /**
    * Declaration that owns this method.
    */
   Declaration getOwner();

   List<ValueParameterDescriptor> getValueParameters();
}
