/*
 * Kotlin type that can return its expanded type.
 */
package metadata;

public interface TypeWrapper extends KotlinType {

   KotlinType getExpandedType();
}
