/*
 * Named, visible, annotated declaration that knows its containing class.
 */
package metadata;

public interface Member extends AnnotatedDeclaration, Visible, Named {

   ClassBody getContainingClass();
}
