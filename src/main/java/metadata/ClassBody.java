package metadata;

import java.util.Collection;

/**
 * Combines classifier, visibility and callable views of a class. It lists members, nested
 * declarations and the companion.
 */
public interface ClassBody extends ClassifierLike, Visible, Callable {
   Collection<uf.f_2> getFieldNames();

   Collection<Method2> getFunctions();

   Collection<TypeAliasLike> getTypeAliases();

   boolean isFunInterface();

   ReceiverParameter getThisReceiver();

   uf.c_2 getFqName();

   Collection<ConstructorLike> getConstructorsList();

   Collection<TypeAliasLike> getNestedTypeAliases();

   /**
    * Companion of this class body, as a ClassBody.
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
