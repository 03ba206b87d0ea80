package popup;

/** Stand-in with only the member b_2 (kind 13) calls. */
public interface PopupHolder {
    void setVisible(boolean visible);
}
