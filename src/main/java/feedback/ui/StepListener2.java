package feedback.ui;

public interface StepListener2 {
    void onBack();

    void onClose();

    void onNext();
}
