/*
 * Parameter exposing its name, its type and whether it declares a default value.
 */
package metadata;

public interface ValueParameterDescriptor extends AnnotatedDeclaration {

   boolean declaresDefaultValue();

   kotlin.reflect.jvm.internal.impl.name.Name getName();

   KotlinType getType();
}
