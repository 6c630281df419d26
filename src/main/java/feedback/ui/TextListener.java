package feedback.ui;

public interface TextListener {
    void onText(String text);
}
