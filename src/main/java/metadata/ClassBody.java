/*
 * Read-only view of a class declaration that combines classifier, visibility and callable traits.
 * It exposes members, nested declarations, the companion, the this-receiver and kind flags such as
 * sealed, enum, companion or expect.
 */
package metadata;

import java.util.Collection;

public interface ClassBody extends ClassifierLike, Visible, Callable {
   Collection<kotlin.reflect.jvm.internal.impl.name.Name> getFieldNames();

   Collection<Method> getFunctions();

   Collection<TypeAliasLike> getTypeAliases();

   boolean isFunInterface();

   ReceiverParameter getThisReceiver();

   kotlin.reflect.jvm.internal.impl.name.FqName getFqName();

   Collection<ConstructorLike> getConstructorsList();

   Collection<TypeAliasLike> getNestedTypeAliases();

   /**
    * Returns a ClassBody, so a companion is read through this same interface.
    */
   ClassBody getCompanionDescriptor();

   Collection<Property> getSealedSubclasses();

   boolean isCompanion();

   boolean isSealed();

   boolean isEnumClass();

   Collection<Modifiable> getNestedClassDescriptors();

   boolean isAnnotationClass();

   boolean isExpect();
}
