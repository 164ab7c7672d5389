// Stand-in for androidx work's WorkRequest class: which Worker to run.
package androidx.work;

public abstract class WorkRequest {

    final Class<? extends Worker> workerClass;

    WorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }
}
