/*
 * Kotlin type that reports a built-in primitive type.
 */
package metadata;

public interface TypeRef extends KotlinType {

   kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType getType();
}
