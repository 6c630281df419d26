/*
 * Declaration giving a class id, constructors, a companion object, and inner and value flags.
 */
package metadata;

import java.util.Collection;

public interface ClassDescriptor extends DeclarationDescriptor {

   boolean isValue();

   Collection<Declaration> getConstructors();

   kotlin.reflect.jvm.internal.impl.name.ClassId getClassId();

   boolean isInner();

   ClassBody getCompanionObject();
}
