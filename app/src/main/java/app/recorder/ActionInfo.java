package app.recorder;

/**
 * One user action to record: the session it happened in, its own id and its type, which
 * RecordFilter checks.
 */
public class ActionInfo {

    private final String sessionId;
    private final String uniqActionId;
    private final String actionType;

    public ActionInfo(String sessionId, String uniqActionId, String actionType) {
        this.sessionId = sessionId;
        this.uniqActionId = uniqActionId;
        this.actionType = actionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqActionId() {
        return uniqActionId;
    }

    public String getActionType() {
        return actionType;
    }
}
