/*
 * Three entry points with the same body: each asks the Recorder singleton to queue an action
 * report, then an event report, on its handler thread.
 */
package app.recorder;

public class Reporter {

    public static void reportAll(){
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }

    public static void flushAll(){
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }

    public static void syncAll(){
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }
}
