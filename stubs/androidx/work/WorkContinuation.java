// Stand-in for androidx work's WorkContinuation class: enqueue hands its request to WorkManager to run.
package androidx.work;

public class WorkContinuation {

    private final WorkManager workManager;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.request = request;
    }

    public void enqueue() {
        workManager.run(request);
    }
}
