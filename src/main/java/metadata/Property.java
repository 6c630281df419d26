/*
 * Member exposing its type and whether it is declared var.
 */
package metadata;

public interface Property extends Member {

   boolean isVar();

   KotlinType getType();
}
