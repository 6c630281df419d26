/*
 * Annotated declaration with a qualified name. It returns its nested classes, and the members
 * whose names pass a caller-supplied filter.
 */
package metadata;

import java.util.Collection;

public interface Scope extends AnnotatedDeclaration, DeclarationDescriptor {

   Collection<ClassBody> getMembers(kotlin.jvm.functions.Function1<? super kotlin.reflect.jvm.internal.impl.name.Name, Boolean> nameFilter);

   kotlin.reflect.jvm.internal.impl.name.FqName getFqName();

   Collection<Scope> getNestedClasses();
}
