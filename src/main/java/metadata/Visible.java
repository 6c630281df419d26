package metadata;

import ve.n1_2;

/**
 * Visibility plus private, abstract and final flags.
 */
public interface Visible extends DeclarationDescriptor {

   boolean isPrivate();

   n1_2 getVisibility();

   boolean isAbstract();

   boolean isFinal();
}
