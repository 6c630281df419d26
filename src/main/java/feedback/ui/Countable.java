package feedback.ui;

public interface Countable {
    int count();
}
