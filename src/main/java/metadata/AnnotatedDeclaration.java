/*
 * Declaration that reports whether it is external, lists its annotations, and finds one by fully
 * qualified name.
 */
package metadata;

import java.util.Collection;

public interface AnnotatedDeclaration extends DeclarationDescriptor {

   boolean isExternal();

   Collection<ClassDescriptor> getAnnotations();

   ClassDescriptor findAnnotation(kotlin.reflect.jvm.internal.impl.name.FqName fqName);
}
