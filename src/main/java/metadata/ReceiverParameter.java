package metadata;

/**
 * The receiver of a class's members.
 */
public interface ReceiverParameter {
}
