package app.recorder.storage;

import org.json.JSONObject;

/**
 * A record a RecordBuffer keeps. It is kept as its toJson(), and each record class has a public
 * constructor that takes that JSON back. Records with the same JSON are equal, so a record loaded
 * again matches the one already in flight.
 */
public abstract class Record {

    public abstract JSONObject toJson();

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
