package MelvaVo;

/** An error to show the user: a title and a message. */
public interface ErrorDetails {
    String getTitle();

    String getMessage();
}
