// Stand-in for androidx work's WorkerParameters class: what a Worker is made with (no member is read).
package androidx.work;

public class WorkerParameters {
}
