package animation;

public enum AnimationStyle {
    SHOW, DISMISS
}
