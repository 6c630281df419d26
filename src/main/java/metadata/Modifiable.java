/*
 * Member with a type plus lateinit and const flags.
 */
package metadata;

public interface Modifiable extends Member {

   boolean isLateinit();

   boolean isConst();

   KotlinType getType();
}
