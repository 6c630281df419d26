/*
 * Kotlin type exposing its nullability and its underlying type.
 */
package metadata;

public interface InlineClassType extends KotlinType {
   boolean isNullable();

   KotlinType getUnderlyingType();
}
