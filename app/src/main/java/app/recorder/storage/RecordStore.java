package app.recorder.storage;

import android.content.Context;

import app.recorder.SdkManager;

/**
 * Gives out buffers. Each buffer is kept on the device under its name in the SharedPreferences
 * "recorder_records", so its records outlast a restart.
 */
public class RecordStore {

    /**
     * A buffer holding the records kept under name, read back as type. inMemory true keeps the
     * records in the buffer only, off the device.
     */
    public static <T extends Record> RecordBuffer<T> getBuffer(String name, Class<T> type, boolean inMemory) {
        Context context = SdkManager.getInstance().getContext();

        return new RecordBuffer<>(inMemory ? null : context.getSharedPreferences("recorder_records", Context.MODE_PRIVATE), name, type);
    }
}
