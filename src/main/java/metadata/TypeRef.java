package metadata;

public interface TypeRef extends KotlinType {

   /**
    * Underlying type held by this reference.
    */
   se.i_2 getType();
}
