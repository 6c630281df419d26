package feedback.ui;

public interface Countable {
    int getColor();
}
