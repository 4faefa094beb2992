package app.recorder.network;

/** The collector's answer to an upload: its code, 0 when it took the records. */
public class UploadResponse {

    private final int code;

    public UploadResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
