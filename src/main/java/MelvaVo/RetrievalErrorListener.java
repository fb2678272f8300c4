package MelvaVo;

/** Hears of the errors met while series are retrieved. */
public interface RetrievalErrorListener {
    void onError(String message);
}
